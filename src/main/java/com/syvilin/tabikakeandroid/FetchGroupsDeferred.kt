/*
 * Fetches the group list from the view model's API with no arguments.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.fetchGroupsDeferred(): List<GroupRecord> = api.fetchGroups()
