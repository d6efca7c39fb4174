package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.HomeChildTypeBean
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 获取分类商品列表
 */
class CategoryGoodsFetcher(val catNo :String,val pageNo:Int,val pageSize:Int) : f_2<HomeChildTypeBean>{
    private val apiService  =AppApplication().httpApiService

    override fun a(emitter: e_2<HomeChildTypeBean>) {
        val params : ArrayMap<String, Any> = ArrayMap()
        params["catNo"]=catNo
        params["pageNo"]=pageNo
        params["pageSize"]=pageSize
        params["method"] = "commodity.getCommodityListByCatNo"
        // catNo, pageNo and pageSize are all put before signing, and none is range-checked, so
        // zero or negative page values are signed and sent as given.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)

        val observer : d_2<HomeChildTypeBean> = apiService.getCommodityListByCatNo(ApiConstants.baseUrl,params)
                .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

        // Failures are forwarded without being printed.
        b_2.a(observer,{
            emitter.a(it)
        }, {it->
            emitter.a(it)
        })
    }
  }
