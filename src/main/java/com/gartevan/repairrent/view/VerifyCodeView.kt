/*
 * A button-like text view for requesting a verification code tied to a phone field. A tap checks
 * the phone bound through bindInputField and reports the outcome to the listener: false for an
 * invalid number, and true for a valid one when no countdown is running. The view does not start
 * counting by itself; the caller calls startCountDown, and the label then changes every second
 * until it resets.
 */
package com.gartevan.repairrent.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.util.UserSession
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class VerifyCodeView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var countDownDisposable: Disposable? = null
    private lateinit var mObservableCountTime: io.reactivex.Observable<Long>
    private lateinit var mConsumerCountTime: Consumer<Long>
    private var changeListener: ((Boolean) -> Unit)? = null
    private var phoneEditText: EditText? = null
    private var hasAlreadyStarted  = false
    private val countDownSeconds = 61L
    init {
        this.gravity = Gravity.CENTER
        text = "获取验证码"
        setTextColor(context.resources.getColor(R.color.base_color))
        setBackgroundResource(R.drawable.bg_ver_code)
        setPadding(10,10,10,10)
        // An invalid phone reports false even during a countdown, while a valid one is ignored as
        // long as hasAlreadyStarted is true.
        RxView.clicks(this).subscribe {
            if (!UserSession.isValidPhone(phoneEditText?.text.toString())){
                changeListener?.invoke(false)
                return@subscribe
            }
            if (hasAlreadyStarted) return@subscribe
            changeListener?.invoke(true)
        }
    }

    fun startCountDown() {
        // Set at once, so a second tap before the first tick starts no second countdown.
        hasAlreadyStarted = true
        countDownDisposable?.dispose()
        // take(61) yields indices 0 to 60, which map to 60 down to 0. After one second the label
        // shows 60, and the 0 emitted at about 61 seconds restores the label and clears the flag.
        // Ticks come on an io thread and are handled on the main thread.
        mObservableCountTime = io.reactivex.Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .take(countDownSeconds).map { countDownSeconds - it - 1}
                .observeOn(AndroidSchedulers.mainThread())
        mConsumerCountTime = Consumer {
            if (it == 0L){
                RxView.enabled(this).accept(true)
                RxTextView.text(this).accept("发送验证码")
                hasAlreadyStarted = false
            }else{
                hasAlreadyStarted = true
                RxTextView.text(this).accept("剩余 $it 秒")
            }
        }
        countDownDisposable = mObservableCountTime.subscribe(mConsumerCountTime)
    }


    /**
     * Stops the ticks so they no longer update a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownDisposable?.dispose()
    }

    fun bindInputField(editText: EditText, listener: (Boolean) -> Unit) {
        this.phoneEditText = editText
        this.changeListener = listener
    }
}
