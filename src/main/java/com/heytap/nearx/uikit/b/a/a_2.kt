package com.heytap.nearx.uikit.b.a

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The app's responsive-layout state, kept up to date from the configuration: the fold state and
 * the layout's column count (4 below 600dp of width, 8 below 840dp, 12 from there).
 */
class a_2 private constructor(configuration: Configuration) {

    private val foldState = MutableLiveData<b_2.a_2>()
    private val columnCount = MutableLiveData<Int>()

    init {
        a(configuration)
    }

    /** Fold state. */
    fun a(): LiveData<b_2.a_2> = foldState

    /** Column count. */
    fun b(): LiveData<Int> = columnCount

    /** Call from onConfigurationChanged; observers hear only real changes. */
    fun a(configuration: Configuration) {
        val state = if (configuration.smallestScreenWidthDp >= LARGE_SCREEN_DP) b_2.a_2.UNFOLD else b_2.a_2.FOLD
        if (foldState.value != state) foldState.value = state
        val width = configuration.screenWidthDp
        val columns = when {
            width < LARGE_SCREEN_DP -> 4
            width < EXPANDED_SCREEN_DP -> 8
            else -> 12
        }
        if (columnCount.value != columns) columnCount.value = columns
    }

    companion object {
        private const val LARGE_SCREEN_DP = 600
        private const val EXPANDED_SCREEN_DP = 840
        private var instance: a_2? = null

        /** The one instance, made from the application's configuration on first use. */
        @JvmStatic
        fun a(context: Context): a_2 =
            instance ?: a_2(context.applicationContext.resources.configuration).also { instance = it }
    }
}
