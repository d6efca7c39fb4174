/*
 * Confirm-payment screen, where the user picks a payment method in a PayChooseDialog and then
 * confirms. The dialog's callbacks reach PayMethodListener, which writes the method's label into
 * Tv_payment and stores its code in payType. The confirm button branches on payType and then opens
 * the order-success screen for every value, including 0.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.view.PayChooseDialog

class CfiPayMoneyActivity : BaseActivity() {
    var payDialog: PayChooseDialog? = null
        private set
    /**
     * 0 means no method chosen yet. The listener writes wechatType, alipayType or bankCardType.
     */
    var payType = 0
    val wechatType = 1
    val alipayType = 2
    val bankCardType = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is read with !!, so the theme must supply one. Both linear_finish and
        // Ui_cpClose close the screen.
        supportActionBar!!.hide()
        setContentView(R.layout.pop_confirm_pay)
        AppManager.get().add(this)
        val Linear_finish = findViewById<LinearLayout>(R.id.linear_finish)
        Linear_finish.setOnClickListener { finish() }
        initViews()
    }

    private fun initViews() {
        // One dialog per activity, reused on every Ui_rePayment tap; its listener is set before it
        // can be shown.
        payDialog = PayChooseDialog()
        payDialog!!.setOnPayChooseListener(PayMethodListener())
        findViewById<RelativeLayout>(R.id.Ui_rePayment).setOnClickListener { payDialog!!.show(supportFragmentManager, "fragment") }//支付方式

        findViewById<ImageView>(R.id.Ui_cpClose).setOnClickListener { finish() }

        findViewById<Button>(R.id.Btn_confirmPay).setOnClickListener {
            // The codes are wechatType 1, alipayType 2 and bankCardType 3; payType 0 matches no
            // branch.
            when (payType) {
                wechatType -> {
                }//微信支付
                alipayType -> {
                }//支付宝支付
                bankCardType -> {
                }//银联支付
            }

            Navigator.openOrderSuccess(this)
        }
    }

    /**
     * 支付方式
     */
    inner class PayMethodListener : PayChooseDialog.PayChooseListener {

        /**
         * As an inner class, each callback can reach the activity's Tv_payment and payType; the
         * last choice overwrites any earlier one.
         */
        override fun onWechatSelected() {
            findViewById<TextView>(R.id.Tv_payment).setText(R.string.wechat)
            payType = wechatType
        }

        override fun onAlipaySelected() {
            findViewById<TextView>(R.id.Tv_payment).setText(R.string.alipay)
            payType = alipayType
        }

        override fun onBankCardSelected() {
            findViewById<TextView>(R.id.Tv_payment).setText(R.string.bank_card)
            payType = bankCardType
        }
    }
}
