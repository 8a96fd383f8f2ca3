package com.evtera.scanner.model.db

/**
 * One saved recognition result: the image's local path, the save time in epoch ms, its title, the
 * result type code and the result as stored JSON.
 */
data class ResultHistoryTableBean(
    val localPath: String,
    val time: Long,
    val title: String?,
    val type: Int,
    val result: String?,
)
