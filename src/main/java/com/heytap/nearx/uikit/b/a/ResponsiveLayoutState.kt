package com.heytap.nearx.uikit.b.a

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The app's responsive-layout state, kept up to date from the configuration: the fold state and
 * the layout's column count (4 below 600dp of width, 8 below 840dp, 12 from there).
 */
class ResponsiveLayoutState private constructor(configuration: Configuration) {

    private val foldState = MutableLiveData<ScreenLayout.FoldState>()
    private val columnCount = MutableLiveData<Int>()

    init {
        onConfigurationChanged(configuration)
    }

    /** Fold state. */
    fun getFoldState(): LiveData<ScreenLayout.FoldState> = foldState

    /** Column count. */
    fun getColumnCount(): LiveData<Int> = columnCount

    /** Call from onConfigurationChanged; observers hear only real changes. */
    fun onConfigurationChanged(configuration: Configuration) {
        val state = if (configuration.smallestScreenWidthDp >= LARGE_SCREEN_DP) ScreenLayout.FoldState.UNFOLD
            else ScreenLayout.FoldState.FOLD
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
        private var instance: ResponsiveLayoutState? = null

        /** The one instance, made from the application's configuration on first use. */
        @JvmStatic
        fun getInstance(context: Context): ResponsiveLayoutState =
            instance ?: ResponsiveLayoutState(context.applicationContext.resources.configuration).also { instance = it }
    }
}
