/*
 * Acts as the launch screen: it loads the stored user session, then after a one-second timer on
 * the main thread opens the guide on first launch or the main screen otherwise. The isfirst flag
 * defaults to true until GuideActivity stores false.
 */
package com.gartevan.repairrent.feature

import android.os.Bundle
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.PrefsHelper
import com.gartevan.repairrent.util.UserSession
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SalashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.get().add(this)
        UserSession.loadLeanchatUser()
        // Read once before the timer starts, so the screen chosen after the delay depends on the
        // value at creation.
        val isfirst = PrefsHelper.getValue(this,"isfirst",true) as Boolean
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long) {
                if(isfirst){
                    Navigator.toGuide(this@SalashActivity)

                }else{
                    Navigator.toMain(this@SalashActivity)

                }
            }
        })
    }
}
