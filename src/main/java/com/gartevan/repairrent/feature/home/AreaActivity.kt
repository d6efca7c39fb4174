/*
 * Shows the items of one activity zone in a two-column grid under an optional banner image, loaded
 * through HomePresenter with page 1 and the "pid" extra. The intent supplies pid, the banner image
 * URL and the banner name used as the header title. pid and the name are read with !!, so the
 * caller must pass both. Pull-to-refresh and the retry button reload page 1, load-more only closes
 * its animation, and tapping an item opens the goods detail and closes this screen. showSuccess
 * fills the grid from the first result entry, and showError switches to the no-network layout only
 * when no network is available.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.bumptech.glide.Glide
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.HomeItemAdapter
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.bean.ActivityItem
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.view.ui.RoundedCornerTransform
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_area.*
import javax.inject.Inject

/**
 * 活动专区 activity
 */

class AreaActivity : BaseActivity() {
    @Inject
    lateinit var presenter: HomePresenter
    private var adapter: HomeItemAdapter? = null
    private var pid: String? = null
    private var bannerImg: String? = null
    private var bannerName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area)
        setupBackNavigation()
        injectDependencies()
        AppManager.get().add(this)

        pid = intent.getStringExtra("pid")
        bannerImg = intent.getStringExtra("bannerImg")
        bannerName = intent.getStringExtra("bannername")
        Uiheader.title = bannerName!!
        // The page number is always 1; no later call asks for a different page.
        presenter.loadActivityDetail(1, pid!!)
        // Two columns; the orientation line sets vertical again, which is already the grid's
        // default.
        val manager = GridLayoutManager(this, 2)
        manager.orientation = LinearLayoutManager.VERTICAL

        rc_area!!.layoutManager = manager
        adapter = HomeItemAdapter(rc_area!!)
        rc_area!!.adapter = adapter
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.loadActivityDetail(1, pid!!)
                refreshLayout.finishRefresh(2000, true)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Load-more requests nothing, so the grid never grows beyond the first page's items.
            override fun onLoadMore(it: RefreshLayout) {
                refreshLayout.finishLoadMore(true)
            }
        })
        // A null or empty URL hides the header. Otherwise Glide loads the URL with
        // RoundedCornerTransform(this, 10).
        if (bannerImg != null && bannerImg != "") {
            Glide.with(this).load(bannerImg).transform(RoundedCornerTransform(this, 10)).into(iv_area_header)
        } else {
            iv_area_header.visibility = View.GONE
        }
        // Because finish follows the navigation, going back from the goods detail skips this
        // screen.
        adapter!!.setSelectListener { v, key ->
            Navigator.openGoodsDetail(this, key)
            this.finish()
        }
        // Retry repeats the banner setup and the page-1 load; the no-network layout stays until
        // the next showSuccess hides it.
        btn_refresh.setOnClickListener {
            if (bannerImg != null && bannerImg != "") {
                Glide.with(this).load(bannerImg).transform(RoundedCornerTransform(this, 10)).into(iv_area_header)
            } else {
                iv_area_header.visibility = View.GONE
            }
            presenter.loadActivityDetail(1, pid!!)
        }
    }


    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Any success, whatever its type, swaps the no-network layout back to the list.
        layout_no_net.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
        if (successObj is ActivityData) {
            // Only the first entry of result is shown; an empty result empties the list.
            adapter!!.setData(successObj.result.firstOrNull()?.itemList ?: ArrayList())
        }
    }

    override fun showError(e: Throwable) {
        super.showError(e)
        // For other errors the current layout stays as it is; only when isNetworkAvailable()
        // returns false does the no-network view replace the list.
        if (!isNetworkAvailable()) {
            layout_no_net.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
    }

    fun injectDependencies() {
        ActivityComponentImpl.builder().initialize(PresenterFactory(this)).build().inject(this)
    }
}
