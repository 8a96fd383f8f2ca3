/*
 * Keeps saved recognition results in the result_history table of result_history.db and reads them
 * back by type. The table is created when the database is first opened, with an autoincrement id.
 * queryHistoryByType maps each row to a ResultHistoryTableBean in column order.
 */
package com.evtera.scanner.model.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Saved results in the app's SQLite database, one table.
 */
class ResultHistoryDao(context: Context) :
    SQLiteOpenHelper(context, "result_history.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE result_history (id INTEGER PRIMARY KEY AUTOINCREMENT, local_path TEXT, " +
                    "time INTEGER, title TEXT, type INTEGER, result TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The results of one type, newest first.
     */
    fun queryHistoryByType(type: Int): List<ResultHistoryTableBean> {
        val list = mutableListOf<ResultHistoryTableBean>()
        // The type goes in as a bound argument. Rows come newest first by time, and use closes the
        // cursor even if mapping throws.
        readableDatabase.rawQuery(
            "SELECT local_path, time, title, type, result FROM result_history WHERE type = ? ORDER BY time DESC",
            arrayOf(type.toString())
        ).use {
            while (it.moveToNext()) {
                // Column indexes follow the SELECT order: 0 local_path, 1 time, 2 title, 3 type, 4
                // result.
                list.add(ResultHistoryTableBean(it.getString(0), it.getLong(1), it.getString(2), it.getInt(3), it.getString(4)))
            }
        }
        return list
    }
}
