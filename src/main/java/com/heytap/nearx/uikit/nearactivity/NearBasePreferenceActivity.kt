/*
 * Base activity for screens built from preference XML. It applies the kit's theme overlay before
 * super.onCreate. Its nested fragment loads preferences from the resource id stored under "res_id"
 * in its arguments. Once the activity is created, the fragment calls back the host's
 * setupPreferences. The fragment's list hides its vertical scrollbar and always allows overscroll.
 */
package com.heytap.nearx.uikit.nearactivity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.heytap.nearx.uikit.c.ThemeOverlay

import java.util.HashMap

abstract class NearBasePreferenceActivity : AppCompatActivity() {

    abstract fun setupPreferences()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The kit's preferences take their row layouts from the kit's theme overlay.
        ThemeOverlay.getInstance().applyTo(this)
        // This runs after the overlay so the base class starts with the overlaid theme already in
        // place.
        super.onCreate(savedInstanceState)
    }

    class InnerPreferenceFragment : PreferenceFragmentCompat() {

        private var viewCache: HashMap<Int, View>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            // Load the preferences from an XML resource
            if (arguments != null) {
                // When no arguments are set, no preferences are loaded here.
                addPreferencesFromResource(arguments!!.getInt("res_id"))
            }
        }

        /**
         * This is left empty because loading happens in onCreate from the arguments instead.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        }

        override fun onCreateRecyclerView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
        ): RecyclerView {
            val recyclerView = super.onCreateRecyclerView(
                inflater,
                parent,
                savedInstanceState
            )
            recyclerView.isVerticalScrollBarEnabled = false
            recyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS
            return recyclerView
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // The cast requires the host to be a NearBasePreferenceActivity. Any other host makes
            // it throw a ClassCastException.
            if (activity != null){
                (activity as NearBasePreferenceActivity).setupPreferences()
            }
        }

        fun clearViewCache() {
            viewCache?.clear()
        }

        /**
         * The cache is cleared after the base class tears down the view, so cached views do not
         * outlive it.
         */
        override fun onDestroyView() {
            super.onDestroyView()
            clearViewCache()
        }
    }
}
