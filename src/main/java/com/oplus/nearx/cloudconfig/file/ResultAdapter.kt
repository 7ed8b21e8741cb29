/*
 * Defines how a list of query results becomes the caller's return value. getAdapter exposes a
 * single default adapter. It falls back to the raw result when the list is empty, then returns
 * either the whole list or its first item, depending on the requested return type.
 */
package com.oplus.nearx.cloudconfig.file

import com.oplus.nearx.cloudconfig.message.QueryParams

interface ResultAdapter {

    fun <ResultT, ReturnT> adapt(queryParams: QueryParams, results: List<ResultT>?): ReturnT

    companion object {
        private val DEFAULT_ADAPTER: ResultAdapter = object : ResultAdapter {

            @Suppress("UNCHECKED_CAST")
            override fun <ResultT, ReturnT> adapt(queryParams: QueryParams, results: List<ResultT>?): ReturnT {
                var resultList: List<ResultT>? = results

                // A null or empty list is replaced by rawResult, wrapped as a one-item list unless
                // it is already a list.
                if (results.isNullOrEmpty()) {
                    // List为空时，改用原始结果。
                    resultList = toList(queryParams.rawResult) as List<ResultT>?
                }
                // A List return type gets the whole list; any other type gets the first item or
                // null. Example: empty results, rawResult "x" and returnType String give "x".
                val singleResult = if (List::class.java == queryParams.returnType) {
                    resultList  // 返回类型为List<T>
                } else {
                    if (resultList.isNullOrEmpty()) {
                        null
                    } else {
                        resultList[0]  // 返回类型为单个T类型
                    }
                }
                return singleResult as ReturnT
            }

            // A null input stays null, so the adapter then returns null.
            private fun toList(result: Any?): List<*>? {
                return result?.let {
                    return if (it is List<*>) {
                        it
                    } else {
                        listOf(it)
                    }
                }
            }
        }

        fun getAdapter() = DEFAULT_ADAPTER
    }
}
