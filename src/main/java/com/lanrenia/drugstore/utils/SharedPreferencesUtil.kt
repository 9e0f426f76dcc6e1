/*
 * Stores key-value settings in one preferences file through the static put, get and remove, and
 * keeps search history in a second file through an instance. The history uses ten fixed keys,
 * history_0 to history_9, which every save rewrites in full so that slot 0 always holds the newest
 * keyword. Both files are opened from the application context, so no passed Activity is kept.
 */
package com.lanrenia.drugstore.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 本地存储；实例部分保存搜索历史
 */
class SharedPreferencesUtil private constructor(context: Context) {

    private val history: SharedPreferences =
        context.applicationContext.getSharedPreferences(HISTORY_NAME, Context.MODE_PRIVATE)

    /**
     * Fixed slots, newest first; unused slots hold "".
     */
    val historyList: List<String?>
        get() = (0 until HISTORY_SIZE).map { history.getString(HISTORY_KEY + it, "") }

    /**
     * 保存搜索关键字，最新的在前，重复的移到最前
     */
    fun save(keyword: String) {
        // Drops blank slots and any earlier copy of the keyword. For example, history [b, a, c]
        // saving a becomes [a, b, c].
        val list = historyList.filter { !it.isNullOrEmpty() && it != keyword }.toMutableList()
        list.add(0, keyword)
        val editor = history.edit()
        for (i in 0 until HISTORY_SIZE) {
            // Every slot is written, with "" past the end of the list. When ten entries already
            // exist, the eleventh item in the list is never written, so the oldest one drops out.
            editor.putString(HISTORY_KEY + i, if (i < list.size) list[i] else "")
        }
        editor.apply()
    }

    fun cleanHistory() {
        // Clears only the history file; values stored through put are kept.
        history.edit().clear().apply()
    }

    companion object {
        private const val FILE_NAME = "share_data"
        private const val HISTORY_NAME = "search_history"
        private const val HISTORY_KEY = "history_"
        private const val HISTORY_SIZE = 10

        private fun sp(context: Context): SharedPreferences =
            context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /**
         * Builds a new instance on each call; all instances read the same history file, so each
         * one sees the same history.
         */
        @JvmStatic
        fun getInstance(context: Context): SharedPreferencesUtil = SharedPreferencesUtil(context)

        /**
         * 保存数据，按值的类型存放
         */
        @JvmStatic
        fun put(context: Context?, key: String, value: Any?) {
            if (context == null) return
            val editor = sp(context).edit()
            // Only Booleans keep their type. Numbers and other values are saved as their toString
            // text, so an Int that was put comes back only when read with a String default.
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                else -> editor.putString(key, value?.toString())
            }
            editor.apply()
        }

        /**
         * 读取数据，返回值类型与默认值相同（String 或 Boolean）
         */
        @JvmStatic
        operator fun get(context: Context?, key: String, defaultObject: Any): Any {
            if (context == null) return defaultObject
            val sp = sp(context)
            // A default of any other type, such as an Int, is returned as it is without reading.
            // For example, put(ctx, "n", 5) followed by get(ctx, "n", "") gives "5". A default
            // whose type differs from the stored value, such as a String default for a saved
            // Boolean, makes SharedPreferences throw ClassCastException.
            return when (defaultObject) {
                is Boolean -> sp.getBoolean(key, defaultObject)
                is String -> sp.getString(key, defaultObject) ?: defaultObject
                else -> defaultObject
            }
        }

        @JvmStatic
        fun remove(context: Context?, key: String) {
            if (context == null) return
            sp(context).edit().remove(key).apply()
        }
    }
}
