/*
 * A title bar that inflates its own layout into itself and fills the title, right-hand text and
 * right-hand image from XML attributes. Taps on the left and right areas go to the optional
 * onLeftListener and onRightListener lambdas. These are read at tap time, so they can be assigned
 * any time after construction. The public setters later change the children that init inflated.
 */
package com.gartevan.repairrent.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartevan.repairrent.R
import com.jakewharton.rxbinding2.view.RxView

class Header(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    var onRightListener: (() -> Unit)? = null
    var onLeftListener: (() -> Unit)? = null
    /**
     * The initializer writes the field without calling this setter, and the XML title goes
     * straight to the TextView, so this property reads empty until it is assigned in code. The
     * setter needs the layout that init inflates.
     */
    var title: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.UITvHeadTitle).text = field
        }

    init {
        applyAttributes(context,attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.Header)
        val title = array.getString(R.styleable.Header_headerTitle)
        val rightTxt = array.getString(R.styleable.Header_headerRightTxt)
        // The left area stays visible unless the attribute is set to false.
        val showLeft = array.getBoolean(R.styleable.Header_headerShowLeft,true)
        // The arrow doubles as the "no image given" marker: the right image is shown below only
        // when a different resource was supplied.
        val rightImg = array.getResourceId(R.styleable.Header_headerRightImg,R.mipmap.ic_arrow_right)
        array.recycle()

        // Passing this as root attaches the layout to the header and returns the header itself, so
        // the setters' findViewById calls later reach the same children.
        val headerView = LayoutInflater.from(context).inflate(R.layout.view_header, this)
        headerView.findViewById<TextView>(R.id.UITvHeadTitle).text = title
        headerView.findViewById<TextView>(R.id.UIHeaderRightTxt).apply {
            text = rightTxt
            setTextColor(Color.parseColor("#00c0a3"))
        }
        headerView.findViewById<ImageView>(R.id.UIHeaderRightImg).apply {
            setImageResource(rightImg)
        }
        RxView.visibility(headerView.findViewById<LinearLayout>(R.id.UILinearLeft)).accept(showLeft)
        RxView.visibility(headerView.findViewById<ImageView>(R.id.UIHeaderRightImg)).accept(rightImg != R.mipmap.ic_arrow_right)
        headerView.findViewById<LinearLayout>(R.id.UILinerRight).setOnClickListener {
            onRightListener?.invoke()
        }
        headerView.findViewById<LinearLayout>(R.id.UILinearLeft).setOnClickListener {
            onLeftListener?.invoke()
        }
    }

    fun setRightVisible(show: Boolean) {
        // Hides the whole right container, text and image together; GONE also frees its space.
        findViewById<LinearLayout>(R.id.UILinerRight).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setLeftVisible(show: Boolean) {
        findViewById<LinearLayout>(R.id.UILinearLeft).visibility = if (show) View.VISIBLE else View.GONE
    }


    fun setRightTxt(txt: String) {
        findViewById<LinearLayout>(R.id.UILinerRight).findViewById<TextView>(R.id.UIHeaderRightTxt).text = txt
    }

}
