/*
 * Builds a list screen of tappable rows and shows the app's cache size in one of them. Each row
 * gets a click handler that opens another screen or web page through Navigator, or shows a toast
 * saying the feature is not yet available. The cache row instead asks for confirmation before
 * clearing the cache through CacheUtils and refreshing the shown size. Nothing is kept in fields;
 * the handlers capture the inflated view and read activity when tapped.
 */
package com.gartevan.repairrent.feature.me

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.CacheUtils

/**
 * A simple [Fragment] subclass.
 *
 */
public class SettingsFragment : MvpFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(
            R.layout.fragment_teanent, container,
            false
        )

        val tvPcCache = v
            .findViewById<TextView>(R.id.tv_pc_cache)
        // The size is read once here; afterwards only the clear-cache dialog updates this label.
        tvPcCache.setText(CacheUtils.getTotalCacheSize(activity))// 设置文件缓存大小

        // 设置
        v.findViewById<RelativeLayout>(R.id.relay_set).setOnClickListener {
            Navigator.openSettings(activity)
        }
        // 购买订单
        v.findViewById<RelativeLayout>(R.id.relay_buyorder).setOnClickListener {
            ToastUtils.showToast(activity, "暂无此功能")
        }
        // 帮助中心
        v.findViewById<RelativeLayout>(R.id.relay_help).setOnClickListener {
            // Opens a fixed help page, passing the same title as the row.
            Navigator.openWebView(activity, "http://www.company.example/app/help.html", "帮助中心")
        }
        // 我的订单
        v.findViewById<RelativeLayout>(R.id.relay_myorder).setOnClickListener {
            Navigator.openOrders(activity)
        }
        // 优惠劵
        v.findViewById<RelativeLayout>(R.id.relay_coupon).setOnClickListener {
            ToastUtils.showToast(activity, "抱歉，暂无此功能")
        }
        // 我的收藏
        v.findViewById<RelativeLayout>(R.id.relay_mycollect).setOnClickListener {
            ToastUtils.showToast(activity, "抱歉，暂无此功能")
        }
        // 分享
        v.findViewById<RelativeLayout>(R.id.relay_share).setOnClickListener {
            ToastUtils.showToast(activity, "抱歉，暂无此功能")
        }
        // 芝麻信用
        v.findViewById<RelativeLayout>(R.id.relay_sesame).setOnClickListener {
            ToastUtils.showToast(activity, "抱歉，暂无此功能")
        }
        // 身份证
        v.findViewById<RelativeLayout>(R.id.relay_identity_card).setOnClickListener {
            ToastUtils.showToast(activity, "抱歉，暂无此功能")
        }
        // 清除缓存
        v.findViewById<RelativeLayout>(R.id.rl_clearCache).setOnClickListener {
            // A new dialog is built on each tap; the negative button has a null listener, so it
            // only dismisses the dialog.
            val dialog = AlertDialog.Builder(activity).setMessage("是否要清除当前应用缓存？").setTitle("提示")
                .setPositiveButton("确认", { dialog, which ->
                    CacheUtils.clearAllCache(activity)
                    // Clearing is followed by a fresh size read, and the label changes only if
                    // that read is exactly "0K"; any other string leaves the old size on screen.
                    if (CacheUtils.getTotalCacheSize(activity) == "0K") {
                        v.findViewById<TextView>(R.id.tv_pc_cache).setText(
                            CacheUtils
                                .getTotalCacheSize(activity)
                        )
                    }
                }).setNegativeButton("取消", null)
                .create()

// 显示
            dialog.show()
        }
        // 客户服务
        v.findViewById<RelativeLayout>(R.id.rl_service_center).setOnClickListener {
            Navigator.openCustomerService(activity)
        }
        // 关于我们
        v.findViewById<RelativeLayout>(R.id.rl_aboutus).setOnClickListener {
            // Same call as the help row, with the site's main page and its own title.
            Navigator.openWebView(activity, "http://www.company.example", "关于我们")
        }
        return v
    }
}
