/*
 * Collects a receiver name, phone number, region and street detail for a new delivery address and
 * sends them to HomePresenter.addAddress. Tapping rl_area opens a BottomDialog region selector.
 * Its callback, onAddressSelected, fills the province, city, district, town and areaText fields.
 * The save button then checks the inputs in order and stops at the first failure with a toast.
 * When the presenter reports a BaseResultData through showSuccess, the screen toasts its message,
 * closes and posts an addAddressSuccess MessageEvent on the default EventBus.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.UserSession
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_addaddress.*
import org.greenrobot.eventbus.EventBus

class AddaddressActivity : BaseActivity(), View.OnClickListener, OnAddressSelectedListener{
    @Inject
    lateinit var presenter: HomePresenter
    private var addressSelector: BottomDialog? = null
    private var areaText: String? = null
    private var province: String? = null
    private var city: String? = null
    private var district: String? = null
    private var town: String? = null
    private var detailAddress: String? = null
    private var phone: String? = null
    private var receiver: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addaddress)
        setupBackNavigation()
        // presenter is lateinit, so a save before this injection throws.
        injectDependencies()
        AppManager.get().add(this)
        rl_area.setOnClickListener { view ->
            addressSelector = BottomDialog(this)
            // A new selector is built on every tap, sized to full width and 700 pixels high.
            addressSelector?.window!!.setLayout(MATCH_PARENT, 700)
            addressSelector?.setOnAddressSelectedListener(this)
            addressSelector?.show()
        }
        btn_save_address.setOnClickListener(this)
    }

    override fun onAddressSelected(province: Province?, city: City?, county: County?, street: Street?) {
            this.province = province!!.name
            this.city = city!!.name
            district = county!!.name
            // Street is optional: without a street name, town becomes empty and so adds nothing to
            // the detail address later.
            town = if (street?.name != null) street!!.name else ""
            // Example: province A, city B and county C give the label ABC; with a null county name
            // the label is just AB.
            areaText = if (county.name != null) province.name + city.name + county.name else province.name + city.name
            tv_area.text = areaText
            addressSelector?.dismiss()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_save_address ->{
                if (TextUtils.isEmpty(et_address_receiver.text.toString())) {
                    ToastUtils.showToast(this, "请输入姓名")
                    return@onClick
                }
                receiver = et_address_receiver.text.toString()
                if (TextUtils.isEmpty(et_address_phone.text.toString())) {
                    ToastUtils.showToast(this, "请输入手机号码")
                    return@onClick
                }
                if (!UserSession.isValidPhone(et_address_phone.text.toString())){
                    ToastUtils.showToast(this, "请输入正确的手机号码")
                    return@onClick
                }
                phone = et_address_phone.text.toString()
                if (TextUtils.isEmpty(et_detailaddress.text.toString())) {
                    ToastUtils.showToast(this, "请输入详细的地址")
                    return@onClick
                }
                // The town is put in front of the typed text, so town T and text No. 5 are stored
                // as TNo. 5.
                detailAddress = town + et_detailaddress.text.toString()
                // areaText stays null until a region has been picked, so this check blocks saving
                // without one; it runs after the text fields, so their errors show first.
                if (areaText == null) {
                    ToastUtils.showToast(this, "请选择相应的省市区")
                    return@onClick
                }
                // The region fields come from the latest onAddressSelected call.
                presenter.addAddress(province!!, city!!, district!!, detailAddress!!, phone!!, receiver!!)
            }
        }
    }

    fun injectDependencies() {
        ActivityComponentImpl.builder().initialize(PresenterFactory(this)).build().inject(this)
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        when(successObj){
            is BaseResultData ->{
                // Only BaseResultData results get this handling; finish() does not stop this
                // method, so the event below is still posted.
                ToastUtils.showToast(this, successObj.msg)
                finish()
                EventBus.getDefault().post(MessageEvent("addAddressSuccess"))
            }
        }
    }
}
