/*
 * Shows a two-column grid of commodities for the category id passed in the launching intent,
 * fetching pages of 16 items through TypePresenter and receiving the results in showSuccess or
 * showError. The initial load, pull-to-refresh, load-more and the retry button all call the same
 * loadCommodities method. The shared loadingMore flag tells showSuccess whether to replace the
 * adapter's data or append to it, and page tracks the last page that actually returned items.
 * Tapping an item opens its detail screen and closes this one.
 */
package com.gartevan.repairrent.feature.type

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.CommodityAdapter
import com.gartevan.repairrent.bean.CommodityBean
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.type.presenter.TypePresenter
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import kotlinx.android.synthetic.main.activity_goodtype.*

class GoodsTypeActivity : BaseActivity() {
    lateinit var presenter: TypePresenter

    private var typeId: String? = null
    private var adapter: CommodityAdapter? = null
    private var loadingMore: Boolean = false
    // Last page whose items are on screen; starts at 1 to match the first request made in
    // onCreate.
    private var page: Int = 1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goodtype)
        setupBackNavigation()
        AppManager.get().add(this)
        // Must run before any presenter call, since presenter is lateinit and throws until
        // injected.
        initInjector()
        typeId = intent.getStringExtra("id")
        // The first request is always page 1, and loadingMore starts false, so showSuccess
        // replaces the grid with this result.
        presenter.loadCommodities(typeId!!, 1, 16)


        var gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        rc_type.layoutManager = gridLayoutManager
        adapter = CommodityAdapter(rc_type)
        adapter?.setClickListener { _, id ->
            Navigator.openGoodsDetail(this, id)
            finish()
        }
        rc_type.adapter = adapter

        refreshLayout.setOnRefreshListener {
            loadingMore = false
            page = 1
            presenter.loadCommodities(typeId!!, page, 16)
            refreshLayout.finishRefresh(2000, true)
        }
        refreshLayout.setOnLoadMoreListener {
            // request the next page; the counter only advances once data arrives
            page += 1
            loadingMore = true
            presenter.loadCommodities(typeId!!, page, 16)
            // Example: with page 2 shown, the request asks for page 3 and page drops back to 2 at
            // once; it becomes 3 only in showSuccess, so a failed or empty load-more leaves it
            // unchanged.
            page -= 1
            refreshLayout?.finishLoadMore(2000, true, true)
        }
        btn_refresh.setOnClickListener {
            loadingMore = false
            page = 1
            presenter.loadCommodities(typeId!!, page, 16)
        }

    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        good_type_nonet.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
        if (successObj is CommodityBean) {
            if (!loadingMore) {
                adapter?.setData(successObj.result)
            }else{
                if (successObj.result.isNotEmpty())
                {
                    adapter!!.addMoreData(successObj.result)
                    // Advances only after a non-empty append, so the next load-more asks for the
                    // page after this one; an empty load-more result changes nothing.
                    page = page + 1
                }
            }
        }
    }

    override fun showError(e: Throwable) {
        super.showError(e)
        // Switches to the no-network view only when offline; any other error keeps the current
        // list visible.
        if (!isNetworkAvailable()) {
            good_type_nonet.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
    }

    private fun initInjector() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

}
