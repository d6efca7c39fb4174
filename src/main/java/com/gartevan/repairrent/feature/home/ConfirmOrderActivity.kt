/*
 * Drives a rental checkout: it shows the chosen goods and price, collects a delivery address and
 * an emergency contact, and then runs a chain of Alipay authorisation, certification, order,
 * contract-signing and deposit-freezing steps. Each step is started by a HomePresenter call, and
 * its answer comes back through showSuccess, which branches on the result type and usually starts
 * the next call. The steps that leave the app return through onNewIntent, which chooses the next
 * step by inspecting the returned data string. The steps share state through the nullable fields,
 * such as certificationUrl, certBizNo, orderNo, orderId, payUrl and signBizNo, and each step
 * expects the earlier ones to have filled them. The Alipay authorisation result runs on a worker
 * thread and is handed back to the main thread through messageHandler.
 */
package com.gartevan.repairrent.feature.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.alipay.sdk.app.AuthTask
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.CertifiCationUrl
import com.gartevan.repairrent.bean.CommodityItem
import com.gartevan.repairrent.bean.FrozenFundsResult
import com.gartevan.repairrent.bean.GenerateOrder
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.bean.UsersignBean
import com.gartevan.repairrent.bean.VerifySuccessBean
import com.gartevan.repairrent.bean.ZhifuInfo
import com.gartevan.repairrent.bean.ZhimaCredit
import com.gartevan.repairrent.bean.ZmContractSign
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.SignUtils
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.util.pay.AlipayResult
import com.gartevan.repairrent.util.pay.OrderSigner
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_confirm_order.*

class ConfirmOrderActivity : BaseActivity() {

    // chooseId and modeType come from the launching intent. Together with commodityId and the
    // three emergency-contact fields below, they are the arguments passed to generateOrder once
    // certification has been verified.
    private var chooseId: String? = null
    private var modeType: Int? = null
    private var commodityId: String? = null
    private var emergencyPhone: String? = null
    private var emergencyName: String? = null
    private var relationship: String? = null

    // These request codes tell apart the results in onActivityResult. alipayRequestCode also
    // serves as the Message.what value that carries the authorisation result to messageHandler.
    private val contactRequestCode = 1000
    private val addressRequestCode = 1001 //点击地址管理时
    private val alipayRequestCode = 1002

    // These fields are filled from the GenerateOrder response and read later by the UsersignBean
    // branch and by onNewIntent. They stay null until an order is generated, so the !! reads that
    // use them only work when the steps arrive in order.
    private var payUrl: String? = null
    private var resultCode: String? = null
    private var orderId: String? = null
    private var orderNo: String? = null
    private var certifyUrl: String? = null
    private var certificationUrl: String? = null
    // zhimaScore is set only by the ZhimaCredit branch, and the submit button refuses to proceed
    // while it is empty. authCode is the Alipay authorisation result passed to checkZhimaCredit.
    private var zhimaScore: String? = null
    private var authCode: String? = null

    @Inject
    lateinit var mpresenter: HomePresenter

    // sesameUrl is opened by linkTv. certBizNo is passed to verifyBizNo when certification
    // returns. signBizNo is passed to signUserAgreement when contract signing returns.
    private var sesameUrl: String? = null
    private var certBizNo: String? = null
    private var signBizNo: String? = null

    private var totalPrice: Double? = null

    @SuppressLint("SetTextI18n")
    private fun bindGoodsInfo() {
        // The launching intent must carry a "chooseItem" parcelable, because this line is not
        // null-checked before chooseItem.id is read.
        val chooseItem: CommodityItem = intent.extras.getParcelable("chooseItem")
        commodityId = chooseItem.id
        Glide.with(this).load(intent.getStringExtra("goodsLogoImg")).into(iv_goods)
        tv_goods_name.text = intent.getStringExtra("goodsName")
        tv_goods_price.text = this.getString(R.string.commodity_value) + chooseItem.price + "元"
        tv_rent_price.text = chooseItem.shopPrice.toString() + "元/期"

        if (intent.getStringExtra("serviceName") != null && intent.getStringExtra("serviceName") != "") {
            tv_insurance.text = "意外保险（" + intent.getStringExtra("serviceName") + ")"
        } else {
            tv_insurance.text = "意外保险"
        }

        if (intent.getStringExtra("servicePrice") != null && intent.getStringExtra("servicePrice") != "") {
            tv_insurance_price.text = intent.getStringExtra("servicePrice") + "元"
        } else {
            tv_insurance_price.text = "0.0元"
        }

        totalPrice = if (intent.getStringExtra("servicePrice") != null && intent.getStringExtra("servicePrice") != "") {
            chooseItem.shopPrice + (intent.getStringExtra("servicePrice").toDouble())
        } else {
            chooseItem.shopPrice
        }

        tv_first_money.text = "¥" + UserSession.appVersion.formatAmount(totalPrice!!) + "元"

        // The two lists are paired by index with no separator between pairs. For example,
        // properties "A,B" and propertieNames "x,y" produce "A:xB:y". properties needs at least as
        // many comma parts as propertieNames, or key[it] goes out of range.
        val names: List<String> = chooseItem.propertieNames.split(",")
        val key: List<String> = chooseItem.properties.split(",")
        val s = StringBuilder()
        (0 until (names.lastIndex + 1)).forEach {
            s.append(key[it]).append(":").append(names[it])
        }
        tv_good_property.text = s.toString()
        // The lease count is taken from the last comma-separated name, so in the example above it
        // is "y".
        tv_number_of_lease.text = names[names.lastIndex]

        chooseId = intent.getStringExtra("id")

        // modeType falls back to 1 when the intent has no modeType extra.
        modeType = intent.getIntExtra("modeType", 1)
    }

    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN pans the window rather than resizing the layout when the keyboard opens over
        // the contact fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_confirm_order)
        setupBackNavigation()

        AppManager.get().add(this)

        // Injection has to run before bindGoodsInfo and the load calls, because mpresenter is
        // lateinit and the click handlers and showSuccess rely on it.
        injectComponent()

        bindGoodsInfo()
        // These four requests answer independently through showSuccess: AddressBean fills the
        // address, CertifiCationUrl fills certificationUrl, ZhifuInfo fills the Alipay values in
        // AppConstants, and SesameBean fills sesameUrl.
        mpresenter.loadAddresses()
        mpresenter.loadCertification()
        mpresenter.loadPaymentInfo()
        mpresenter.loadSesameCredit()
        bindClickListeners()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == contactRequestCode) {
            if (data == null) {
                return
            }
            // 获取选择联系人的数据
            val uri = data.data
            // SignUtils.getContactInfo is expected to return the name at index 0 and the phone at
            // index 1.
            val contacts = SignUtils.getContactInfo(this, uri)
            if (contacts != null) {
                et_mergency_name.setText(contacts[0])
            }
            // All spaces are stripped from the phone number, so "123 456 789" becomes "123456789"
            // before it is validated on submit.
            if (contacts?.get(1) != null) {
                tv_emergency_phone.setText(contacts[1].replace(" ".toRegex(), ""))
            }
        } else if (requestCode == addressRequestCode) {
            if (data == null) {
                return
            }
            // This shows the address the user picked in AddressListActivity. Unlike the
            // default-address branch in showSuccess, the phone line here carries a label prefix.
            rl_no_address.visibility = View.GONE
            rl_address.visibility = View.VISIBLE
            tv_receiver_phone.text = "联系电话:" + data.getStringExtra("phone")
            tv_receiver.text = "收货人:" + data.getStringExtra("reciver")
            tv_reiver_add.text = "收货地址：" + data.getStringExtra("address")
        }
    }

    // The handler is created while the activity is being constructed on the main thread, so
    // handleMessage runs on the main thread even though startAlipayAuth posts from a worker
    // thread.
    private val messageHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == alipayRequestCode) {
                val payResult = AlipayResult(msg.obj as MutableMap<String, String>, true)
                // The score check runs only when resultStatus is "9000" and resultCode is "200".
                // Any other pair just shows a failure toast.
                if (TextUtils.equals(payResult.resultStatus, "9000")
                        && TextUtils.equals(payResult.resultCode, "200")) {
                    authCode = payResult.result
                    ToastUtils.showToast(this@ConfirmOrderActivity, "授权成功")
                    mpresenter.checkZhimaCredit(authCode!!, commodityId!!)
                } else {
                    ToastUtils.showToast(this@ConfirmOrderActivity, "授权失败")
                }
            }
        }
    }

    private fun bindClickListeners() {
        rl_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ConfirmOrderActivity, AddressListActivity::class.java)
                intent.putExtra("type", "Y")
                startActivityForResult(intent, addressRequestCode)
            }
        })

        rl_no_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@ConfirmOrderActivity, AddressListActivity::class.java)
                intent.putExtra("type", "Y")
                startActivityForResult(intent, addressRequestCode)
            }
        })

        linkTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The link has no address until the sesame-credit request has answered.
                sesameUrl?.let { openUrl(it) }
            }

        })

        btn_choose_spec.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The checks run in this order: address present, credit score fetched,
                // certification URL loaded, contact fields filled, phone valid, agreement ticked.
                // The first check that fails stops the tap, and a missing certificationUrl stops
                // it without any message.
                if (tv_receiver_phone.text.isNotEmpty() && tv_receiver.text.isNotEmpty() && tv_reiver_add.text.isNotEmpty()) {
                    if (TextUtils.isEmpty(zhimaScore)) {
                        ToastUtils.showToast(this@ConfirmOrderActivity, "请先获取芝麻信用分")
                        return
                    }

                    if (certificationUrl == null) {
                        return
                    }
                    if (tv_emergency_phone.text.isEmpty() || et_mergency_name.text.isEmpty() || et_relayship.text.isEmpty()) {
                        ToastUtils.showToast(this@ConfirmOrderActivity, "请输入紧急联系人和联系人号码，与紧急联系人关系")
                        return
                    }
                    emergencyPhone = tv_emergency_phone.text.toString().trim()
                    emergencyName = et_mergency_name.text.toString().trim()
                    relationship = et_relayship.text.toString().trim()

                    // The phone is validated from the raw text, while the values stored above are
                    // trimmed.
                    if (!UserSession.isValidPhone(tv_emergency_phone.text.toString())) {
                        ToastUtils.showToast(this@ConfirmOrderActivity, "请输入正确的手机号码")
                        return
                    }
                    if (!check_argment.isChecked) {
                        ToastUtils.showToast(this@ConfirmOrderActivity, "请先同意《用户租赁及服务协议》")
                        return
                    }

                    // Certification continues outside the app. Its return arrives in onNewIntent
                    // with "biz_content" in the data, which then calls verifyBizNo.
                    UserSession.appVersion.openCertifyUrl(this@ConfirmOrderActivity, certificationUrl!!)

                } else {
                    ToastUtils.showToast(this@ConfirmOrderActivity, "请先添加收货地址和收货信息")
                    return
                }
            }
        })

        ic_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The contact picker opens only after READ_CONTACTS is granted at runtime, and the
                // picked contact comes back to onActivityResult under contactRequestCode.
                RxPermissions(this@ConfirmOrderActivity)
                        .request(Manifest.permission.READ_CONTACTS)
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(granted: Boolean) {
                                if (granted) {
                                    // 从电话本选择联系人
                                    val intent = Intent(Intent.ACTION_PICK,
                                            Uri.parse("content://com.android.contacts/contacts"))
                                    startActivityForResult(intent, contactRequestCode)
                                } else {
                                    ToastUtils.showToast(this@ConfirmOrderActivity, "读取联系人失败")
                                }
                            }
                        })

            }
        })
        click_into_zhima.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startAlipayAuth()
            }
        })
    }

    private fun startAlipayAuth() {
        // The flag is true when AppConstants.emptyValue has content. It decides which signing key
        // is used and is also passed to buildParams and sign.
        val emptyValue = if (AppConstants.emptyValue.isNotEmpty()) true else false
        // savedValueA, B and C must already be set by the ZhifuInfo response from loadPaymentInfo.
        // Tapping before that response arrives makes the !! reads throw.
        val params = OrderSigner.buildParams(AppConstants.savedValueB!!, AppConstants.savedValueA!!, AppConstants.savedValueC!!, emptyValue)
        val orderInfo = OrderSigner.toQueryString(params)
        val key = if (emptyValue) AppConstants.emptyValue else AppConstants.savedValueD!!
        val sign = OrderSigner.sign(params, key, emptyValue)
        val info = "$orderInfo&$sign"
        // AuthTask.authV2 blocks while the Alipay flow runs, so it is called on a new thread, and
        // its result map is posted back through messageHandler.
        val payRunnable = Runnable {
            val alipay = AuthTask(this@ConfirmOrderActivity)
            val result = alipay.authV2(info, true)
            val msg = Message()
            msg.what = alipayRequestCode
            msg.obj = result
            messageHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun injectComponent() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

    @SuppressLint("SetTextI18n")
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Branches are tested in order, and the first type that matches wins. A BaseResultData
        // branch placed before later types only catches results that none of the earlier branches
        // matched.
        if (successObj is ZhimaCredit) {
            rl_nozhimasc.visibility = View.GONE
            ll_has_zhimasc.visibility = View.VISIBLE
            zhimaScore = successObj.result.zhimaCredit
            tv_zhimaSc.text = "芝麻分" + zhimaScore + "分"
            tv_need.text = successObj.result.priceAmount.toString() + "元"
            tv_allprice.text = successObj.result.price.toString() + "元"
            tv_exampent_amount.text = successObj.result.exemptedAmount.toString() + "元"
        } else if (successObj is CertifiCationUrl) {
            certBizNo = successObj.result.bizNo
            certificationUrl = successObj.result.certificationUrl
        } else if (successObj is GenerateOrder) {
            payUrl = successObj.result.url
            resultCode = successObj.code
            orderId = successObj.result.orderId
            orderNo = successObj.result.orderNo
            mpresenter.signContract(orderNo!!)

        } else if (successObj is VerifySuccessBean) {
            // Verification success is the point where the order is generated, using the fields
            // captured on the submit tap. Those fields must therefore be set before certification
            // returns.
            mpresenter.generateOrder(chooseId!!, commodityId!!, modeType!!, emergencyPhone!!, emergencyName!!, relationship!!)
        } else if (successObj is AddressBean) {
            // Only entries marked isDefault "Y" are shown. If several are marked, the last one
            // wins. If none are marked, the address views keep their current visibility.
            if (successObj.result.size != 0) {
                (0 until successObj.result.lastIndex + 1).forEach {
                    if (successObj.result[it].isDefault == "Y") {
                        rl_no_address.visibility = View.GONE
                        rl_address.visibility = View.VISIBLE
                        tv_receiver.text = "收货人:" + successObj.result[it].receiver
                        tv_reiver_add.text = "收货地址：" + successObj.result[it].province + successObj.result[it].city +
                                successObj.result[it].district + successObj.result[it].address
                        tv_receiver_phone.text = successObj.result[it].mobile
                    }
                }
            } else {
                rl_no_address.visibility = View.VISIBLE
                rl_address.visibility = View.GONE
            }

        } else if (successObj is BaseResultData) {
            Navigator.navigateBack(this)
        } else if (successObj is ZmContractSign) {
            certifyUrl = successObj.result.certifyUrl
            signBizNo = successObj.result.bizNo
            UserSession.appVersion.openCertifyUrl(this@ConfirmOrderActivity, certifyUrl!!)
        } else if (successObj is UsersignBean) {
            if (successObj.result.pass) {
                if (resultCode == "5036") {
                    mpresenter.cancelOrder(orderNo!!)
                } else {
                    UserSession.appVersion.openPayUrl(AppApplication.getAppContext(), payUrl!!)
                }
            } else {
                ToastUtils.showToast(this@ConfirmOrderActivity, "合同签订失败")
            }

        } else if (successObj is FrozenFundsResult) {   //冻结押金成功
            ToastUtils.showToast(this@ConfirmOrderActivity, "冻结押金成功")
            Navigator.navigateBack(this)
        } else if (successObj is ZhifuInfo) {
            // The Alipay auth parameters are kept in AppConstants for startAlipayAuth. Both
            // savedValueB and savedValueC take pid.
            AppConstants.savedValueA = successObj.result.app_id
            AppConstants.savedValueB = successObj.result.pid
            AppConstants.savedValueC = successObj.result.pid
            AppConstants.savedValueD = successObj.result.private_key
        } else if (successObj is SesameBean) {
            sesameUrl = successObj.result.url
        }
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        ToastUtils.showToast(this, msg)
    }


    // Every return from an outside page arrives here. A data string containing both
    // "&is_success=T" and "status=SUCCESS" freezes the deposit for orderId. Otherwise,
    // "biz_content" means certification returned, and anything else is treated as the
    // contract-signing return.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent!!.dataString.contains("&is_success=T")) {
            if (intent.dataString.contains("status=SUCCESS")) {
                mpresenter.loadFrozenFunds(orderId!!)
                return
            }
        }

        if (intent.data.toString().contains("biz_content")) {
            mpresenter.verifyBizNo(certBizNo!!)
        } else {
            mpresenter.signUserAgreement(signBizNo!!, orderNo!!)
        }
    }

}
