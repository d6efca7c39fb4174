/*
 * Lets the user edit an existing delivery address passed in as a parcelable extra and submit it
 * through the injected HomePresenter. onCreate injects the presenter, fills the form from the
 * extra and wires the save button. The region picker dialog overwrites province, city, district
 * and street through onAddressSelected. The save handler validates input and calls updateAddress,
 * and a successful result arrives in showSuccess, which closes the screen.
 */
package com.gartevan.repairrent.feature.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.ui.ToastUtils.showToast
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.UserSession
import kotlinx.android.synthetic.main.activity_addaddress.*
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * @describe 编辑收货地址
 *
 */
class EditAddActivity : BaseActivity(),OnAddressSelectedListener {

    @field:Inject
    lateinit var presenter: HomePresenter
    /**
     * Created anew on each tap of the area field and dismissed once a region is picked.
     */
    private var dialog: BottomDialog? = null
    private var fullAddress: String? = null
    private var province: String? = null
    private var city: String? = null
    private var district: String? = null
    private var street: String? = null
    private var address: String? = null
    private var phone: String? = null
    private var receiver: String? = null
    /**
     * Identifier of the address being edited; it is read from the extra and passed unchanged to
     * updateAddress.
     */
    private var id: String?= null

    private var addressResult:AddressBean.Result?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addaddress)
        setupBackNavigation()
        AppManager.get().add(this)
        // This must run before any save click, which uses presenter.
        injectPresenter()
        val intent: Intent = intent
        // The activity must be started with a "result" extra holding an AddressBean.Result;
        // without it the !! calls throw during onCreate.
        addressResult = intent.extras!!.getParcelable("result") as AddressBean.Result?
        id=addressResult!!.id
        fillAddressFields()
        // Checks run in the order receiver, phone presence, phone format, detail address, region.
        // The first failing check shows its toast and stops, so updateAddress runs only when all
        // of them pass.
        btn_save_address.setOnClickListener {
            if (et_address_receiver.text.toString().isEmpty()) {
                showToast(this, "请输入收货人姓名")
                return@setOnClickListener
            } else {
                receiver = et_address_receiver.text.toString()
            }
            if (et_address_phone.text.toString().isEmpty()) {
                showToast(this, "请输入手机号，便于联系")
                return@setOnClickListener
            } else if (!UserSession.isValidPhone(et_address_phone.text.toString())) {
                showToast(this, "请输入正确的手机号码")
                return@setOnClickListener
            } else {
                phone = et_address_phone.text.toString()
            }
            if (et_detailaddress.text.isEmpty()) {
                showToast(this, "请输入具体地址")
                return@setOnClickListener
            } else if (street != null) {
                // 选了街道时，街道拼在详细地址前面
                address = street + et_detailaddress.text.toString()
            } else {
                address = et_detailaddress.text.toString()
            }
            // Saving also requires Tv_address to hold text.
            if (Tv_address.text.isEmpty()) {
                showToast(this, "请选择相应的地区")
                return@setOnClickListener
            }
            presenter.updateAddress(id!!,province!!, city!!, district!!, address!!, phone!!, receiver!!)
        }

    }

    /**
     * Any BaseResultData result counts as success: its message is shown, "addAddressSuccess" is
     * posted on the default EventBus and the screen closes.
     */
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is BaseResultData) {
            showToast(this, successObj.msg)
            EventBus.getDefault().post(MessageEvent("addAddressSuccess"))
            this.finish()
        }

    }
    /**
     * Fills the form and the region fields from the passed record, so saving without opening the
     * picker resubmits the original province, city and district. Street stays null in that case,
     * so the detail text is sent without a prefix.
     */
    fun fillAddressFields() {
        et_address_receiver.setText(addressResult!!.receiver)
        et_address_phone.setText(addressResult!!.mobile)
        tv_area.text=addressResult!!.province + addressResult!!.city + addressResult!!.district
        tv_area.setOnClickListener {
            dialog = BottomDialog(this)
            val window: Window? = dialog?.window
            // Stretches the dialog to full width with a fixed height of 700 pixels.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 700)
            dialog?.setOnAddressSelectedListener(this)
            dialog?.show()

        }
        province = addressResult!!.province
        city = addressResult!!.city
        district = addressResult!!.district
        address = addressResult!!.address
        et_detailaddress.setText(addressResult!!.address)
    }

    override fun onAddressSelected(selectedProvince: Province?, selectedCity: City?, selectedDistrict: County?, selectedStreet: Street?) {
        this.province = selectedProvince!!.name
        this.city = selectedCity!!.name
        this.district = selectedDistrict!!.name
        // A missing street name becomes an empty string, not null, so after any pick the save
        // handler takes the street branch and prepends "" to the detail text.
        this.street = if (selectedStreet?.name != null) selectedStreet!!.name else ""
        // Names are joined without separators: province "A", city "B" and district "C" give "ABC",
        // and with no district name the result is only "AB".
        fullAddress = if (selectedDistrict.name != null) selectedProvince.name + selectedCity.name + selectedDistrict.name else selectedProvince.name + selectedCity.name
        tv_area.text = fullAddress
        dialog?.dismiss()
    }

    /**
     * Passes presenter messages to the base class and also shows them as a toast.
     */
    override fun showToast(msg: String) {
        super.showToast(msg)
        showToast(this, msg)
    }

    fun injectPresenter() {
        ActivityComponentImpl
                .builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

}
