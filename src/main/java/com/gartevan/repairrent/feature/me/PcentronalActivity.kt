/*
 * Shows the signed-in user's avatar, nickname and sex from the local UserCache and sends edits to
 * other screens, reloading whenever a MessageEvent is posted on the EventBus. Each row action
 * first checks UserSession: a guest is sent to login and this screen closes. Logout and avatar
 * upload go through the injected MePresenter. Its outcome comes back through showSuccess and is
 * told apart by result type: BaseResultData clears the session and closes the screen, while
 * UploadHeaderResult stores the new photo in UserCache. onCreate injects the presenter before it
 * binds any click that can reach it.
 */
package com.gartevan.repairrent.feature.me

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.bumptech.glide.Glide
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.UploadHeaderResult
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.ui.CircleTransform
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import com.valbeto.pickphotos.pickphotos.PhotoPicker
import com.valbeto.pickphotos.pickphotos.listener.ResultListener
import kotlinx.android.synthetic.main.activity_personnal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import javax.inject.Inject

class PcentronalActivity : BaseActivity() {

    @Inject
    lateinit var presenter: MePresenter

    /**
     * Kept so that the photo picker's anonymous listener can reach the activity, because inside
     * that object `this` refers to the listener.
     */
    private lateinit var activityContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personnal)
        activityContext = this
        setupBackNavigation()
        AppManager.get().add(this)
        // Injection has to come before bindClickListeners, because presenter is lateinit and
        // reading it earlier would throw.
        injectDependencies()
        bindClickListeners();
        refreshUserInfo()
        // Registered after the first refresh, and unregistered in onDestroy, so events arrive only
        // while the screen exists.
        EventBus.getDefault().register(this)
    }

    //收到事件后刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // The event's content is ignored, and the screen simply rereads everything from the cache.
        refreshUserInfo()
    }

    private fun bindClickListeners() {
        rl_nick.setOnClickListener(View.OnClickListener {
            if(UserSession.isLoggedIn()){
                Navigator.toNickName(this)
            }else{
                // The screen closes after opening login, so a guest is not returned to it; the
                // sex, avatar and address rows below follow the same rule.
                Navigator.toLogin(this)
                finish()
            }
        })

        rl_sex.setOnClickListener(View.OnClickListener {
            if(UserSession.isLoggedIn()){
                Navigator.toSexChoose(this)
            }else{
                Navigator.toLogin(this)
                finish()
            }
        })

        rl_header.setOnClickListener(View.OnClickListener {
            if(UserSession.isLoggedIn()){
                requestPermissionAndPickPhoto()
            }else{
                Navigator.toLogin(this)
                finish()
            }
        })

        rl_personal_address.setOnClickListener(View.OnClickListener {
            if(UserSession.isLoggedIn()){
                Navigator.toAddressList(this,"N")
            }else{
                Navigator.toLogin(this)
                finish()
            }
        })

        btn_loginout.setOnClickListener(View.OnClickListener {
            if(UserSession.isLoggedIn()){
                AlertDialog.Builder(this)
                        .setMessage("确定退出登录吗？").setTitle("提示")
                        .setPositiveButton("确认") { _, _ ->
                            val mobile = UserSession.currentUser()!!.mobile!!
                            presenter.logout(mobile)
                        }.setNegativeButton("取消",null).create().show()
            }else{
                // Unlike the rows above, a guest here gets only a toast, and the screen stays
                // open.
                ToastUtils.show(this,"您还没登录,请先登录")
            }
        })
    }

    private fun requestPermissionAndPickPhoto() {
        // RxPermissions emits a single boolean for the whole request, true only when all three
        // permissions are granted, so denying any one of them leads to the toast below.
        PermissionRequester(this)
                .request("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA")
                .subscribe {
                    if (it) {
                        PhotoPicker
                                .create(this@PcentronalActivity)
                                .maxCount(1)
                                .showCamera(true)
                                .backIcon(R.mipmap.ic_back)
                                .setResultListener(object : ResultListener {
                                    // With maxCount(1) the list holds the one chosen path, so
                                    // index 0 is the pick. The local file is shown in the avatar
                                    // view at once, before any upload result arrives.
                                    override fun onResult(imagePathList: ArrayList<String>) {
                                        Glide.with(activityContext)
                                                .load(imagePathList[0]).transform(CircleTransform(activityContext)).into(iv_pc_header)
                                        presenter.uploadHeader(imagePathList[0])
                                    }

                                })
                                .start()
                    } else {
                        Toast.makeText(this@PcentronalActivity, "需要对应的权限", Toast.LENGTH_LONG).show()
                    }

                }

    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Any BaseResultData success is treated as the logout outcome: the session is cleared, the
        // server message is toasted and the screen closes.
        if(successObj is BaseResultData) {
            UserSession.clear()
            ToastUtils.show(this,successObj.msg)
            finish()
        }else if(successObj is UploadHeaderResult){
            //上传图片信息
            UserCache.saveHeader(successObj.result.photoMain)
            ToastUtils.show(this,successObj.msg)
        }


    }



    /**
     * Runs only for a logged-in session. Otherwise the views keep whatever they last showed. Each
     * field is reread through UserCache.getUser() on every access.
     */
    private fun refreshUserInfo() {
        //从缓存中取得数据展示
        if (UserSession.isLoggedIn()) {
            // A null photo URL and an empty one both fall back to the bundled ic_set_header
            // drawable, shown in the same circle crop.
            if (UserCache.getUser().photoMain != null && UserCache.getUser().photoMain != "") {
                Glide.with(this)
                        .load(UserCache.getUser().photoMain)
                        .transform(CircleTransform(this))
                        .into(iv_pc_header)
            } else {
                Glide.with(this)
                        .load(R.mipmap.ic_set_header)
                        .transform(CircleTransform(this))
                        .into(iv_pc_header)
            }

            // A null or empty sex or nickname sets empty text, so no value from an earlier refresh
            // is left on screen.
            if(UserCache.getUser().sex != null&&UserCache.getUser().sex != ""){
                tv_pc_sex.setText(UserCache.getUser().sex)
            }else{
                tv_pc_sex.setText("")
            }

            if(UserCache.getUser().nick != null&&UserCache.getUser().nick != ""){
                tv_pc_nick.setText(UserCache.getUser().nick)
            }else{
                tv_pc_nick.setText("")
            }
        }
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder().initialize(PresenterFactory(this)).build().inject(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, which pairs with the register call at the end of
        // onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }



}
