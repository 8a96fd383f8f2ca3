package com.evtera.scanner.model

/**
 * A history category: its drawable, display name and result type code.
 */
data class HistoryItem(val icon: Int, val name: String, val type: Int)
