/*
 * Pairs a gift title with its list of selectable option strings.
 */
package com.zenvevan.transaction.ext

data class GiftData(val title: String, val selection: List<String>)
