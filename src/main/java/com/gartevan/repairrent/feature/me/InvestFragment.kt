/*
 * Sets up a vertical RecyclerView and fills it through InvestChildAdapter with two identical
 * BaseResultData entries built in place, so the list content is fixed rather than loaded. The
 * layout manager is set first, then the adapter receives its data, and only then is the adapter
 * attached.
 */
package com.gartevan.repairrent.feature.me

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.InvestChildAdapter
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.feature.MvpFragment

class InvestFragment : MvpFragment() {


    private lateinit var adapter: InvestChildAdapter

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 加载布局
        val view = inflater!!.inflate(R.layout.fragment_invest, container, false)
        val manager = LinearLayoutManager(activity as Context)
        manager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.invest_recycle).layoutManager = manager
        adapter = InvestChildAdapter(view.findViewById<RecyclerView>(R.id.invest_recycle))

        val list = ArrayList<BaseResultData>()
        list.add(BaseResultData("111","222",1,"333",1,1,"2000",true,"请求成功"))
        list.add(BaseResultData("111","222",1,"333",1,1,"2000",true,"请求成功"))

        // Data goes in before the adapter is attached, so the first layout already has both rows.
        adapter.setData(list)

        view.findViewById<RecyclerView>(R.id.invest_recycle).adapter = adapter
        return view
    }


    /**
     * Nothing extra is released here, because every view lookup is local to onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }

}
