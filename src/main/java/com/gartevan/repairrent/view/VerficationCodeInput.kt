package com.gartevan.repairrent.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout

/**
 * A row of one-digit cells for the SMS code. A typed digit moves on to the next cell, delete in an
 * empty cell goes back to the previous one. When every cell holds a digit the row disables itself
 * (the screen enables it again if the code is refused) and hands the whole code to the listener.
 */
class VerficationCodeInput(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface CodeCompleteListener {
        fun onCodeComplete(content: String?)
    }

    private val cellCount = 6
    private var listener: CodeCompleteListener? = null

    init {
        orientation = HORIZONTAL
        for (i in 0 until cellCount) {
            val cell = EditText(context)
            cell.gravity = Gravity.CENTER
            cell.inputType = InputType.TYPE_CLASS_NUMBER
            cell.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
            cell.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) return
                    if (i < cellCount - 1) getChildAt(i + 1).requestFocus()
                    checkComplete()
                }
            })
            cell.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                        && cell.text.isEmpty() && i > 0) {
                    val previous = getChildAt(i - 1) as EditText
                    previous.text.clear()
                    previous.requestFocus()
                    true
                } else false
            }
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    fun setOnCompleteListener(listener: CodeCompleteListener?) {
        this.listener = listener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }

    private fun checkComplete() {
        val code = StringBuilder()
        for (i in 0 until childCount) {
            val digit = (getChildAt(i) as EditText).text
            if (digit.isEmpty()) return
            code.append(digit)
        }
        isEnabled = false
        listener?.onCodeComplete(code.toString())
    }
}
