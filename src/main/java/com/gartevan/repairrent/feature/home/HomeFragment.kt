/*
 * Drives a home screen made of a banner carousel, four category shortcuts and a refreshable list
 * of activities, all filled from results the injected presenter hands back. onCreateView injects
 * the presenter, starts the activity, type and banner loads, and posts a delayed message whose
 * handler asks for the configuration used to check the version. Each result reaches showSuccess,
 * which branches on its type to fill the banner, the list, the category header or an update
 * dialog. The header is built only when the adapter calls back through ItemView, so its view
 * fields stay null until then. Pull-to-refresh and the retry button clear the list and repeat the
 * same three loads.
 */
package com.gartevan.repairrent.feature.home

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.ActivityAdapter
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.bean.BaseConfiguration
import com.gartevan.repairrent.bean.HomeBanerData
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.service.UpdateDownloadService
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.banner.Banner
import com.gartevan.repairrent.view.banner.callbacks.PageScrollListener
import com.gartevan.repairrent.view.banner.view.BannerItem
import com.gartevan.repairrent.view.ui.CircleTransform
import com.gartevan.repairrent.view.ui.ZoomBannerStyle
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.fragment_home.view.*

class HomeFragment : MvpFragment(),
    ViewPager.OnPageChangeListener,
    SwipeRefreshLayout.OnRefreshListener,
    PageScrollListener,
    RecyclerArrayAdapter.ItemView {

    // Set by initInjector; any presenter call before it throws, because the property is lateinit.
    @Inject
    lateinit var mPresenter: HomePresenter
    // The header view fields below are filled in onCreateView(parent), which runs only when the
    // adapter builds its header.
    private var banner: Banner? = null
    private var mAdapter: ActivityAdapter? = null
    private var pc_label: TextView? = null
    private var coldplay_label: TextView? = null
    private var film_label: TextView? = null
    private var phone_label: TextView? = null
    private var pc_image: ImageView? = null
    private var coldplay_image: ImageView? = null
    private var film_image: ImageView? = null
    private var phone_image: ImageView? = null
    // The category numbers stay null until a Typeparent result arrives; until then, a tap on a
    // category does nothing.
    private var phone_cat_no: String? = null
    private var pc_cat_no: String? = null
    private var coldplay_cat_no: String? = null
    private var film_cat_no: String? = null
    private var phone_img_url: String? = null
    private var pc_img_url: String? = null
    private var coldplay_img_url: String? = null
    private var film_img_url: String? = null
    // Kept so that onPageClicked can map a page position back to its item; the banner pages are
    // built in the same order as this list.
    private var bannerItems: List<HomeBanerData.Result.Item>? = null

    // Tag for the delayed message sent in onCreateView; handleMessage ignores any message whose
    // what differs.
    private val refreshWhat = 1000
    // The no-argument Handler binds to the Looper of the thread that creates the fragment, so
    // handleMessage runs on that thread.
    private val refreshHandler = object : Handler() {

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == refreshWhat) {
                // The configuration result comes back through showSuccess as BaseConfiguration,
                // where the version is compared.
                mPresenter!!.loadConfiguration()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // Must come before the presenter calls below, since mPresenter is only assigned here.
        initInjector()
        mPresenter.loadActivities(1)
        mPresenter.loadTypes()
        mPresenter.loadBanners(1)

        // Delivered 2000 ms later through refreshHandler.
        val message = Message()
        message.what = refreshWhat
        refreshHandler.sendMessageDelayed(message, 2000)//发延迟信息，检查更新

        mAdapter = ActivityAdapter(activity)
        // Registering this fragment as a header makes the adapter call onCreateView(parent) and
        // onBindView for the header row.
        mAdapter!!.addHeader(this)
        val lm = LinearLayoutManager(activity)
        lm.orientation = LinearLayoutManager.VERTICAL

        rootView.UiHomeRecycle!!.layoutManager = lm
        val easyRecyclerView = rootView.UiHomeRecycle
        // A pull on the list calls onRefresh.
        easyRecyclerView!!.setRefreshListener(this)
        rootView!!.UiHomeRecycle!!.adapterWithProgress = mAdapter

        rootView.btn_refresh!!.setOnClickListener {
            // The list is cleared first because showSuccess appends activities with addAll;
            // without it, old items would stay above the new ones.
            mAdapter!!.clear()
            mPresenter.loadActivities(1)
            mPresenter.loadBanners(1)
            mPresenter.loadTypes()
        }
        return rootView
    }

    // Builds the header row, caches its banner, label and image views, and wires each category
    // area to open its child-type screen. Each click reads its category-number field when tapped,
    // so the values set later by a Typeparent result are used, and empty values skip navigation.
    override fun onCreateView(parent: ViewGroup): View {
        val headerView = LayoutInflater.from(activity)
            .inflate(R.layout.view_header_home, parent, false)
        banner = headerView.findViewById(R.id.banner)
        pc_label = headerView.findViewById(R.id.tv_home_pc)
        coldplay_label = headerView.findViewById(R.id.tv_home_coldplay)
        film_label = headerView.findViewById(R.id.tv_home_film)
        phone_label = headerView.findViewById(R.id.tv_home_phone)
        coldplay_image = headerView.findViewById(R.id.iv_home_coldplay)
        film_image = headerView.findViewById(R.id.iv_home_film)
        pc_image = headerView.findViewById(R.id.iv_home_pc)
        phone_image = headerView.findViewById(R.id.iv_home_phone)
        headerView.findViewById<RelativeLayout>(R.id.Relay_coldplay).setOnClickListener {
            if (!TextUtils.isEmpty(coldplay_cat_no)) {
                Navigator.openChildType(activity!!, coldplay_cat_no!!)
            }
        }

        headerView.findViewById<RelativeLayout>(R.id.Relay_film).setOnClickListener {
            if (!TextUtils.isEmpty(film_cat_no)) {
                Navigator.openChildType(activity!!, film_cat_no!!)
            }
        }

        headerView.findViewById<RelativeLayout>(R.id.Relay_home_pc).setOnClickListener {
            if (!TextUtils.isEmpty(pc_cat_no)) {
                Navigator.openChildType(activity!!, pc_cat_no!!)
            }
        }

        headerView.findViewById<RelativeLayout>(R.id.Relay_phone).setOnClickListener {
            if (!TextUtils.isEmpty(phone_cat_no)) {
                Navigator.openChildType(activity!!, phone_cat_no!!)
            }
        }
        // Page scroll events from the banner go to the three ViewPager callbacks below, which only
        // log.
        banner!!.setOnPageChangeListener(this)
        return headerView
    }

    override fun onBindView(headerView: View?) {
        Log.e("", "onBindView")
    }

    // Swaps the list for the no-network view only when the network is down; other errors leave the
    // layout unchanged.
    override fun showError(error: Throwable) {
        super.showError(error)
        if (!isNetworkAvailable()) {
            home_no_net!!.visibility = View.VISIBLE
            UiHomeRecycle!!.visibility = View.GONE
        }
    }

    // Any success first restores the list and hides the no-network view, then acts on the result's
    // type.
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        home_no_net!!.visibility = View.GONE
        UiHomeRecycle!!.visibility = View.VISIBLE
        when (successObj) {
            is HomeBanerData -> {
                val mBannerDataList = ArrayList<BannerItem>()
                // Only the first result group is used for the banner.
                val result = successObj.result[0]
                bannerItems = result.itemList
                for (i in bannerItems!!.indices) {
                    val bi = BannerItem()
                    // Both URLs are built from successObj.imgSrc plus a relative path, e.g.
                    // "base/" + "a.jpg" gives "base/a.jpg"; the title holds the background URL and
                    // the subtitle the image URL.
                    bi.title = successObj.imgSrc + bannerItems!![i].backgroundUrl
                    bi.subtitle = successObj.imgSrc + bannerItems!![i].imgUrl
                    mBannerDataList.add(bi)
                }
                // setPageListener(this) routes page taps to onPageClicked.
                banner!!
                    .addBanners(mBannerDataList)
                    .setStyle(ZoomBannerStyle())
                    .setPageListener(this)
                    .run()
            }
            is ActivityData -> {
                // Stored before addAll, so the new prefix is in place before the added items are
                // bound.
                AppConstants.activityImgSrc = successObj.imgSrc
                mAdapter!!.addAll(successObj.result)
            }

            is Typeparent -> {
                // Positions are fixed: index 0 is phone, 1 is pc, 2 is coldplay and 3 is film, so
                // result must hold at least four entries.
                phone_label!!.text = successObj.result[0].name
                pc_label!!.text = successObj.result[1].name
                coldplay_label!!.text = successObj.result[2].name
                film_label!!.text = successObj.result[3].name
                phone_cat_no = successObj.result[0].catNo
                pc_cat_no = successObj.result[1].catNo
                coldplay_cat_no = successObj.result[2].catNo
                film_cat_no = successObj.result[3].catNo
                phone_img_url = successObj.result[0].catImg
                pc_img_url = successObj.result[1].catImg
                coldplay_img_url = successObj.result[2].catImg
                film_img_url = successObj.result[3].catImg
                // Each category image is loaded by Glide into its ImageView through
                // CircleTransform.
                Glide.with(activity).load(phone_img_url!!).transform(CircleTransform(activity)).into(phone_image!!)
                Glide.with(activity).load(pc_img_url!!).transform(CircleTransform(activity)).into(pc_image!!)
                Glide.with(activity).load(coldplay_img_url!!).transform(CircleTransform(activity)).into(coldplay_image!!)
                Glide.with(activity).load(film_img_url!!).transform(CircleTransform(activity)).into(film_image!!)
            }
            is BaseConfiguration -> {
                // result[0] is read as "version,path": with "12,app.apk" and a current version of
                // 11, serverVersion is 12, the URL is imgSrc + "app.apk", and the dialog is shown;
                // an equal or lower server version shows nothing.
                val currentVersion: Int = UserSession.getCurrentVersion(activity!!)
                val segments = successObj.result[0].split(",")
                val serverVersion = segments[0].toInt()
                val downloadurl = successObj.imgSrc + segments[1]
                if (serverVersion > currentVersion) {
                    showUpdateDialog(getString(R.string.find_version), downloadurl)
                }
            }
        }
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        // The message is also shown as a toast in this fragment's activity.
        ToastUtils.toast(activity!!, msg)
    }


    // Builds a component around PresenterFactory(this) and injects mPresenter into this fragment.
    private fun initInjector() {
        ActivityComponentImpl
            .builder()
            .initialize(PresenterFactory(this))
            .build()
            .inject(this)
    }

    // The three page-change callbacks only log; page taps are handled in onPageClicked.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.e("==", "PageScrolled")
    }

    override fun onPageSelected(position: Int) {
        Log.e("==", "PageSelected")
    }

    override fun onPageScrollStateChanged(state: Int) {
        Log.e("==", "PageScrollStateChanged")
    }

    // Same reload as the retry button: clear the list, then load activities, banners and types
    // again.
    override fun onRefresh() {
        mAdapter!!.clear()
        mPresenter.loadActivities(1)
        mPresenter.loadBanners(1)
        mPresenter.loadTypes()
    }

    // currentPosition indexes bannerItems directly, which relies on the banner pages matching that
    // list one to one.
    override fun onPageClicked(currentPosition: Int) {
        val item = bannerItems!![currentPosition]
        // A "webLinks" item opens its data in a web view.
        if (item.flag == "webLinks") {
            Navigator.openWebView(activity!!, item.data, "")
        } else if (item.flag == "") {
            Navigator.openGoodsDetail(activity, item.data)
        }
    }

    override fun onStop() {
        super.onStop()
        // The null check covers a fragment stopped before the adapter built the header.
        if (banner != null)
            banner!!.recycle()
    }

    // Shows a dialog with the update message; the update button, once write-storage permission is
    // granted, starts UpdateDownloadService with the download URL.
    private fun showUpdateDialog(msg: String, downloadUrl: String) {
        val dialog = AlertDialog.Builder(activity, R.style.AreaDialog).create()
        // show() comes before setContentView, and the views are looked up only after the custom
        // layout is set on the dialog's window.
        dialog.show()
        dialog.window.setContentView(R.layout.dialog_find_version)
        val imgClose = dialog.findViewById<ImageView>(R.id.iv_close)
        imgClose.setOnClickListener(DialogDismissListener(dialog))
        val version_msg = dialog.findViewById<TextView>(R.id.tv_version_msg)
        version_msg.text = msg
        val btn_to_update = dialog.findViewById<Button>(R.id.btn_to_update)
        // The dialog is dismissed before the permission request, so the system prompt is not shown
        // over it.
        btn_to_update.setOnClickListener {
            dialog.dismiss()
            val rxPermission = com.tbruyelle.rxpermissions2.RxPermissions(activity)
            rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        val downLoadIntent = Intent(activity, UpdateDownloadService::class.java)
                        // The service reads the URL from the extra under
                        // AppConstants.updateAppUrlKey.
                        downLoadIntent.putExtra(AppConstants.updateAppUrlKey, downloadUrl)
                        activity.startService(downLoadIntent)
                    } else {
                        ToastUtils.toast(activity!!, "")
                    }
                }
        }
    }

}
