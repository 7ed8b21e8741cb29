/*
 * SQLite helper at schema version 1 for one table keyed by uri. Writers build rows through values
 * and match them on uri. The private query reads rows in a fixed column order and maps them to
 * WebUrlConfigEntity. Insert replaces an existing row, while update and delete touch only matching
 * rows.
 */
package com.heytap.webview.extension.cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The local table of cached resources, one row per URL.
 */
internal class CacheInfoDBHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // uri is the primary key, so each URL has at most one row.
        db.execSQL("CREATE TABLE $TABLE ($URI TEXT PRIMARY KEY, $CONFIG_ID TEXT NOT NULL, $VERSION_ID INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade drops every cached row and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /**
     * A null selection returns every row.
     */
    fun queryAllConfig(): MutableList<WebUrlConfigEntity> = query(null, null)

    /** The row for the URL, or an empty entity when there is none. */
    fun queryByUrl(uri: String): WebUrlConfigEntity = query("$URI = ?", arrayOf(uri)).firstOrNull() ?: WebUrlConfigEntity()

    fun insertConfig(config: WebUrlConfigEntity) {
        // CONFLICT_REPLACE overwrites the row whose uri already exists instead of failing.
        writableDatabase.insertWithOnConflict(TABLE, null, values(config), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun updateByConfig(config: WebUrlConfigEntity) {
        // If no row has this uri, nothing changes; use insertConfig to add one.
        writableDatabase.update(TABLE, values(config), "$URI = ?", arrayOf(config.uri))
    }

    fun deleteByConfig(config: WebUrlConfigEntity) {
        writableDatabase.delete(TABLE, "$URI = ?", arrayOf(config.uri))
    }

    private fun query(selection: String?, args: Array<String>?): MutableList<WebUrlConfigEntity> {
        val list = mutableListOf<WebUrlConfigEntity>()
        // The column order matches the entity constructor: index 0 configId, 1 versionId, 2 uri.
        // The cursor is closed by use.
        readableDatabase.query(TABLE, arrayOf(CONFIG_ID, VERSION_ID, URI), selection, args, null, null, null).use { c ->
            while (c.moveToNext()) {
                list.add(WebUrlConfigEntity(c.getString(0), c.getInt(1), c.getString(2)))
            }
        }
        return list
    }

    /**
     * Shared by insert and update, so both write the same three columns.
     */
    private fun values(config: WebUrlConfigEntity) = ContentValues().apply {
        put(URI, config.uri)
        put(CONFIG_ID, config.configId)
        put(VERSION_ID, config.versionId)
    }

    private companion object {
        const val TABLE = "url_config"
        const val URI = "uri"
        const val CONFIG_ID = "config_id"
        const val VERSION_ID = "version_id"
    }
}
