/*
 * Collects the courier company and tracking number for returning the phone on the order given in
 * the "orderNo" intent extra. At start it asks OrderPresenter for the "express.address"
 * configuration. The reply arrives in showSuccess as BaseConfiguration, fills in the return
 * address and receiver, and makes submission possible. A submit sends the order, address, company
 * and number, and a BaseResultData reply shows a toast and closes the screen.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.util.Log
import android.view.View
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseConfiguration
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import kotlinx.android.synthetic.main.activity_phone_return.*
import javax.inject.Inject

class PhoneReturnActivity : BaseActivity() {

    @Inject
    lateinit var presenter: OrderPresenter

    /**
     * These four are filled at different times: orderNo comes from the intent, returnAddress from
     * the configuration reply, and the two express fields on each tap that passes the check.
     */
    private var orderNo: String? = null
    private var returnAddress: String? = null
    private var expressCompany: String? = null
    private var expressNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_return)
        setupBackNavigation()
        AppManager.get().add(this)
        injectDependencies()
        // Requested right after injection, which has to come first because presenter is lateinit.
        presenter.loadConfiguration("express.address")
        orderNo = intent.getStringExtra("orderNo")
        btn_order_return.setOnClickListener(View.OnClickListener {
            // Lengths are checked after trimming, so input made only of spaces is refused.
            if (edit_express_no.text.trim().length > 0 && edit_return_co.text.trim().length > 0) {
                expressCompany = edit_return_co.text.trim().toString()
                expressNo = edit_express_no.text.trim().toString()
                // Throws if the "orderNo" extra was missing. Until the configuration has set
                // returnAddress there is nowhere to send the phone, so the tap does nothing.
                val address = returnAddress ?: return@OnClickListener
                presenter.submitReturn(orderNo!!, address, expressCompany!!, expressNo!!)
            } else {
                ToastUtils.show(this, "请输入快递公司和快递单号")
            }
        })
    }


    override fun showError(e: Throwable) {
        super.showError(e)
        Log.e("LGS","还机信息"+e.message);
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        ToastUtils.show(this, msg)
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // These are two separate ifs, so each reply type is handled on its own whichever arrives
        // first.
        if (successObj is BaseResultData) {
            ToastUtils.show(this,"物流信息提交成功")
            finish()
        }
        if (successObj is BaseConfiguration) {
            // Only the first configuration entry is read, and it is split on commas: part 0 is the
            // receiver and part 1 the address. For example, "A,B" shows receiver "A" and address
            // "B". The entry needs at least one comma, or get(1) throws, and any text after a
            // second comma is dropped.
            val entry = successObj.result.get(0)
            val parts = entry.split(",")
            tv_return_address.text = parts.get(1);
            returnAddress = parts.get(1);
            tv_return_receiver.text = parts.get(0);
        }
    }

    fun injectDependencies() {
        ActivityComponentImpl.builder().initialize(PresenterFactory(this)).build().inject(this)
    }
}
