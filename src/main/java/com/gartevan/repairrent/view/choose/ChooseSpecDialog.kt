/*
 * Lets the user pick a product's spec options and a payment option in a bottom-anchored dialog,
 * then opens order confirmation. onCreate fills the service rows and builds the option groups from
 * the GoodDetail. It then matches the checked option texts against each CommodityItem's
 * propertieNames to find the selected item, its prices and its stock, and onOptionSelected repeats
 * that match on each later pick. The two payment checkboxes are kept mutually exclusive and set
 * payType, selectedPriceName and selectedPrice, which the order button reads together with
 * selectedItem and stock.
 */
package com.gartevan.repairrent.view.choose

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.CommodityItem
import com.gartevan.repairrent.bean.GoodDetail
import com.gartevan.repairrent.bean.Prope
import com.gartevan.repairrent.bean.ServiceProps
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.view.flowlayout.BigClassification
import com.gartevan.repairrent.view.flowlayout.BigClassification.SmallClassification
import com.gartevan.repairrent.view.flowlayout.FlowLayout
import com.gartevan.repairrent.view.flowlayout.OnOptionSelectedListener
import com.gartevan.repairrent.view.flowlayout.ShoppingSelectView
import kotlinx.android.synthetic.main.dialog_choosepec.*

class ChooseSpecDialog(
    private val mcontext: Context,
    private val detail: GoodDetail
) : Dialog(mcontext, R.style.AreaDialog), OnOptionSelectedListener {

    // All three are assigned in onCreate (sview inside bindPropeViews) before any selection
    // callback can read them.
    private lateinit var itemlist: List<CommodityItem>
    private lateinit var propelist: List<Prope>
    private lateinit var sview: ShoppingSelectView

    //已经选择好的规格
    private var specSummary: String? = null

    //选完之后的规格信息
    private var selectedSpecs: String? = null

    //实体定价
    private var shopPrice: Double? = null

    //界面定价
    private var price: Double? = null

    // Assigned in bindServiceInfo; its two names label the payment rows and become
    // selectedPriceName.
    private lateinit var serviceProps: ServiceProps

    //支付方式（1：分期支付，2：全款支付）
    private var payType: Int? = null

    //商品名
    private var goodsName: String? = null

    //存放商品图片地址
    private var imageUrl: String? = null
    // Price and label of the chosen payment option, kept as text; both stay null until a payment
    // checkbox is checked.
    private var selectedPrice: String? = null
    private var selectedPriceName: String? = null
    private var goodsId: String? = null
    // Item whose propertieNames equals specSummary; null while the checked options have never
    // matched an item.
    private var selectedItem: CommodityItem? = null

    //库存
    private var stock: Int = 0


    // Rebuilds the summary on every option pick and rematches items. Example: checked texts "Red"
    // and "64G" give "Red,64G," and the summary "Red,64G", which must equal an item's
    // propertieNames exactly, order included. stock is reset to 0 first, so a combination with no
    // match blocks ordering, while selectedItem and the price texts keep their last matched
    // values.
    @SuppressLint("SetTextI18n")
    override fun onOptionSelected(groupname: String?, optionname: String?) {
        selectedSpecs = getSelectedSpecs()
        specSummary = selectedSpecs!!.substring(0, selectedSpecs!!.length - 1)
        tv_seletcviews.text = "已选商品:$specSummary"
        stock = 0

        for (commodityItem in itemlist) {
            if (specSummary == commodityItem.propertieNames) {
                selectedItem = commodityItem

                price = selectedItem!!.price
                shopPrice = selectedItem!!.shopPrice //拿到实体定价

                tv_money.text = "¥${selectedItem!!.shopPrice}"
                tv_allcount.text =
                    "官网售价:¥${selectedItem!!.price}" //官网售价
                UiTv_InstalmentPrice.text =
                    "¥${selectedItem!!.serviceInstalmentPrice}" //分期价格
                UiTv_FullAmountPrice.text = "¥${selectedItem!!.serviceFullAmount}" //全款价格

                //库存
                stock = selectedItem!!.salesNum


                // Only the price follows the new item; selectedPriceName and payType keep what the
                // checkboxes last set, and while no payment option is chosen selectedPrice is left
                // untouched.
                if (payType == 1) {
                    selectedPrice = selectedItem!!.serviceInstalmentPrice.toString()
                } else if (payType == 2) {
                    selectedPrice = selectedItem!!.serviceFullAmount.toString()
                }


            }
        }
    }


    // Order matters: the lists must be loaded before bindPropeViews builds the option views, and
    // those views must exist before getSelectedSpecs reads any checked buttons.
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choosepec)

        itemlist = detail.result.commodity.objs.commodityItems
        propelist = detail.result.commodity.propes

        bindServiceInfo()
        bindPropeViews()

        //拿到被点击的规格信息
        selectedSpecs = getSelectedSpecs()

            // Skipped when nothing is checked at start, leaving specSummary null, so the label
            // later reads "已选商品:null".
            if (selectedSpecs!!.isNotEmpty()) {
                specSummary = selectedSpecs!!.substring(0, selectedSpecs!!.length - 1)
                for (commodityItem in itemlist) {
                    if (specSummary == commodityItem.propertieNames) {
                        selectedItem = commodityItem
                        tv_money.text = "¥${selectedItem!!.shopPrice}"
                        tv_allcount.text = "官网售价:¥${selectedItem!!.price}"
                        //库存
                        stock = selectedItem!!.salesNum
                    }
                }
            }

            // Reads the layout's initial checkbox state; if neither is checked, payType and both
            // price fields stay null until the user taps one.
            if (Checkbox_Instalment.isChecked) { //判断分期被选中
                selectedPriceName = serviceProps.serviceInstalmentPrice_name
                selectedPrice = selectedItem?.serviceInstalmentPrice?.toString()
                CheckBox_FullAmount.isChecked = false
                payType = 1
            } else if (CheckBox_FullAmount.isChecked) { //判断全款被选中
                selectedPriceName = serviceProps.serviceFullAmount_name
                selectedPrice = selectedItem?.serviceFullAmount?.toString()
                Checkbox_Instalment.isChecked = false
                payType = 2
            }


        // The two listeners keep exactly one option checked. Unchecking instalment checks full
        // amount, which fires the other listener with isChecked true; that branch sets payType to
        // 2, which this else branch does not do itself.
        Checkbox_Instalment.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedPriceName = serviceProps.serviceInstalmentPrice_name
                    selectedPrice = selectedItem?.serviceInstalmentPrice?.toString()
                    CheckBox_FullAmount.isChecked = false
                    payType = 1
                } else {
                    selectedPriceName = serviceProps.serviceFullAmount_name
                    selectedPrice = selectedItem?.serviceFullAmount?.toString()
                    CheckBox_FullAmount.isChecked = true
                }
            }

        // Mirror of the instalment listener: unchecking here re-checks instalment, whose listener
        // then sets payType to 1.
        CheckBox_FullAmount.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedPriceName = serviceProps.serviceFullAmount_name
                    // Prices come from the selected item, as in the other listener; with no item
                    // there is none, and ordering is refused for want of stock.
                    selectedPrice = selectedItem?.serviceFullAmount?.toString()
                    Checkbox_Instalment.isChecked = false
                    payType = 2
                } else {
                    selectedPriceName = serviceProps.serviceInstalmentPrice_name
                    selectedPrice = selectedItem?.serviceInstalmentPrice?.toString()
                    Checkbox_Instalment.isChecked = true
                }
            }

        tv_seletcviews.text = "已选商品:$specSummary"
        // stock is 0 both when the current options match no item and when the matched item's
        // salesNum is 0, and either case shows the same out-of-stock toast. Every value passed on
        // is asserted non-null, so a payment option must have been chosen by now.
        btn_startorder.setOnClickListener {
                if (stock == 0) {
                    ToastUtils.showToast(mcontext, "此商品库存不足，无法下单")

                } else if (selectedItem == null) {
                    ToastUtils.showToast(mcontext, "此商品库存不足，无法下单")
                } else {
                    Navigator.openConfirmOrder(
                        mcontext, goodsName!!, imageUrl!!,
                        selectedPriceName!!, selectedPrice!!, goodsId!!, selectedItem!!, payType!!
                    )
                    dismiss()
                }
            }
    }

    // Runs after super.show() so the window is in place; the dialog fills the screen width, wraps
    // its content height and sits at the bottom. Assigning attributes back applies the edited
    // values.
    override fun show() {
        super.show()
        val window = window
        val attr = window!!.attributes
        attr.width = WindowManager.LayoutParams.MATCH_PARENT
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT
        //增加弹出的底部属性。
        window.setGravity(Gravity.BOTTOM)
        window.attributes = attr
    }

    // A payment row is hidden when its name is empty. The prices shown here are the service
    // defaults until a spec match overwrites them. The image URL is the detail's imgSrc prefix
    // joined to the logo path.
    @SuppressLint("SetTextI18n")
    private fun bindServiceInfo() {
        serviceProps = detail.result.commodity.serviceProps
        service_name.text = serviceProps.serviceName

        if (serviceProps.serviceFullAmount_name != "") {
            UiTv_FullAmountName.text = serviceProps.serviceFullAmount_name
        } else {
            rl_fullamount.visibility = View.GONE
        }

        if (serviceProps.serviceInstalmentPrice_name != "") {
            UiTv_InstalmentName.text = serviceProps.serviceInstalmentPrice_name
        } else {
            rl_instalment.visibility = View.GONE
        }

        UiTv_FullAmountPrice.text = "¥${serviceProps.serviceFullAmount}"
        UiTv_InstalmentPrice.text = "¥${serviceProps.serviceInstalmentPrice}"

        shopPrice = detail.result.commodity.objs.shopPrice
        price = detail.result.commodity.objs.price
        goodsName = detail.result.commodity.objs.goodsName
        imageUrl = detail.imgSrc + detail.result.commodity.objs.logoImg
        goodsId = detail.result.commodity.objs.id
        Glide.with(context).load(imageUrl).into(iv_choose_goods)
    }

    // Each prope becomes one option group. Each of its values is a "|"-separated string whose
    // first three fields give the option's name, inventory and id, so every value must hold at
    // least three fields.
    private fun bindPropeViews() {
        sview = findViewById(R.id.shopview)
        sview.setOnSelectedListener(this)
        val bigClassificationList = ArrayList<BigClassification>()
        for (prope in propelist) {
            val bigClassification = BigClassification()
            bigClassification.smallClassifications = ArrayList()
            bigClassification.name = prope.name
            for (value in prope.value) {
                val split = value.split("|")
                val smallClassification = SmallClassification()
                smallClassification.name = split[0]
                smallClassification.inventory = split[1]
                smallClassification.setId(split[2])
                bigClassification.smallClassifications.add(smallClassification)
            }
            bigClassificationList.add(bigClassification)
        }
        sview.setData(bigClassificationList)
    }

    /**
     * 获取到已选择的规格
     */
    private fun getSelectedSpecs(): String {
        // Walks each FlowLayout child of the selection view and, inside it, each checked
        // RadioButton, appending its text and a comma. A non-empty result always ends with a
        // comma, which callers strip.
        val specifications = StringBuilder()
        for (i in 0..sview.childCount) {
            val childAt = sview.getChildAt(i)
            if (childAt is FlowLayout) {
                for (j in 0..childAt.childCount) {
                    if (childAt.getChildAt(j) is RadioButton) {
                        val radioButton = childAt.getChildAt(j) as RadioButton
                        if (radioButton.isChecked) {
                            specifications.append(radioButton.text as String).append(",")
                        }
                    }
                }
            }
        }
        return specifications.toString()
    }
}
