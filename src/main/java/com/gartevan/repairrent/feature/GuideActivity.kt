/*
 * Shows the first-run guide: a full-screen ViewPager of image pages, with the btn_experice button
 * visible only on the page at index 2. Clicking that button stores isfirst=false, which makes
 * SalashActivity go straight to MainActivity on later launches, and then opens MainActivity.
 */
package com.gartevan.repairrent.feature

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.ViewPagerAdapter
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.PrefsHelper

class GuideActivity : BaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener {
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_experice->{
                // Written before navigating so that the guide is skipped from the next launch on.
                PrefsHelper.putValue(this,"isfirst",false)
                startActivity(
                    Intent(this,MainActivity::class.java))
            }

        }    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slash)

        //去掉状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        findViewById<View>(R.id.btn_experice).setOnClickListener(this)

        AppManager.get().add(this)

        initViewPager()
    }

    fun initViewPager(){
        var views= ArrayList<View>()
        var viewPagerAdapter=ViewPagerAdapter(views)
        var arr= ArrayList<Int>()
        // Creates one FIT_XY ImageView for each drawable id in arr, in order, and appends it to
        // the list the adapter was built with.
        for(i:Int in 0..arr.lastIndex){
            var iv=ImageView(this)
            iv.scaleType=ImageView.ScaleType.FIT_XY
            iv.setImageResource(arr[i])
            views.add(iv)
        }
        (findViewById(R.id.vp_slash) as ViewPager).adapter=viewPagerAdapter
        (findViewById(R.id.vp_slash) as ViewPager).setOnPageChangeListener(this)

    }


    override fun onPageScrollStateChanged(state: Int) {
        Log.e("LGS","++++")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.e("LGS","===")
    }

    /**
     * Page index 2 counts as the last page: selecting it shows the button, and selecting 0 or 1
     * hides it again, for example after swiping back.
     */
    override fun onPageSelected(position: Int) {
        if(position==2){
            val btnExperice = findViewById(R.id.btn_experice) as Button
            btnExperice.visibility = View.VISIBLE
        }else{
            val btnExperice = findViewById(R.id.btn_experice) as Button
            btnExperice.visibility = View.GONE
        }
    }
}
