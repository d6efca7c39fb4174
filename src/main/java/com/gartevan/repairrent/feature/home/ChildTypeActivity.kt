/*
 * Shows the items of one category, whose number arrives in the "catNo" intent extra, as a
 * two-column grid loaded through HomePresenter in pages of 16. Pull-to-refresh and the retry
 * button reset to page 1 and replace the grid. Load-more asks for the next page and appends it.
 * The loadingMore flag is set by those listeners and read in showSuccess to choose between
 * replacing and appending, and page only moves forward when a non-empty page arrives. Tapping an
 * item opens its goods detail and closes this screen.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.ChildTypeAdapter
import com.gartevan.repairrent.bean.HomeChildTypeBean
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_child_type.*

class ChildTypeActivity : BaseActivity() {
    // True only for a load-more request, so that showSuccess appends the result instead of
    // replacing the adapter data.
    private var loadingMore = false
    private var page = 1
    @Inject internal lateinit var presenter: HomePresenter
    private var categoryNo: String? = null
    private var adapter: ChildTypeAdapter? = null

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_type)
        setupBackNavigation()
        AppManager.get().add(this)
        // Every load call dereferences this with !!, so the activity must be started with a
        // "catNo" extra.
        categoryNo = intent.getStringExtra("catNo")
        // Must run before the presenter is first used: presenter is lateinit, and reading it
        // earlier throws UninitializedPropertyAccessException.
        injectDependencies()
        presenter.loadChildTypes(categoryNo!!, page, 16)
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_child_type.layoutManager = gridLayoutManager
        adapter = ChildTypeAdapter(rc_child_type)
        rc_child_type.adapter = adapter
        refreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { it ->
            loadingMore = false
            page = 1
            presenter.loadChildTypes(categoryNo!!,page,16)
            // Closes the refresh header after a 2000 ms delay and marks the refresh as successful.
            refreshLayout.finishRefresh(2000, true)
        })
        refreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { it ->
            page++
            loadingMore = true
            presenter.loadChildTypes(categoryNo!!, page,16)
            // the page only stays advanced once showSuccess receives new items
            --page
            refreshLayout.finishLoadMore(true)
        })
        adapter!!.setSelectListener { v, id ->
            Navigator.openGoodsDetail(this, id)
            // Finishing here means pressing back from the detail screen skips this list.
            finish()
        }
        btn_refresh.setOnClickListener {
            loadingMore = false
            page = 1
            presenter.loadChildTypes(categoryNo!!, page, 16)
        }
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        layout_no_net.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
        if (successObj is HomeChildTypeBean) {
            if (!loadingMore) {
                adapter!!.setData(successObj.result.commodityBean)
            } else {
                // Example: with page at 1, load-more requests page 2. An empty result leaves page
                // at 1, so the next load-more asks for page 2 again. A non-empty result is
                // appended and page becomes 2.
                if (!successObj.result.commodityBean.isEmpty()) {
                    adapter!!.addMoreData(successObj.result.commodityBean)
                    page++
                }
            }
        }
    }

    fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

    override fun showError(e: Throwable) {
        super.showError(e)
        // The no-network layout replaces the list only when the network is down; other errors
        // leave the list visible.
        if (!isNetworkAvailable()) {
            layout_no_net.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
    }

}
