/*
 * Shows the goods properties for the item whose "id" arrives in the fragment arguments.
 * onCreateView injects the presenter, builds the adapter, asks the presenter to load the
 * properties and sets up a vertical list. The loaded result comes back through showSuccess, which
 * passes the properties list to the adapter.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.GoodPropertiesAdapter
import com.gartevan.repairrent.bean.GoodPropertiBean
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import kotlinx.android.synthetic.main.fragment_goods_refrence.view.*

class GoodsReferenceFragment : MvpFragment() {
    lateinit var mpresenter: HomePresenter
    lateinit var madapter: GoodPropertiesAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mview = inflater.inflate(R.layout.fragment_goods_refrence, container, false)
        // The arguments must be set before the view is created, or this call fails.
        val id = arguments.getString("id")
        // This must run before the load call below, because reading mpresenter before injection
        // throws.
        injectDependencies()

        // The adapter is built before the load request so that a result reaching showSuccess finds
        // madapter initialised.
        madapter = GoodPropertiesAdapter(mview.refrence_recyview, activity)

        mpresenter.loadGoodProperties(id)

        //创建默认的线性LayoutManager
        val mLayoutManager = LinearLayoutManager(activity)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mview.refrence_recyview!!.layoutManager = mLayoutManager
        mview.refrence_recyview.adapter = madapter
        return mview

    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Any other success type is ignored here.
        when (successObj) {
            is GoodPropertiBean -> {
                val propertiesList = successObj.result.propertiesList
                madapter.setData(propertiesList)

            }
        }
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build().also {
                    it.inject(this)
                }
    }
}
