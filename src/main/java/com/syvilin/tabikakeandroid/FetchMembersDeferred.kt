/*
 * Fetches the members of the given group ID through the view model's API.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.fetchMembersDeferred(groupId: String): List<GroupMemberRecord> {
    return api.fetchMembers(groupId)
}
