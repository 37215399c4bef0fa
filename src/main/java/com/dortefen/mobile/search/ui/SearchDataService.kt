/*
 * Declares no members; SearchDataCache implements it.
 */
package com.dortefen.mobile.search.ui

interface SearchDataService
