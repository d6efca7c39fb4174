/*
 * Shows a vertical RecyclerView list through IosAreaAdapter. The list is filled with five
 * identical BaseResultData records built directly in onCreate, so no presenter, injection or
 * network call is involved. The adapter is given the RecyclerView in its constructor, receives the
 * data, and only then is attached.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.IosAreaAdapter
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.feature.BaseActivity
import kotlinx.android.synthetic.main.activity_relea.*
import java.util.ArrayList

class ReleaAreaActivity : BaseActivity() {

    private var adapter: IosAreaAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relea)
        setupBackNavigation()
        adapter = IosAreaAdapter(rc_relea)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rc_relea.layoutManager = layoutManager
        // The five records are equal field for field, so every row the adapter draws looks the
        // same.
        val lists: ArrayList<BaseResultData> = ArrayList()
        lists.add(BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"))
        lists.add(BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"))
        lists.add(BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"))
        lists.add(BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"))
        lists.add(BaseResultData("1","222",11,"2",10,10,"2000",true,"接受成功"))
        adapter!!.setData(lists)
        // Attached after setData, so the first layout pass already sees all five items.
        rc_relea.adapter = adapter
    }
}
