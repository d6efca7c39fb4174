/*
 * Shows shipment tracking for one order. onCreate reads the order id from the launching intent,
 * asks the injected OrderPresenter to load its logistics, and sets up a vertical RecyclerView with
 * a LogisticAdapter. The result comes back through showSuccess. It fills the adapter and the
 * carrier and tracking-number labels, or shows a toast when the list is empty.
 */
package com.gartevan.repairrent.feature.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.LogisticAdapter
import com.gartevan.repairrent.bean.LogisticInfo
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.view.Header
import javax.inject.Inject

class LogisticDetailActivity : BaseActivity() {

    @Inject
    lateinit var mpresenter: OrderPresenter
    private var orderId: String? = null
    private var adapter: LogisticAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistic_detail)
        setupBackNavigation()
        AppManager.get().add(this)
        // Must come before the loadLogistics call below, because mpresenter is a lateinit field
        // that this injection fills and reading it earlier throws.
        injectDependencies()
        orderId = intent.getStringExtra("orderId")
        // The launching intent must carry an "orderId" string extra; without it the !! throws
        // before the list is set up.
        mpresenter.loadLogistics(orderId!!)

        findViewById<Header>(R.id.Uiheader).onRightListener = {
            Navigator.goHome(this)
        }

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.logistic_lv).layoutManager = manager
        adapter = LogisticAdapter(findViewById<RecyclerView>(R.id.logistic_lv))
        findViewById<RecyclerView>(R.id.logistic_lv).adapter = adapter

    }


    fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)

    }


    @SuppressLint("SetTextI18n")
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Success objects of any other type get only the base handling above.
        if (successObj is LogisticInfo) {
            if (!successObj.result.isEmpty()) {
                adapter!!.setData(successObj.result)
                // Carrier name and tracking number come from the first entry only: a three-entry
                // result shows result[0]'s expressName and orderNo while the adapter lists all
                // three.
                findViewById<TextView>(R.id.logistic_co).text = successObj.result[0].expressName
                findViewById<TextView>(R.id.logistic_no).text = "物流单号:" + successObj.result[0].orderNo
            } else {
                ToastUtils.show(this,"暂无物流信息，请稍后查询")
            }
        }
    }

}
