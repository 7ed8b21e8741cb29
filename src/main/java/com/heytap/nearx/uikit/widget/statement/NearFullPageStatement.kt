/*
 * Inflates its layout into itself and finds the four views once, in init. Clicks on the button and
 * the exit text are forwarded to whatever listener is set at that moment. The text setters write
 * straight to the views.
 */
package com.heytap.nearx.uikit.widget.statement

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearButton

/**
 * A statement page: title, the app's statement text, an agree button and an exit text below it.
 */
open class NearFullPageStatement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Button listener: told when the button is pressed and when the exit text is. */
    interface ButtonListener {
        fun onButtonClick()

        fun onExitClick()
    }

    private val titleView: TextView
    private val statementView: TextView
    private val button: NearButton
    private val exitView: TextView
    private var listener: ButtonListener? = null

    /**
     * attachToRoot is true, so the layout's children become this LinearLayout's own children. Each
     * !! throws if the layout lacks one of the ids.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.nx_full_page_statement, this, true)
        titleView = findViewById(R.id.txt_statement_title)!!
        statementView = findViewById(R.id.txt_app_statement)!!
        button = findViewById(R.id.btn_confirm)!!
        exitView = findViewById(R.id.txt_exit)!!
        // Each lambda reads the listener field at click time, so a listener can be swapped or
        // cleared later; with null, clicks do nothing.
        button.setOnClickListener { listener?.onButtonClick() }
        exitView.setOnClickListener { listener?.onExitClick() }
    }

    fun setButtonListener(listener: ButtonListener?) {
        this.listener = listener
    }

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
    }

    fun setAppStatement(text: CharSequence?) {
        statementView.text = text
    }

    /**
     * Gives callers the statement view itself, for changes the setters don't cover.
     */
    fun getAppStatementView(): TextView = statementView

    fun setButtonText(text: CharSequence?) {
        button.text = text
    }

    fun setExitButtonText(text: CharSequence?) {
        exitView.text = text
    }

    /**
     * Takes a colour value, not a resource id.
     */
    fun setExitTextColor(color: Int) {
        exitView.setTextColor(color)
    }
}
