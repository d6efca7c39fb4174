/*
 * Shows a full-screen looping intro video behind an enter button; tapping the button clears the
 * first-run preference and opens MainActivity. The video is set up in onCreate and again in every
 * onResume, and it is suspended when the activity is destroyed.
 */
package com.gartevan.repairrent.feature

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.gartevan.repairrent.R
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.PrefsHelper
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {

    private val slogans = arrayOf("新用户零首付,使用无需拥有 体验新潮数码产品", "高端机型任意租,你想要的都有 服务完善省时又省心", "蚂蚁信用免押金,验证蚂蚁信用 开启免押数码生活")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        AppManager.get().add(this)
        playIntroVideo()
        bindEnterButton()
    }

    private fun bindEnterButton() {
        btn_into_main.setOnClickListener {
            // Stores false under "isfirst"; this activity does not call finish, so it stays
            // beneath MainActivity.
            PrefsHelper.putValue(this, "isfirst", false)
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     *  循环播放
     */
    fun playIntroVideo() {
        id_video.setVideoURI(Uri.parse("android.resource://" + packageName + ""))
        // Match-parent size plus all four parent-edge rules stretch the video view over the whole
        // RelativeLayout.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        id_video.layoutParams = params
        id_video.setOnPreparedListener { mp ->
            mp.isLooping = true
            // The view's background stays until the first frame renders and is then cleared so the
            // video shows; returning true marks the info event as handled.
            mp.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    id_video.setBackgroundColor(Color.TRANSPARENT)
                }
                true
            }
        }
        id_video.start()
    }

    override fun onResume() {
        super.onResume()

        // Because onResume follows onCreate, the first launch sets up and starts the video twice;
        // later resumes restart it when the activity comes back.
        playIntroVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (id_video != null) {
            id_video.suspend()
        }

    }
}
