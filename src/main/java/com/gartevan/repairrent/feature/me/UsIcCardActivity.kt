/*
 * Builds the identity-upload screen: each photo row asks for storage and camera permissions before
 * picking an image. The bust row opens PhotoPicker with a single-image, croppable picker. The
 * student-card and ID rows go through requestPermissionAndPick with their request code, and
 * onActivityResult uses the same codes to hide the matching row on RESULT_OK. MePresenter is
 * injected in onCreate, and its results arrive through showSuccess, showToast and showError, which
 * log before delegating.
 */
package com.gartevan.repairrent.feature.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.UploadBeanResult
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import javax.inject.Inject

class UsIcCardActivity : BaseActivity(), View.OnClickListener {
    /**
     * Fixed at true, so onCreate shows the identity section and the confirm row.
     */
    private val identityRequired = true
    @Inject
    lateinit var presenter: MePresenter
    /**
     * These four codes identify the image source, both when requesting in requestPermissionAndPick
     * and when matching in onActivityResult.
     */
    val requestCodeMicro = 101
    val requestCodeStuCard = 102
    val requestCodeIdBack = 103
    val requestCodeIdFront = 104
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN pans the window to keep the focused field visible instead of resizing the
        // layout when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_users_idcard)
        setupBackNavigation()
        AppManager.get().add(this)
        injectDependencies()

        if (identityRequired) {
            findViewById<LinearLayout>(R.id.Ui_identity_linear).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_usconfirmRe).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.Ui_identity_linear).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_usconfirmRe).visibility = View.GONE
        }

        // The activity is the single listener for all five views, and onClick tells them apart by
        // view id.
        findViewById<RelativeLayout>(R.id.rl_bust).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_stu_card).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_idfront).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_idback).setOnClickListener(this)
        findViewById<Button>(R.id.btn_usconfirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is force-unwrapped, so a null view throws; ids without a branch do nothing.
        when (v!!.id) {
            // RxPermissions emits one Boolean for all three permissions, true only when every one
            // is granted.
            R.id.rl_bust -> com.tbruyelle.rxpermissions2.RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe { granted ->
                        if (granted!!) {
                            // maxCount(1) limits the picker to one image, and the selection comes
                            // back through ImageSelectCallback rather than onActivityResult.
                            com.valbeto.pickphotos.pickphotos.PhotoPicker.create(this@UsIcCardActivity)
                                    .maxCount(1)
                                    .showCamera(true)
                                    .setCropEnabled(true)
                                    .backIcon(R.mipmap.ic_back)
                                    .setResultListener(ImageSelectCallback())
                                    .start()
                        } else {
                            ToastUtils.show(this@UsIcCardActivity, "需要权限")
                        }
                    }
            R.id.rl_stu_card -> requestPermissionAndPick(requestCodeStuCard)
            R.id.rl_idback -> requestPermissionAndPick(requestCodeIdBack)
            R.id.rl_idfront -> requestPermissionAndPick(requestCodeIdFront)
        }
    }

    /**
     * Requests the same three permissions as the bust row and branches on the given request code
     * once they are granted; a refusal shows a toast.
     */
    fun requestPermissionAndPick(requestCode: Int) {
        com.tbruyelle.rxpermissions2.RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted!!) {
                        when (requestCode) {
                            requestCodeMicro -> {
                            }
                            requestCodeStuCard -> {
                            }
                            requestCodeIdBack -> {
                            }
                            requestCodeIdFront -> {
                            }
                            else -> {
                            }
                        }
                    } else {
                        ToastUtils.show(this@UsIcCardActivity, "需要对应的权限")
                    }
                }


    }


    /**
     * 接收图片返回信息
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.e("LGS", "结果返回")
        // Each check needs both a matching request code and RESULT_OK, so cancelled or failed
        // picks change nothing.
        if (requestCode == this.requestCodeMicro && resultCode == Activity.RESULT_OK) {
        }
        if (requestCode == this.requestCodeStuCard && resultCode == Activity.RESULT_OK) {
            val stu_card = findViewById<RelativeLayout>(R.id.rl_stu_card)
            stu_card.visibility = View.GONE
        }
        if (requestCode == this.requestCodeIdBack && resultCode == Activity.RESULT_OK) {
            val id_card_back = findViewById<RelativeLayout>(R.id.rl_idback)
            id_card_back.visibility = View.GONE
        }
        if (requestCode == this.requestCodeIdFront && resultCode == Activity.RESULT_OK) {
            // For the front ID only the add image inside the row is hidden, not the whole row,
            // unlike the student-card and back-ID rows.
            val id_card_front = findViewById<ImageView>(R.id.Ui_image_addfront)
            id_card_front.visibility = View.GONE
        }
        // The base handling runs after this screen's visibility changes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Declared as a nested class rather than an inner one, so it holds no reference to the
     * activity.
     */
    private class ImageSelectCallback : com.valbeto.pickphotos.pickphotos.listener.ResultListener {
        override fun onResult(imageList: ArrayList<String>) {

            // Takes the first path, and an empty list throws IndexOutOfBoundsException.
            val image = imageList[0];
        }
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this@UsIcCardActivity))
                .build().inject(this)
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Every result is logged before it is type-checked; only an UploadBeanResult shows its msg
        // as a toast.
        Log.e("LGS", "成功结果" + successObj.toString())
        if (successObj is UploadBeanResult) {
            ToastUtils.show(this, successObj.msg)
        }
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        Log.e("LGS", "msg=" + msg)
    }

    /**
     * Falls back to toString when the throwable has no message, because Log.e needs a non-null
     * string.
     */
    override fun showError(e: Throwable) {
        super.showError(e)
        Log.e("LGS", e.message ?: e.toString())
    }
}
