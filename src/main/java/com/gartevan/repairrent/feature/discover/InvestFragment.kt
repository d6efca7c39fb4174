/*
 * Builds a vertical RecyclerView list through InvestAdapter and fills it with five identical
 * BaseResultData entries built in place. Clicking any item opens the invest detail screen. The
 * adapter field is created in onCreateView, so it is null until the view exists.
 */
package com.gartevan.repairrent.feature.discover

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.InvestAdapter
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.util.Navigator
import kotlinx.android.synthetic.main.fragment_invost.view.*

class InvestFragment : MvpFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val view =  inflater.inflate(R.layout.fragment_invost, container, false)
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view.invost_recy.layoutManager = linearLayoutManager
        adapter = InvestAdapter(view.invost_recy)
        // Placeholder entries for the list
        val investlists = arrayListOf<BaseResultData>(BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"),BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功")
                ,BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功")
                ,BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"),
                BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"))
        // The data goes in before the adapter is attached to the list, and the !! holds because
        // the adapter was assigned just above.
        adapter!!.setData(investlists)
        view.invost_recy.adapter = adapter
        // The click lambda ignores which item was tapped, so every row opens the same screen.
        adapter!!.setClickListener {
            Navigator.openInvestDetail(activity)
        }
        return view
    }

    private var adapter : InvestAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
