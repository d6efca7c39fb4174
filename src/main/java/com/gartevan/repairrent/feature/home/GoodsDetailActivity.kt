/*
 * Shows one product's detail screen: onCreate reads the goods id from the intent, injects the
 * HomePresenter and asks it to load the detail, and the result comes back through showSuccess or
 * showError. showSuccess fills the text fields, builds banner and album URL lists from
 * comma-separated image names, stores the commodity id, then opens the figure tab. Three radio
 * tabs swap the comment, figure and preference fragments inside myFrameContainer through
 * showFragment, which creates each fragment once and afterwards only hides and shows it. A refresh
 * button calls loadGoodDetail again with the same id.
 */
package com.gartevan.repairrent.feature.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.View
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.GoodDetail
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.view.choose.ChooseSpecDialog
import com.recker.flybanner.FlyBanner
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_gooddetail.*

class GoodsDetailActivity : BaseActivity(), View.OnClickListener, FlyBanner.OnItemClickListener {

    // Injected by initInjector; that call has to come before any presenter use, which is why
    // onCreate runs it before loadGoodDetail.
    @Inject
    lateinit var mPresenter: HomePresenter
    private lateinit var goodsId: String
    // Album image URLs filled in showSuccess and handed to FigureFragment when it is first
    // created.
    private val albumUrls: ArrayList<String> = ArrayList()
    // Banner URLs in display order; onItemClick passes a position that indexes into this list.
    private val bannerUrls: ArrayList<String> = ArrayList()
    private var commentFragment: CommentFragment? = null
    private var figureFragment: FigureFragment? = null
    private var preferenceFragment: GoodsReferenceFragment? = null
    // The fragment showFragment last showed, hidden at the start of the next switch; null until
    // the first switch.
    private var currentFragment: MvpFragment? = null
    // Assigned only in showSuccess from the loaded detail; the preference tab reads it when it
    // creates its fragment.
    private lateinit var commodityId: String
    // Assigned only in showSuccess; the choose-spec dialog reads it.
    private lateinit var goodDetail: GoodDetail
    // Tracks whether ll_invisible is shown; it starts false, so the first tap on iv_down or
    // ll_down shows it and switches the arrow to ic_down.
    private var expanded = false

    override fun onItemClick(position: Int) {
        Navigator.openBannerPreview(this, bannerUrls, position)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_goods_share -> ToastUtils.showToast(this, "")
            R.id.rl_cus_services -> Navigator.openCustomerService(this)
            R.id.rl_goodscolect -> {
                ToastUtils.showToast(this, "")
            }
            // Opens the spec dialog for goodDetail, which is set only in showSuccess; that method
            // also makes this button visible. A tap outside the dialog cancels it.
            R.id.btn_choose_spec -> {
                //选择规格
                val dialog = ChooseSpecDialog(this, goodDetail)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
            }
            // Same toggle as the ll_down listener in onCreate: flips ll_invisible between GONE and
            // VISIBLE and swaps the arrow icon to match expanded.
            R.id.iv_down -> if (expanded) {
                val llInvisible = ll_invisible
                llInvisible.visibility = View.GONE
                expanded = false
                iv_down.setImageResource(R.mipmap.ic_arrow_right)
            } else {
                val llInvisible = ll_invisible
                llInvisible.visibility = View.VISIBLE
                expanded = true
                iv_down.setImageResource(R.mipmap.ic_down)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any synthetic view property below is touched.
        setContentView(R.layout.activity_gooddetail)
        setupBackNavigation()
        AppManager.get().add(this)
        goodsId = intent.getStringExtra("")
        // mPresenter is lateinit, so injection has to happen before the load request on the next
        // line.
        initInjector()
        mPresenter.loadGoodDetail(goodsId)
        // checked tab ids: comment, figure and preference tab
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Every branch shows the matching fragment, then gives the chosen tab the checked
                // text color and the drawable_choos_spec background and resets the other two to
                // the unchecked colors.
                R.id.rb_comment -> {
                    showFragment(R.id.rb_comment)
                    rb_comment.setTextColor(ContextCompat.getColor(this, R.color.tab_checked))
                    rb_figure.setTextColor(ContextCompat.getColor(this, R.color.tab_unchecked))
                    rb_prefrence.setTextColor(ContextCompat.getColor(this, R.color.tab_unchecked))
                    rb_comment.setBackgroundResource(R.drawable.drawable_choos_spec)
                    rb_figure.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_unchecked_bg))
                    rb_prefrence.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_unchecked_bg))
                }
                R.id.rb_prefrence -> {
                    showFragment(R.id.rb_prefrence)
                    rb_prefrence.setTextColor(ContextCompat.getColor(this, R.color.tab_checked))
                    rb_figure.setTextColor(ContextCompat.getColor(this, R.color.tab_unchecked))
                    rb_comment.setTextColor(ContextCompat.getColor(this, R.color.tab_unchecked))
                    rb_prefrence.setBackgroundResource(R.drawable.drawable_choos_spec)
                    rb_figure.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_unchecked_bg))
                    rb_comment.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_unchecked_bg))
                }
                R.id.rb_figure -> {
                    showFragment(R.id.rb_figure)
                    rb_figure.setTextColor(ContextCompat.getColor(this, R.color.tab_checked))
                    rb_prefrence.setTextColor(ContextCompat.getColor(this, R.color.tab_unchecked))
                    rb_comment.setTextColor(ContextCompat.getColor(this, R.color.tab_unchecked))
                    rb_figure.setBackgroundResource(R.drawable.drawable_choos_spec)
                    rb_prefrence.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_unchecked_bg))
                    rb_comment.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_unchecked_bg))
                }
            }
        }

        rl_goods_share.setOnClickListener(this)
        rl_goodscolect.setOnClickListener(this)
        btn_choose_spec.setOnClickListener(this)
        rl_cus_services.setOnClickListener(this)
        iv_down.setOnClickListener(this)
        // Tapping the row does the same as tapping iv_down, keeping expanded and the arrow in
        // step.
        ll_down.setOnClickListener {
            if (expanded) {
                val llInvisible = ll_invisible
                llInvisible.visibility = View.GONE
                expanded = false
                iv_down.setImageResource(R.mipmap.ic_arrow_right)
            } else {
                val llInvisible = ll_invisible
                llInvisible.visibility = View.VISIBLE
                expanded = true
                iv_down.setImageResource(R.mipmap.ic_down)
            }
        }
        // Reloads with the id read in onCreate; the result again arrives through showSuccess or
        // showError.
        btn_refresh.setOnClickListener {
            mPresenter.loadGoodDetail(goodsId)
        }
    }

    // shows the fragment of the given tab id, creating it on first use
    private fun showFragment(i: Int) {
        val ft = fragmentManager.beginTransaction()
        // Hiding rather than removing keeps each fragment and its views alive, so switching back
        // shows the earlier state without rebuilding it.
        if (currentFragment != null) {
            ft.hide(currentFragment)
        }
        // Only these three ids commit the transaction; any other id leaves it uncommitted, so the
        // hide above is not applied.
        when (i) {
            R.id.rb_prefrence -> {
                if (preferenceFragment == null) {
                    preferenceFragment = GoodsReferenceFragment()
                    // Reads commodityId, so the preference tab can be opened only after
                    // showSuccess has stored it.
                    preferenceFragment!!.arguments = Bundle().apply { putString("id", commodityId) }
                    ft.add(R.id.myFrameContainer, preferenceFragment)
                }

                ft.show(preferenceFragment).commit()
                currentFragment = preferenceFragment
            }
            R.id.rb_figure -> {
                if (figureFragment == null) {
                    figureFragment = FigureFragment()
                    val bundle = Bundle()
                    // The figure fragment gets the album URLs at creation; later switches reuse it
                    // and do not pass the list again.
                    bundle.putStringArrayList("pics", albumUrls)
                    figureFragment!!.arguments = bundle
                    ft.add(R.id.myFrameContainer, figureFragment)
                }

                ft.show(figureFragment).commit()
                currentFragment = figureFragment
            }
            R.id.rb_comment -> {
                if (commentFragment == null) {
                    commentFragment = CommentFragment()
                    ft.add(R.id.myFrameContainer, commentFragment)
                }

                ft.show(commentFragment).commit()
                currentFragment = commentFragment
            }
        }
    }

    @SuppressLint("")
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Switches from the network error panel to the content and reveals the spec button before
        // the data is filled in.
        good_detail_network.visibility = View.GONE
        good_detail_container.visibility = View.VISIBLE
        btn_choose_spec.visibility = View.VISIBLE
        if (successObj is GoodDetail) {
            goodDetail = successObj
            Tv_goodsDesc.text = Html.fromHtml(successObj.result.commodity.objs.goodsDesc)
            Tv_shopPrice.text = "" + successObj.result.commodity.objs.shopPrice + ""
            Tv_goodsPrice.text = "" + successObj.result.commodity.objs.price + ""
            Tv_quantity.text = "" + successObj.result.commodity.objs.quantity + ""
            Tv_goodName.text = successObj.result.commodity.objs.goodsName
            // thumbImg holds comma-separated names, each prefixed with imgSrc; "a.jpg,b.jpg"
            // yields two banner URLs, imgSrc + "a.jpg" and imgSrc + "b.jpg", while an empty
            // thumbImg yields one URL equal to imgSrc.
            val splitsIcon = successObj.result.commodity.objs.thumbImg.split(",")
            for (sp in splitsIcon) {
                val url = successObj.imgSrc + sp
                bannerUrls.add(url)
            }
            fbanner_good.setImagesUrl(bannerUrls)
            fbanner_good.setOnItemClickListener(this)


            val splitsPic = successObj.result.commodity.objs.albumImg.split(",")
            for (sp in splitsPic) {
                val url = successObj.imgSrc + sp
                albumUrls.add(url)
            }
            commodityId = successObj.result.commodity.objs.id
        }
        // setChecked fires the tab listener only when the checked tab changes, so showFragment is
        // also called directly; when both run, the second call just hides and re-shows the figure
        // fragment.
        rb_figure.setChecked(true)
        showFragment(R.id.rb_figure)
    }


    private fun initInjector() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

    override fun showError(e: Throwable) {
        super.showError(e)
        // Only when isNetworkAvailable reports no connection does the screen switch to the network
        // error panel and hide the content and spec button; other errors leave the layout as it is
        // after super.showError.
        if (!isNetworkAvailable()) {
            good_detail_network.visibility = View.VISIBLE
            good_detail_container.visibility = View.GONE
            btn_choose_spec.visibility = View.GONE
        }
    }
}
