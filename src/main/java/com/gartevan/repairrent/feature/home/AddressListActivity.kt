/*
 * Shows the user's saved addresses in a RecyclerView and lets them delete, tick, edit or pick one.
 * Every action goes through the injected HomePresenter, and the replies come back through
 * showSuccess. The "type" extra sets the mode: in "Y" a row tap sends a change request, and once
 * it succeeds the joined address, receiver and phone go back to the caller through setResult. In
 * "N" a row tap opens the edit screen. showSuccess branches on the reply type: an AddressBean
 * fills the list or shows the empty image, and BaseResultData or ChangeAddressResult shows its
 * message as a toast. EventBus registration spans onCreate to onDestroy, and each MessageEvent
 * reloads the list.
 */
package com.gartevan.repairrent.feature.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener as ItemClickListener
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.AddressAdapter
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.ChangeAddressResult
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.Navigator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_address_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject

/**
 * 地址管理列表 activity
 */

class AddressListActivity : BaseActivity() {

    /**
     * Only this class assigns it, once in onCreate; the other methods read it with !! or ?.
     */
    var adapter: AddressAdapter? = null
        private set
    @Inject
    lateinit var presenter: HomePresenter
    /**
     * Taken from the "type" intent extra. If it is neither "Y" nor "N", or is null, row taps do
     * nothing, because a null String's equals returns false.
     */
    private var type: String? = null
    /**
     * These three are filled from the tapped row before the change request. The
     * ChangeAddressResult branch returns them only once a tap has set them.
     */
    private var address: String? = null
    private var receiver: String? = null
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_list)
        setupBackNavigation()
        AppManager.get().add(this)
        injectDependencies()
        type = intent.getStringExtra("type")
        // Registration lets onEvent reload the list; onDestroy removes it.
        EventBus.getDefault().register(this)

        presenter.loadAddresses()
        Ui_header.setRightVisible(true)
        btn_addAddress.setOnClickListener {
            Navigator.openAddAddress(this)
        }
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL

        rc_address!!.layoutManager = manager
        adapter = AddressAdapter(rc_address!!)
        rc_address!!.adapter = adapter
        // The key goes unchanged to presenter.removeAddress, and the BaseResultData reply reloads
        // the list in showSuccess.
        adapter?.setSelectListener { v, key ->
            removeAddress(key)
        }
        // Unlike a row tap, a tick sends the change request without recording address, receiver or
        // phone first.
        adapter?.setCheckListener { id ->
            presenter.changeAddress(id)
        }
        adapter?.setOnRVItemClickListener(object : ItemClickListener {
            override fun onRVItemClick(group: ViewGroup, view: View, position: Int) {

                if (type.equals("Y")) {
                    val result = adapter!!.getItem(position)
                    // The parts are joined with no separators, so province "A", city "B", district
                    // "C" and address "D" give "ABCD".
                    address = result.province + result.city + result.district + result.address
                    receiver = result.receiver
                    phone = result.mobile
                    /*
                     * 发送地址更改请求
                     * */
                    presenter.changeAddress(result.id!!)

                } else if (type.equals("N")) {
                    val result = adapter!!.getItem(position)
                    Navigator.openEditAddress(this@AddressListActivity, result)
                }
            }
        })
        // finishRefresh(2000, true) ends the pull animation after 2000 ms, whether or not the
        // reload has answered by then.
        address_refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.loadAddresses()
                address_refreshLayout.finishRefresh(2000, true)
            }
        })

    }

    /**
     *@desc: 收到事件后刷新地址列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventUtil: MessageEvent) {
        presenter.loadAddresses()
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is AddressBean) {
            Log.e("LGS", "数据" + successObj.result.toString())
            // An empty result hides the refresh layout and keeps the adapter's old rows; only a
            // later non-empty result shows the list again.
            if (successObj.result.size == 0) {
                iv_no_address.visibility = View.VISIBLE
                address_refreshLayout.visibility = View.GONE

            } else {
                iv_no_address.visibility = View.GONE
                address_refreshLayout.visibility = View.VISIBLE
                adapter!!.setData(successObj.result)
            }
        } else if (successObj is BaseResultData) {
            ToastUtils.show(this, successObj.msg)
            presenter.loadAddresses()
        } else if (successObj is ChangeAddressResult) {
            ToastUtils.show(this, successObj.msg)
            // The address check means that a tick with no earlier row tap does not close the
            // screen.
            if (type.equals("Y") && address != null) {
                val intent = Intent()
                intent.putExtra("address", address!!)
                intent.putExtra("reciver", receiver!!)
                intent.putExtra("phone", phone!!)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                // In "N" mode, and after a tick in "Y" mode, the screen stays open and refreshes
                // to show the changed address.
                presenter.loadAddresses()
            }

        }
    }

    /**
     * Unregistering here ends the event delivery that onCreate started.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun removeAddress(key: String) {
        presenter.removeAddress(key)
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder().initialize(PresenterFactory(this)).build().inject(this)
    }

}
