/*
 * Shows the page given by the "url" extra under a header titled by "bannerName", inside a
 * SmartRefreshLayout. Loading goes through the refresh path: autoRefresh triggers
 * RefreshLoadListener, which loads the url, and the WebViewClient ends the refresh in
 * onPageFinished, so the first load and pull-to-refresh share one route. Links open in the same
 * WebView, and the back key steps back through its history before leaving. The lifecycle callbacks
 * forward pause and resume to the WebView, and onDestroy tears it down.
 */
package com.gartevan.repairrent.feature

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gartevan.repairrent.R
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.view.Header
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.util.DensityUtil
import kotlinx.android.synthetic.main.activity_webview.*
import java.util.Locale

class WebViewActivity : BaseActivity() {

    private var webView: WebView? = null
    private val webViewClient = UrlOverrideWebViewClient()

    private val keyListener = BackKeyListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        AppManager.get().add(this)

        val intent = intent
        // The caller must supply a "url" extra, because configureWebView takes a non-null String.
        val url = intent.getStringExtra("url")
        val bannerName =intent.getStringExtra("bannerName")
        webView = findViewById(R.id.webView) as WebView
        val header = findViewById(R.id.Uiweb_header) as Header
        header.title = bannerName
        //设置标题

        setupBackNavigation()
        configureWebView(webView!!,url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(web:WebView,url:String) {
        val settings = web.settings

        // 允许使用javascript，避免很多页面无法显示
        settings.javaScriptEnabled = true
        // 设置支持缩放
        settings.setSupportZoom(true)
        // 设置打开js支持窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 可以在assets目录下面读取html页面
        settings.allowFileAccess = true
        // 显示缩放按钮(wap网页不支持)
        settings.builtInZoomControls = true
        settings.useWideViewPort = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 设置启用或禁用DOM缓存
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.useWideViewPort = true// 设置此属性，可任意比例缩放
        settings.loadWithOverviewMode = true

        web.setWebViewClient(webViewClient)

        web.setOnKeyListener(keyListener)

        refreshLayout.setOnRefreshListener(RefreshLoadListener(web, url))

        // Starts the first refresh, so the initial load comes from RefreshLoadListener and not
        // from a direct loadUrl here.
        refreshLayout.autoRefresh()

        // Keeps every navigation inside the WebView. When any page finishes, it stops the refresh
        // indicator and shifts the body down by the view's top padding.
        web.setWebViewClient(object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                refreshLayout.finishRefresh()
                // Converts the WebView's top padding from px to dp and formats it with %f; for
                // example, if px2dp returns 32, the script sets paddingTop to '32.000000px'. The
                // trailing void 0 keeps the javascript: URL from replacing the page with its
                // result.
                val js = String.format(Locale.CHINA, "javascript:document.body.style.paddingTop=" + "'" + "%f" + "px" + "'" + "; void 0", DensityUtil.px2dp(web.paddingTop))
                view.loadUrl(js)
            }
        })

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        webView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView!!.clearCache(true)
        val parent = webView!!.parent
        (parent as SmartRefreshLayout).removeView(webView)
        webView!!.stopLoading()
        webView!!.setWebViewClient(null)
        webView!!.setWebChromeClient(null)
        webView!!.removeAllViews()
        webView!!.destroy()
        // Cleared after destroy; onPause and onResume use !! on it and do not run after onDestroy.
        webView = null
    }

    class UrlOverrideWebViewClient : WebViewClient() {
        /**
         * Loads the url in the same view and returns true, which keeps every link inside this
         * WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url)
            return true
        }
    }

    /**
     * Reloads the same url every time onRefresh is called.
     */
    private class RefreshLoadListener(private val webView: WebView, private val url: String) : OnRefreshListener {

        override fun onRefresh(refreshlayout: RefreshLayout) {
            webView.loadUrl(url)
        }
    }

    private object BackKeyListener : View.OnKeyListener {

        /**
         * Example: pressing back on a second page with history goes back and returns true. On the
         * first page canGoBack is false, so false is returned and the activity's own back handling
         * runs. Key-up events always return false.
         */
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            val action = event!!.action
            val webView = v as WebView
            if (action == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_BACK == keyCode && webView.canGoBack()) {
                    webView.goBack()//返回上一页面
                    return true
                }
            }
            return false
        }
    }
}
