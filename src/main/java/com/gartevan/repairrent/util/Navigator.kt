/*
 * Starts the app's activities through one private helper, start, which builds an explicit Intent
 * for the target class, lets each caller add its extras and launches it from the given context.
 * Most public methods are one-line wrappers around start; toLogin, openGoodsDetailById and toOrder
 * only forward to another method. Three methods work differently: navigateBack finishes the given
 * activity, openBannerPreview shows a full-screen dialog, and dialPhone sends an implicit tel:
 * intent. start adds no FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a
 * context that is not an Activity.
 */
package com.gartevan.repairrent.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.BillList
import com.gartevan.repairrent.bean.CommodityItem
import com.gartevan.repairrent.feature.GuideActivity
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.WebViewActivity
import com.gartevan.repairrent.feature.authorize.InputCodeActivity
import com.gartevan.repairrent.feature.authorize.LoginActivity
import com.gartevan.repairrent.feature.discover.InvostDetailActivity
import com.gartevan.repairrent.feature.home.AddaddressActivity
import com.gartevan.repairrent.feature.home.AddressListActivity
import com.gartevan.repairrent.feature.home.AreaActivity
import com.gartevan.repairrent.feature.home.ChildTypeActivity
import com.gartevan.repairrent.feature.home.ConfirmOrderActivity
import com.gartevan.repairrent.feature.home.CusServiceActivity
import com.gartevan.repairrent.feature.home.EditAddActivity
import com.gartevan.repairrent.feature.home.GoodsDetailActivity
import com.gartevan.repairrent.feature.home.OrderSuccessActivity
import com.gartevan.repairrent.feature.home.ocr.UploadOcrActivity
import com.gartevan.repairrent.feature.me.LogisticDetailActivity
import com.gartevan.repairrent.feature.me.MyOrderCentActivity
import com.gartevan.repairrent.feature.me.NickNameActivity
import com.gartevan.repairrent.feature.me.OneStatusOrderActivity
import com.gartevan.repairrent.feature.me.OrderCacleActivity
import com.gartevan.repairrent.feature.me.OrderDetailActivity
import com.gartevan.repairrent.feature.me.PayActivity
import com.gartevan.repairrent.feature.me.PcentronalActivity
import com.gartevan.repairrent.feature.me.PhoneReturnActivity
import com.gartevan.repairrent.feature.me.SettingActivity
import com.gartevan.repairrent.feature.me.SexChooseActivity
import com.gartevan.repairrent.feature.me.order.OrderActivity
import com.gartevan.repairrent.feature.type.GoodsTypeActivity
import com.gartevan.repairrent.view.BigImageView

/**
 * Opens the app's screens. Each method puts exactly the extras its target screen reads, under the
 * same keys and types.
 */
class Navigator {
    companion object {

        /**
         * extras runs with the new Intent as receiver inside apply, so a caller writes
         * putExtra(...) directly; the default empty lambda sends the Intent with no extras, as for
         * openLogin.
         */
        private fun start(context: Context, target: Class<*>, extras: Intent.() -> Unit = {}) {
            context.startActivity(Intent(context, target).apply(extras))
        }

        fun toGuide(context: Context) = start(context, GuideActivity::class.java)

        fun toMain(context: Context) = start(context, MainActivity::class.java)

        /** Back to a new main screen on its Home tab; the screens above it are closed. */
        fun goHome(context: Context) = start(context, MainActivity::class.java) {
            // CLEAR_TOP alone finishes the screens above MainActivity and, unless MainActivity's
            // launch mode says otherwise, MainActivity itself, which is then created again.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /** Back to the main screen as it was left; the screens above it are closed. */
        fun goMain(context: Context) = start(context, MainActivity::class.java) {
            // Adding SINGLE_TOP keeps the existing MainActivity, which receives the Intent in
            // onNewIntent instead of being recreated.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        /**
         * Only finishes the activity; the screen below it in the task comes back.
         */
        fun navigateBack(activity: Activity) = activity.finish()

        fun openWebView(context: Context, url: String?, title: String?) = start(context, WebViewActivity::class.java) {
            // url and title may be null; putExtra stores them as null String extras.
            putExtra("url", url)
            putExtra("bannerName", title)
        }

        /**
         * MeFragment opens this when the avatar is tapped while logged out.
         */
        fun openLogin(context: Context) = start(context, LoginActivity::class.java)

        /**
         * Alias of openLogin with the same behaviour.
         */
        fun toLogin(context: Context) = openLogin(context)

        fun openInputCode(context: Context, phone: String?, result: String?) = start(context, InputCodeActivity::class.java) {
            putExtra("phone", phone)
            putExtra("result", result)
        }

        fun openInvestDetail(context: Context) = start(context, InvostDetailActivity::class.java)

        fun openChildType(context: Context, catNo: String?) = start(context, ChildTypeActivity::class.java) {
            putExtra("catNo", catNo)
        }

        /** GoodsDetailActivity reads the goods id under the key "". */
        fun openGoodsDetail(context: Context, id: String?) = start(context, GoodsDetailActivity::class.java) {
            putExtra("", id)
        }

        /**
         * Takes the id first and the context second, the reverse of openGoodsDetail.
         */
        fun openGoodsDetailById(id: String?, context: Context) = openGoodsDetail(context, id)

        /** The activity zone: its goods under its banner picture and name. */
        fun openArea(context: Context, pid: String?, bannerImg: String?, bannerName: String?) = start(context, AreaActivity::class.java) {
            putExtra("pid", pid)
            putExtra("bannerImg", bannerImg)
            // The keys are "pid", "bannerImg" and the all-lower-case "bannername", unlike the
            // "bannerName" used by openWebView; extras keys are case-sensitive, so each must match
            // what AreaActivity reads exactly.
            putExtra("bannername", bannerName)
        }

        fun openGoodsByType(context: Context, id: String?) = start(context, GoodsTypeActivity::class.java) {
            putExtra("id", id)
        }

        /** Shows the picture at position full screen; a tap closes it. */
        fun openBannerPreview(context: Context, urls: List<String>, position: Int) {
            // The full-screen theme gives a dialog with no title bar that covers the whole screen.
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val imageView = BigImageView(context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setOnClickListener { dialog.dismiss() }
            dialog.setContentView(imageView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // position must lie in 0 until urls.size: with three urls, position 3 throws
            // IndexOutOfBoundsException here, before the dialog is shown. Glide loads
            // asynchronously, so the dialog may appear empty until the picture arrives.
            Glide.with(context).load(urls[position]).into(imageView)
            dialog.show()
        }

        /**
         * MeFragment opens this from its ui_cus_service icon.
         */
        fun openCustomerService(context: Context) = start(context, CusServiceActivity::class.java)

        /** Calls the number when CALL_PHONE is granted, otherwise opens the dialer with it. */
        fun dialPhone(phone: String, context: Context) {
            // ACTION_CALL needs CALL_PHONE at run time and throws SecurityException without it;
            // ACTION_DIAL needs no permission and leaves placing the call to the user.
            val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED
            val action = if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL
            // phone is appended as is, e.g. "12345" gives tel:12345.
            context.startActivity(Intent(action, Uri.parse("tel:$phone")))
        }

        fun openConfirmOrder(context: Context, goodsName: String, goodsLogoImg: String, serviceName: String,
                             servicePrice: String, id: String, chooseItem: CommodityItem, modeType: Int) =
                start(context, ConfirmOrderActivity::class.java) {
                    // putExtra accepts chooseItem only because CommodityItem is Serializable or
                    // Parcelable; the screen gets it back with the matching getter.
                    putExtra("chooseItem", chooseItem)
                    putExtra("goodsLogoImg", goodsLogoImg)
                    putExtra("goodsName", goodsName)
                    putExtra("serviceName", serviceName)
                    putExtra("servicePrice", servicePrice)
                    putExtra("id", id)
                    // modeType goes in as an Int extra, so it must be read with getIntExtra; the
                    // other five extras apart from chooseItem are Strings.
                    putExtra("modeType", modeType)
                }

        fun toAddressList(context: Context, type: String) = start(context, AddressListActivity::class.java) {
            putExtra("type", type)
        }

        fun openAddAddress(context: Context) = start(context, AddaddressActivity::class.java)

        fun openEditAddress(context: Context, result: AddressBean.Result) = start(context, EditAddActivity::class.java) {
            // result is stored under "result" and, like chooseItem, must be Serializable or
            // Parcelable to pass through the Intent.
            putExtra("result", result)
        }

        fun openOrderSuccess(context: Context) = start(context, OrderSuccessActivity::class.java)

        fun openPhotoCapture(context: Context) = start(context, UploadOcrActivity::class.java)

        /** The order centre. */
        fun openOrders(context: Context) = start(context, MyOrderCentActivity::class.java)

        /** The order centre; no screen reads the order type given here. */
        fun toOrder(type: String, context: Context) = openOrders(context)

        /** The paged order list. */
        fun openOrderList(context: Context) = start(context, OrderActivity::class.java)

        fun openSingleStatusOrder(context: Context, orderId: String?, orderStatus: String?, returnStatus: String?,
                                  deliveryStatus: String?) = start(context, OneStatusOrderActivity::class.java) {
            putExtra("orderId", orderId)
            putExtra("orderStatus", orderStatus)
            putExtra("returnStatus", returnStatus)
            // The key is spelled "deleviryStatus", the same in openOrderDetail; it must match the
            // reader's key exactly, not the parameter name.
            putExtra("deleviryStatus", deliveryStatus)
        }

        fun openOrderDetail(context: Context, orderId: String?, orderStatus: String?, returnStatus: String?,
                            deliveryStatus: String?, repaymentType: String?) = start(context, OrderDetailActivity::class.java) {
            putExtra("orderId", orderId)
            putExtra("orderStatus", orderStatus)
            putExtra("returnStatus", returnStatus)
            putExtra("deleviryStatus", deliveryStatus)
            // Only the detail screen also receives repaymentType; the other four extras use the
            // same keys as openSingleStatusOrder.
            putExtra("repaymentType", repaymentType)
        }

        fun openOrderCancel(context: Context) = start(context, OrderCacleActivity::class.java)

        fun openLogistics(context: Context, orderId: String?) = start(context, LogisticDetailActivity::class.java) {
            // The logistics screen is keyed by "orderId", while openPhoneReturn passes an order
            // number under "orderNo".
            putExtra("orderId", orderId)
        }

        fun openPhoneReturn(context: Context, orderNo: String?) = start(context, PhoneReturnActivity::class.java) {
            putExtra("orderNo", orderNo)
        }

        fun openPayment(context: Context, repayId: String, repayItem: BillList.Result.Repayments) =
                start(context, PayActivity::class.java) {
                    putExtra("repayId", repayId)
                    // repayId is a String extra and repayItem a Serializable or Parcelable one;
                    // both parameters are non-null here.
                    putExtra("repayItem", repayItem)
                }

        fun openSettings(context: Context) = start(context, SettingActivity::class.java)

        /**
         * Opened from the Uime_set icon in MeFragment, with no extras.
         */
        fun openPersonal(context: Context) = start(context, PcentronalActivity::class.java)

        fun toNickName(context: Context) = start(context, NickNameActivity::class.java)

        fun toSexChoose(context: Context) = start(context, SexChooseActivity::class.java)
    }
}
