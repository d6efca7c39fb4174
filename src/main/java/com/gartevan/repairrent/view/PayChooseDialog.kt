/*
 * A bottom-sheet DialogFragment offering three payment options: WeChat, Alipay and bank card. Each
 * onCreateDialog call builds a fresh Dialog and anchors it full width at the bottom of the screen.
 * It wires each option row so that a tap dismisses the dialog, calls the matching
 * PayChooseListener method and shows that option's check image. The close icon only dismisses.
 */
package com.gartevan.repairrent.view

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import com.gartevan.repairrent.R

class PayChooseDialog : DialogFragment() {
    /**
     * Set through setOnPayChooseListener. It must be set before any row is tapped, because the row
     * handlers dereference it with !!.
     */
    var payListener: PayChooseListener? = null
        private set
    /**
     * Assigned in onCreateDialog from the dialog's layout, so reading any of the three before the
     * dialog is created throws.
     */
    lateinit var mWechatPay: ImageView
    lateinit var mAlipay: ImageView
    lateinit var mBankCard: ImageView
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity,R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.pop_choose_pay)
        dialog.setCanceledOnTouchOutside(false)
        // The window's attributes are edited and then written back with setAttributes, which
        // applies the bottom gravity, full width and content height.
        dialog.window.apply  {
            setWindowAnimations(R.style.AnimBottom)
        }.let {
            it.attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }.let (it::setAttributes)
        }

        mAlipay = dialog.findViewById(R.id.Check_alipay)
        mWechatPay = dialog.findViewById(R.id.Check_wechat)
        mBankCard = dialog.findViewById(R.id.Iv_check_bankCard)
        val payCloseView = dialog.findViewById<ImageView>(R.id.Choose_pay_close)
        val alipayView = dialog.findViewById<RelativeLayout>(R.id.Relay_alipay)
        val wechatView = dialog.findViewById<RelativeLayout>(R.id.Relay_wechat)
        val bankCardView = dialog.findViewById<RelativeLayout>(R.id.Relay_bankcard)
        payCloseView.setOnClickListener(DismissClickListener(dialog))
        // Each row keeps the same order: close the dialog, notify the listener, then mark that
        // row's check image.
        bankCardView.setOnClickListener {
            dialog.dismiss()
            payListener!!.onBankCardSelected()
            mBankCard.visibility = View.VISIBLE
        }
        alipayView.setOnClickListener {
            dialog.dismiss()
            payListener!!.onAlipaySelected()
            mAlipay.visibility = View.VISIBLE
        }
        wechatView.setOnClickListener {
            dialog.dismiss()
            payListener!!.onWechatSelected()
            mWechatPay.visibility = View.VISIBLE
        }
        return dialog
    }

    fun setOnPayChooseListener(listener: PayChooseListener) {
        payListener = listener
    }

    interface PayChooseListener {
        fun onWechatSelected()
        fun onAlipaySelected()
        fun onBankCardSelected()
    }

    private class DismissClickListener internal constructor(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
