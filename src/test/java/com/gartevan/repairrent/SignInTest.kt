/*
 * Robolectric tests that walk the sign-in, SMS-code and register screens against the shared API
 * server replacement in TestEnv. They read the picture and SMS codes the server drew, so each flow
 * can be finished the way a user would finish it. The helpers build on each other: ticket waits
 * for the session cookie and its picture code, codeScreen fills the sign-in screen with that code
 * and builds the code screen from the intent it started, and meTabName reads the name on
 * MainActivity's me tab. Replies come from other threads, so the tests poll with
 * TestEnv.waitUntil. The countdown test instead swaps the io scheduler for a TestScheduler and
 * resets it afterwards.
 */
package com.gartevan.repairrent

import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.SalashActivity
import com.gartevan.repairrent.feature.authorize.InputCodeActivity
import com.gartevan.repairrent.feature.authorize.LoginActivity
import com.gartevan.repairrent.feature.authorize.RegisterActivity
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.VerficationCodeInput
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.realm.Realm
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    companion object {
        /**
         * Touching TestEnv.server forces its lazy start once per class, so the server runs and its
         * url property is set before the first activity is built.
         */
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    /**
     * A getter, not a stored copy: each read returns the one lazily started instance from TestEnv.
     */
    private val server get() = TestEnv.server

    /** Each test starts as a new install: nobody signed in, a Glide without loads left by other tests. */
    @Before fun signedOut() {
        TestEnv.newInstall()
    }

    /**
     * The text of the most recent toast, or null while none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The session cookie once user.cookie has answered and the server has drawn its picture code. */
    private fun ticket(login: LoginActivity): String {
        var ticket = ""
        // The cookie is written asynchronously, so it is read again on every pass; until it
        // arrives it is the empty default, for which the server has no picture code, and the loop
        // keeps waiting.
        TestEnv.waitUntil { ticket = login.getSharedPreferences("Cookies_Prefs", 0).getString("value", "")!!; server.pictureCode(ticket) != null }
        return ticket
    }

    /** Sign-in screen up to the SMS code: the picture code the server drew for this session, then the phone. */
    private fun codeScreen(phone: String): InputCodeActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val ticket = ticket(login)
        login.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        login.findViewById<EditText>(R.id.login_ed_imagecode).setText(server.pictureCode(ticket))
        login.findViewById<View>(R.id.btn_login_next).performClick()
        // The code screen is built from the very intent the sign-in screen started, so it gets the
        // phone extra the real flow passes.
        return Robolectric.buildActivity(InputCodeActivity::class.java, TestEnv.nextStarted(login)).setup().get()
    }

    private fun meTabName(): String {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<RadioButton>(R.id.UIRadioMe).performClick()
        var name: TextView? = null
        // The me tab's views may not exist right after the click, so poll until the name view can
        // be found.
        TestEnv.waitUntil { name = main.findViewById(R.id.Tv_user_name); name != null }
        return name!!.text.toString()
    }

    @Test fun signInScreenShowsPictureCodeChecksPhoneAndSendsSmsCode() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val ticket = ticket(login)
        val picture = login.findViewById<ImageView>(R.id.login_imagecode)
        // the placeholder cross-fades into the picture Glide fetched with the session cookie
        TestEnv.waitUntil { server.pictureCode(ticket) != null && (picture.drawable as? TransitionDrawable)?.getDrawable(1) is GlideDrawable }
        val first = server.pictureCode(ticket)
        picture.performClick()
        // Tapping the picture asks for a new one; the server's stored code for this cookie changes
        // once that request has been served.
        TestEnv.waitUntil { server.pictureCode(ticket) != first }
        val phone = login.findViewById<EditText>(R.id.et_login_phone)
        val next = login.findViewById<View>(R.id.btn_login_next)
        // With no phone, and then with a seven-digit one, the toasts are asserted at once without
        // waiting, so both checks happen before anything is sent.
        next.performClick()
        assertEquals(login.getString(R.string.label_input_phone_number), toast())
        phone.setText("1380000")
        next.performClick()
        assertEquals(login.getString(R.string.toast_input_correct_phone), toast())
        phone.setText("13800000002")
        login.findViewById<EditText>(R.id.login_ed_imagecode).setText("ZZZZ")
        // Valid phone, wrong picture code: the refusal comes back from the server as a toast,
        // hence the wait.
        next.performClick()
        TestEnv.waitUntil { toast() == "图片验证码错误" }
        val refused = server.pictureCode(ticket)
        picture.performClick()
        // After a refusal, fetch a fresh picture and wait for a new non-null code, so the code
        // typed next matches the one the server now holds.
        TestEnv.waitUntil { server.pictureCode(ticket).let { it != null && it != refused } }
        login.findViewById<EditText>(R.id.login_ed_imagecode).setText(server.pictureCode(ticket))
        next.performClick()
        val input = TestEnv.nextStarted(login)
        assertEquals(InputCodeActivity::class.java.name, input.component!!.className)
        assertEquals("13800000002", input.getStringExtra("phone"))
        // Passing the picture check makes the server log a six-character SMS code for the phone.
        assertEquals(6, server.smsCode("13800000002").length)
    }

    @Test fun smsCodeWrongShowsServerMessageRightSignsInAndMeTabShowsName() {
        val input = codeScreen("13800000003")
        val code = server.smsCode("13800000003")
        // A code that is surely wrong: add one, pad to six digits and keep the last six. For
        // example, "000123" becomes "000124", and "999999" gives 1000000, whose last six digits
        // are "000000".
        TestEnv.typeCode(input, (code.toInt() + 1).toString().padStart(6, '0').takeLast(6))
        TestEnv.waitUntil { toast() == "短信验证码错误" }
        // A refused SMS code leaves the code screen open for another try.
        assertFalse(input.isFinishing)
        val cells = input.findViewById<VerficationCodeInput>(R.id.verfication_input)
        // Empty all six cells so the next typeCode starts again from the first cell.
        for (i in 5 downTo 0) (cells.getChildAt(i) as EditText).setText("")
        TestEnv.typeCode(input, code)
        TestEnv.waitUntil { input.isFinishing }
        assertEquals("13800000003", UserSession.currentUser()!!.mobile)
        // The cached user can appear later than the session user, so wait for it before opening
        // the me tab.
        TestEnv.waitUntil { UserCache.getUser() != null }
        // The expected name ends in the phone's last four digits, as in the restart test.
        assertEquals("用户0003", meTabName())
    }

    @Test fun registerSendsPhoneCodeAndPasswordAndShowsResult() {
        // Run only for its side effect: the server sends an SMS code to this phone, which the
        // register form uses below.
        codeScreen("13800000005")
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.UIEditPhone).setText("13800000005")
        register.findViewById<EditText>(R.id.UIEditCode).setText("000000")
        val password = register.findViewById<EditText>(R.id.UIEditPassword)
        password.setText("secret1")
        // The show-password box drops the password transformation on the first tap and restores it
        // on the second.
        register.findViewById<CheckBox>(R.id.UICheckPw).performClick()
        assertFalse(password.transformationMethod is PasswordTransformationMethod)
        register.findViewById<CheckBox>(R.id.UICheckPw).performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        register.findViewById<View>(R.id.UIBtnRegister).performClick()
        // The register request reaches the server, which refuses the typed code with the same
        // SMS-code toast the code screen shows.
        TestEnv.waitUntil { toast() == "短信验证码错误" }
        register.findViewById<EditText>(R.id.UIEditCode).setText(server.smsCode("13800000005"))
        register.findViewById<View>(R.id.UIBtnRegister).performClick()
        TestEnv.waitUntil { register.isFinishing }
        assertEquals("成功", toast())
    }

    @Test fun getCodeTappedTwiceWithinASecondCountsDownOnce() {
        val clock = TestScheduler()
        // With io work on a TestScheduler, the countdown advances only through advanceTimeBy; the
        // finally block restores the real schedulers for later tests.
        RxJavaPlugins.setIoSchedulerHandler { clock }
        try {
            val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
            register.findViewById<EditText>(R.id.UIEditPhone).setText("13800000006")
            val getCode = register.findViewById<TextView>(R.id.UIVerifyCode)
            val shown = mutableListOf<String>()
            getCode.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) { shown.add(s.toString()) }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
            // Two taps 500 ms apart, then 1700 ms more of virtual time.
            getCode.performClick()
            clock.advanceTimeBy(500, TimeUnit.MILLISECONDS)
            getCode.performClick()
            clock.advanceTimeBy(1700, TimeUnit.MILLISECONDS)
            // Runs whatever the ticks posted to the main looper, so the watcher has seen every
            // text change before the list is read.
            shadowOf(Looper.getMainLooper()).idle()
            // Exactly one "60" and one "59": the second tap neither restarted the countdown nor
            // ran a second one beside it.
            assertEquals(listOf("剩余 60 秒", "剩余 59 秒"), shown)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test fun signedInUserIsShownAgainAfterRestart() {
        TestEnv.signIn("13800000001")
        TestEnv.waitUntil { UserCache.getUser() != null }
        // restart: the process loses its memory, Realm reads its file again, the splash loads the cached user
        UserSession.user = null
        // Realm is initialised again, as a fresh process would do, before the splash reads the
        // stored user.
        Realm.init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(SalashActivity::class.java).setup()
        // The splash alone put the cached user back into the session.
        assertEquals("13800000001", UserSession.currentUser()!!.mobile)
        assertEquals("用户0001", meTabName())
    }
}
