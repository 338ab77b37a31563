/*
 * Fetches the currency list from the view model's API with no arguments.
 */
package com.syvilin.tabikakeandroid

private suspend fun MainViewModel.fetchCurrenciesDeferred(): List<CurrencyOption> = api.fetchCurrencies()
