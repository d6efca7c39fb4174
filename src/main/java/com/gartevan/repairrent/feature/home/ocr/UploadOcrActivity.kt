/*
 * Lets the user photograph both sides of an ID card, shows each photo, reads its fields by OCR and
 * submits them for certification. onCreate requests the OCR access token, injects the presenter,
 * starts the native camera helper and then wires the views. Tapping either image opens
 * CameraActivity with the same request code, and onActivityResult tells the sides apart by the
 * returned contentType extra before calling recognize. The recognize callback fills the nullable
 * fields asynchronously, and the upload button submits only once they are set; a successful submit
 * closes the screen and opens the order list.
 */
package com.gartevan.repairrent.feature.home.ocr

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.model.IDCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.bumptech.glide.Glide
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.UploadBeanResult
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.FileUtil
import com.gartevan.repairrent.util.Navigator
import java.io.File

/**
 * 上传身份证信息和校验页面
 */
class UploadOcrActivity : BaseActivity(), OnResultListener<com.baidu.ocr.sdk.model.AccessToken> {
    private var frontImageView: ImageView? = null
    private var backImageView: ImageView? = null
    /**
     * name, idNumber, address and gender are assigned only by the front-side OCR callback, and
     * validPeriod only by the back side's.
     */
    private var name: String? = null
    private var idNumber: String? = null
    private var address: String? = null
    private var gender: String? = null
    private var validPeriod: String? = null
    /**
     * Set in onActivityResult once a capture succeeds, before recognition finishes.
     */
    private var frontImagePath: String? = null
    private var backImagePath: String? = null
    /**
     * Both sides share this code; the contentType extra, not the code, decides which side came
     * back.
     */
    private val requestCode = 102
    private val blankText = ""
    /**
     * Assigned by initInjection in onCreate, before any click listener exists.
     */
    lateinit var presenter: MePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_idinfo)
        setupBackNavigation()
        initOcr()
        initInjection()
        // Uses the license of the same OCR singleton that initOcr set up; it is released in
        // onDestroy.
        com.baidu.ocr.ui.camera.CameraNativeHelper.init(this, OCR.getInstance().license, CameraErrorListener())
        initViews()
    }

    /**
     * 初始化控件
     */
    private fun initViews() {
        frontImageView = findViewById(R.id.iv_upload_front)
        backImageView = findViewById(R.id.iv_upload_back)
        //身份证正面
        frontImageView!!.setOnClickListener {
            // The camera writes to outputFilePath, and onActivityResult asks FileUtil for the file
            // again rather than reading it from the result, so both calls must return the same
            // path.
            val intent = Intent(this@UploadOcrActivity, CameraActivity::class.java).apply {
                val file = FileUtil.getIDFrontFile(application)
                putExtra("outputFilePath",
                        file.absolutePath)
                putExtra("nativeEnable",
                        true)
                putExtra("nativeEnableManual",
                        true)
                // onActivityResult reads this contentType back from the result Intent to decide
                // which side was shot.
                putExtra("contentType",
                        "IDCardFront")
            }
            startActivityForResult(intent, requestCode)
        }
        //身份证反面
        backImageView!!.setOnClickListener {
            val intent = Intent(this@UploadOcrActivity, CameraActivity::class.java).apply {
                val file = FileUtil.getIDBackFile(application)
                putExtra("outputFilePath",
                        file.absolutePath)
                putExtra("nativeEnable",
                        true)
                putExtra("nativeEnableManual",
                        true)
                putExtra("contentType",
                        "IDCardBack")
            }
            startActivityForResult(intent, requestCode)
        }
        //确定上传按钮点击监听
        findViewById<Button>(R.id.btn_info_upload).setOnClickListener {
            // The back side's recognition, which gives validPeriod, may still be pending or have failed.
            if (!TextUtils.isEmpty(backImagePath) && !TextUtils.isEmpty(frontImagePath) && !TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(validPeriod)) {
                // A non-empty name means the front callback ran, which assigns idNumber, address
                // and gender in the same branch.
                presenter.submitCertification(blankText, frontImagePath!!, backImagePath!!, 1, name!!,
                        idNumber!!, address!!,
                        gender!!, validPeriod!!)
            } else {
                ToastUtils.show(this@UploadOcrActivity, "")
            }
        }
    }

    /**
     * 拍摄身份证照片返回处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures, empty results and other request codes are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            //获取拍摄的类型
            val contentType = data.getStringExtra("contentType")
            //点击的是照片正面还是反面
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront" == contentType) {
                    val file = FileUtil.getIDFrontFile(this)
                    frontImagePath = file.absolutePath
                    //显示身份证正面图片
                    Glide.with(this).load(frontImagePath!!).into(frontImageView!!)
                    // Recognition runs asynchronously, so the photo is shown before any fields are
                    // known.
                    recognize("front", frontImagePath!!)
                } else if ("IDCardBack" == contentType) {
                    val file = FileUtil.getIDBackFile(this)
                    backImagePath = file.absolutePath
                    recognize("back", backImagePath!!)
                    //显示身份证反面图片
                    Glide.with(this).load(backImagePath!!).into(backImageView!!)
                }
            }
        }
    }

    /**
     * 进行照片校验并获取身份证信息接口
     * @param side 正面 front 或反面 back
     * @param filePath 照片路径
     */
    private fun recognize(side: String, filePath: String) {
        // Every call builds new params, so a retaken photo of one side is read again and its
        // fields overwritten.
        val param = com.baidu.ocr.sdk.model.IDCardParams()
        param.setImageFile(File(filePath))
        param.setIdCardSide(side)
        param.setDetectDirection(true)
        param.setImageQuality(20)
        // The side reported in the result, not the side argument, chooses which fields are filled.
        OCR.getInstance().recognizeIDCard(param, object : OnResultListener<IDCardResult> {
            override fun onResult(result: IDCardResult) {
                ToastUtils.show(this@UploadOcrActivity, result.toString())
                if (result.idCardSide == "front") {
                    name = result.name.words
                    idNumber = result.idNumber.words
                    address = result.address.words
                    gender = result.gender.words
                } else if (result.idCardSide == "back") {
                    // With signDate "A" and expiryDate "B" this stores "A-B".
                    validPeriod = result.signDate.words + "-" + result.expiryDate.words
                }
            }

            // On failure the fields keep their earlier values, so a side never recognized keeps
            // the upload check failing.
            override fun onError(error: com.baidu.ocr.sdk.exception.OCRError) {
                ToastUtils.show(this@UploadOcrActivity, error.message.toString())
            }
        })
    }

    /**
     * 页面销毁时释放相机模块
     */
    override fun onDestroy() {
        // Pairs with CameraNativeHelper.init in onCreate.
        com.baidu.ocr.ui.camera.CameraNativeHelper.release()
        super.onDestroy()
    }

    /**
     * 认证信息上传成功，失败处理
     */
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Only an UploadBeanResult shows its message, finishes this screen and opens the order
        // list; other objects go only to the base handler.
        if (successObj is UploadBeanResult) {
            ToastUtils.show(this, successObj.msg)
            finish()
            Navigator.openOrderList(this)
        }
    }

    override fun showError(throwable: Throwable) {
        super.showError(throwable)
        Log.e("", "" + throwable.message)
    }

    /**
     * OCR 授权成功
     */
    override fun onResult(accessToken: com.baidu.ocr.sdk.model.AccessToken?) {
        // Receives the token result of initAccessTokenWithAkSk, because this activity is passed as
        // its listener.
        Log.e("==", "" + accessToken!!.accessToken)
    }

    /**
     * OCR 授权失败
     */
    override fun onError(error: com.baidu.ocr.sdk.exception.OCRError?) {
        Log.e("==", "" + error!!.message)
    }

    private fun initOcr() {
        // The activity is both the context and the listener, so the outcome arrives in onResult or
        // onError above.
        OCR.getInstance().initAccessTokenWithAkSk(this, this, "", "")
    }

    //注入 presenter
    private fun initInjection() {
        // Builds the component with a PresenterFactory for this activity and injects into it,
        // which fills presenter.
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

    /**
     * 相机模块出错的回调
     */
    class CameraErrorListener : com.baidu.ocr.ui.camera.CameraNativeHelper.CameraNativeInitCallback {
        override fun onError(errorCode: Int, e: Throwable?) {
            // Codes 10, 11 and 12 each get their own text; any other code falls back to its
            // decimal string.
            val msg = when (errorCode) {
                10 -> ""
                11 -> ""
                12 -> ""
                else -> errorCode.toString()
            }
        }
    }
}
