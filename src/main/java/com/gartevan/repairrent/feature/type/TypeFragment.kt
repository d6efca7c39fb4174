/*
 * Shows a two-pane category browser, with parent categories in a vertical list on the left and a
 * three-column grid of the selected parent's children on the right, both loaded through
 * TypePresenter. Loading starts with loadParentTypes. When a Typeparent result reaches
 * showSuccess, it fills the left list, selects the first parent and requests that parent's
 * children, and TypeChild results are then appended to the right grid. typeId holds the selected
 * parent and is shared by the tap handler, pull-to-refresh and showSuccess. Every child request
 * asks for page 1 with 15 items, since page is never reassigned.
 */
package com.gartevan.repairrent.feature.type

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.TypeChildAdapter
import com.gartevan.repairrent.adapter.TypeParentAdapter
import com.gartevan.repairrent.bean.TypeChild
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.type.presenter.TypePresenter
import com.gartevan.repairrent.view.ui.RoundedCornerTransform
import kotlinx.android.synthetic.main.fragment_type.*
import kotlinx.android.synthetic.main.fragment_type.view.*

class TypeFragment : MvpFragment() {
    private var typeId: String? = null
    lateinit var presenter: TypePresenter
    private var leftView: RecyclerView? = null

    private var leftAdapter: TypeParentAdapter? = null
    private var rightAdapter: TypeChildAdapter? = null
    private var page: Int = 1

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_type, container, false)
        // Must run before any presenter call, since the lateinit field throws until injected.
        initInjector()

        leftView = view.findViewById(R.id.Type_leftview)
        leftAdapter = TypeParentAdapter(view.Type_leftview)
        leftView!!.adapter = leftAdapter

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        leftView!!.layoutManager = linearLayoutManager

        // The grid is cleared before the new request, so children of the previous parent are not
        // mixed in. The banner is replaced only when the tapped parent has a non-empty picture;
        // otherwise the previous banner stays.
        leftAdapter!!.listener = { view, model ->
            leftAdapter!!.notifyDataSetChanged()
            rightAdapter!!.clear()
            typeId = model.id
            presenter.loadChildTypes(typeId!!, "1", page, 15)// 使用glide 加载图片
            if(model.catPic != ""){
                Glide.with(activity).load(model.catPic)
                        .transform(RoundedCornerTransform(activity, 10))
                        .into(iv_type_banner)
            }
        }

        rightAdapter = TypeChildAdapter(activity)
        view.type_rightview.adapter = rightAdapter

        val gridLayoutManager = GridLayoutManager(activity, 3)
        view.type_rightview!!.layoutManager = gridLayoutManager

        // Starts the chain, because the parent result triggers the first child request inside
        // showSuccess.
        presenter.loadParentTypes()

        view.type_refresh_layout.setOnRefreshListener {
            if (rightAdapter!!.getData() != null)
                rightAdapter!!.clear()
            // Refresh reloads children only after a parent has been selected; before the first
            // parent result arrives, it just clears the grid.
            if (typeId != null && typeId != "") {
                presenter.loadChildTypes(typeId!!, "1", page, 15) //重新加载
            }
            view.type_refresh_layout.finishRefresh(2000, true)
        }

        view.type_refresh_layout.setOnLoadMoreListener {
            view.type_refresh_layout.finishLoadMore(2000, true, true)
        }
        view.btn_refresh.setOnClickListener {
            presenter.loadParentTypes()
        }
        return view
    }


    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is Typeparent) {
            type_no_network.visibility = View.GONE
            type_linearlayout.visibility = View.VISIBLE
            leftAdapter!!.setData(successObj.result)
            // Preselects the first parent, so its banner and children appear without a tap.
            typeId = successObj.result[0].id
            // todo 可以直接在Adapter中将图片也加载完毕
            Glide.with(activity).load(successObj.result[0].catPic)
                    .transform(RoundedCornerTransform(activity, 10))
                    .into(iv_type_banner)
            presenter.loadChildTypes(typeId!!, "1", page, 15)
        }
        if (successObj is TypeChild) {
            // keep only the indices of children that have an id
            val loadIndex = (0..successObj.result.lastIndex).toMutableList()
            val iterator = loadIndex.iterator()
            while (iterator.hasNext()){
                val index = iterator.next()
                if(successObj.result[index].id == null){
                    iterator.remove()
                }
            }

            // Taking indices from the front keeps their order, so children are appended to the
            // grid in the order the result lists them.
            while (loadIndex.count() != 0){
                val index = loadIndex.removeAt(0)
                rightAdapter!!.add(successObj.result[index])
            }
        }

    }

    override fun showError(e: Throwable) {
        super.showError(e)
        // Only an offline error hides the category panes behind the no-network view, and the retry
        // button then reloads the parent list from the start.
        if (!isNetworkAvailable()) {
            type_no_network.visibility = View.VISIBLE
            type_linearlayout.visibility = View.GONE
        }
    }

    private fun initInjector() {
        ActivityComponentImpl.builder().initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
