/*
 * Shows one repayment instalment and pays it through the Alipay SDK. onCreate fills the screen
 * from the Repayments passed in the intent and asks the presenter for the payment order.
 * showSuccess stores that AliOrderBean's fields, which lets the pay button start startPay.
 * startPay signs the order and runs PayTask on a background thread, which posts the result to
 * paymentHandler on the main thread. A status of "9000" calls presenter.repayOrder, whose
 * BaseResultData reply shows a toast, closes the screen and posts a "Paysuccess" event.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.AliOrderBean
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.BillList.Result.Repayments
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.pay.OrderSigner
import com.gartevan.repairrent.util.pay.AlipayResult
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_pay.*
import org.greenrobot.eventbus.EventBus

class PayActivity : BaseActivity() {
    @Inject
    lateinit var presenter: OrderPresenter
    private var shopPrice: Double? = null // 当前期租金
    private var appId: String? = null
    private var privateKey: String? = null
    private var  subject: String? = null // 支付宝侧商品标题
    private var  body: String? = null // 支付宝侧商品描述
    private var  totalAmount: String? = null // 支付宝侧商品价格
    private var  notifyUrl: String? = null // 支付宝服务器回调的路径
    private var  outTradeNo: String? = null// 支付宝侧对应的交易订单号
    private var  timestamp: String? = null // 时间戳
    private var amercementPrice: Double? = null // 罚款金额
    private var accidentInsurance:Double ?=null //意外保险
    private var number: Int? = null // 待还期数
    private var actualPrice: Double? = null // 实际应还金额
    private var repayment: Repayments? = null
    private var leasePeriod: String? = null // 租赁期数
    /**
     * Message what-code for payment results. handleMessage ignores messages carrying any other
     * value.
     */
    val payMessageWhat = 1
    private val emptyExtra = ""
    private var repayId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        setupBackNavigation()
        AppManager.get().add(this)
        initInjector()
        // repayItem must be present, since bindRepayment dereferences it with !!.
        repayment = intent.getSerializableExtra("repayItem") as Repayments?
        repayId = intent.getStringExtra("repayId")
        bindRepayment()
        // repayId must be present. The same id is used again for repayOrder after a successful
        // payment.
        presenter.loadAliOrder(repayId!!)
        // There is nothing to pay until the payment order has arrived.
        btn_pay.setOnClickListener { if (outTradeNo != null) startPay() }
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        when (successObj) {
            is AliOrderBean -> {
                // All eight order fields are set together. The click listener tests outTradeNo, so
                // startPay runs only after this branch has stored them.
                appId = successObj.result.appid
                body = successObj.result.body
                privateKey = successObj.result.private_key
                subject = successObj.result.subject
                totalAmount = successObj.result.totalAmount
                notifyUrl = successObj.result.notify_url
                outTradeNo = successObj.result.outTradeNo
                timestamp = successObj.result.timestamp
            }
            is BaseResultData -> {
                // The toast is shown, the screen closed and the event posted only after the
                // repayment call reports success.
                ToastUtils.show(this, successObj.msg)
                finish()
                EventBus.getDefault().post(MessageEvent("Paysuccess"))

            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even though results are sent from the payment thread.
     */
    private val paymentHandler = object : Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
               payMessageWhat -> {
                    // The map returned by payV2, passed through msg.obj.
                    val resultInfo = msg.obj as Map<String, String>
                    val payResult = AlipayResult(resultInfo)
                    payResult.result
                    val resultStatus = payResult.resultStatus // 结果状态码
                    // Only the exact status "9000" goes on to repayOrder. Any other status,
                    // including null, shows a toast and leaves the screen open for another
                    // attempt.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        presenter.repayOrder(repayId!!)
                    } else {
                        ToastUtils.show(this@PayActivity, "")
                    }
                }

            }
        }

    }
    fun bindRepayment() {
        amercementPrice = repayment!!.amercementPrice
        number = repayment!!.number
        actualPrice = repayment!!.actualPrice
        // Keeps the text after the first "/". For example, "3/12" gives "12". A value without "/"
        // throws IndexOutOfBoundsException.
        leasePeriod = repayment!!.leasePeriod.split("/")[1]
        shopPrice = repayment!!.shopPrice
        accidentInsurance = repayment!!.accidentInsurance
        // String templates print a null Double as "null".
        tv_current_rental.setText("$shopPrice")
        tv_contingency_price.setText("$accidentInsurance")
        tv_amercementPrice.setText("$amercementPrice")
        tv_no_leaseperiod.setText("$number" + "")
        tv_actual_price.setText("$actualPrice")
        tv_total_leaseperiod.setText(leasePeriod)
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        ToastUtils.show(this, msg)
    }

    fun startPay() {
        // True when the private key has at least one character. This choice picks both the key
        // passed to sign and its flag.
        val rsa2 = privateKey!!.length > 0
        val params = OrderSigner.buildOrderParamMap(appId!!, timestamp!!, notifyUrl!!, totalAmount!!, outTradeNo!!, body!!, subject!!)
        val orderParam = OrderSigner.toQueryString(params)
        val url = OrderSigner.sign(params, if (rsa2) privateKey else emptyExtra, rsa2)
        // The unsigned query string, then "&", then the signature part returned by sign.
        val orderInfo = orderParam + "&" + url

        // payV2 blocks until the payment UI finishes, so it runs off the main thread and reports
        // back only through paymentHandler.
        Thread(Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = payMessageWhat
            msg.obj = result
            paymentHandler.sendMessage(msg)
        }).start()
    }

    fun initInjector() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

}
