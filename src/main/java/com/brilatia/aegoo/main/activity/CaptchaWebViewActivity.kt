/*
 * Shows a web challenge page in a WebView in its own activity and reports the outcome through one
 * listener kept in the companion. startCaptcha stores the listener and launches the activity.
 * initViews builds the WebView and adds it to the container, and initDate configures it, syncs a
 * cookie for the challenge URL and loads that URL. When a finished page on the challenge URL
 * carries the token query parameter, the matching cookies are copied to the OkHttp side, onSuccess
 * receives the cookie string and the activity closes. Backing out of the first page reports
 * onFailed instead.
 */
package com.brilatia.aegoo.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import app.devicestats.WebViewHelper
import app.network.ApiClient
import com.brilatia.aegoo.R
import com.brilatia.aegoo.main.base.BaseActivity
import okhttp3.Cookie
import okhttp3.HttpUrl

class CaptchaWebViewActivity :BaseActivity() {

    interface CaptchaListener {
        /**
         * 验证通过后回传 cookie 字符串
         */
        fun onSuccess(url: String)

        fun onFailed(msg: String)
    }
    companion object {
        /**
         * A getter, so the URL is rebuilt from ApiClient on every read rather than fixed once; the
         * page-finish check compares against a fresh value each time.
         */
        private val captchaUrl get() = ApiClient.buildWebUrl("cf-challenge")

        /**
         * Held in the companion, so only one listener exists at a time: a second startCaptcha call
         * replaces the first, and any instance of the activity reports to the one set last.
         */
        private var mListener: CaptchaListener? = null

        fun startCaptcha(context: Context,captchaListener: CaptchaListener) {
            mListener = captchaListener
            val i = Intent(context, CaptchaWebViewActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity, such as the
            // application context, start this screen.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        }

        @JvmStatic
        fun startAction(context: Context, listener: CaptchaListener) {
            startCaptcha(context, listener)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private lateinit var webView: WebView

    override fun getLayoutResource(): Int {
        return R.layout.activity_captcha_web_view
    }

    override fun initViews() {
        initToolBar(R.string.captcha_title)
        try {
            // The lateinit field must be assigned here before initDate and the lifecycle overrides
            // touch it.
            webView = WebView(activity)
            webView.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        } catch (e: Exception) {
            // ignore
        }

        findViewById<FrameLayout>(R.id.webViewContainer)!!.addView(webView)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is detached from its container before it is destroyed.
        findViewById<FrameLayout>(R.id.webViewContainer)!!.removeAllViews()
        webView.removeAllViews()
        webView.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back key steps back through WebView history when it can; on the first page it reports
        // onFailed and falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()//返回上一页面
                return true
            } else {
                mListener?.onFailed(getString(R.string.captcha_failed))
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    private fun initToolBar(@StringRes title: Int) {
        initToolBar(getString(title))
    }

    /**
     * Installs the layout's toolbar as the action bar, hides the built-in title and sets the text
     * on the toolbar itself; the up arrow mirrors the back key but also finishes the activity
     * after onFailed.
     */
    private fun initToolBar(title: String) {
        val toolbar = findViewById<Toolbar>(R.id.webViewToolbar)
        val actionBar = toolbar?.let {
            setSupportActionBar(it)
            supportActionBar
        }
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)

            val toolbar = findViewById<Toolbar>(R.id.webViewToolbar)
            toolbar?.title = title
            toolbar?.setNavigationOnClickListener {
                if (webView.canGoBack()) {
                    webView.goBack()//返回上一页面
                } else {
                    mListener?.onFailed(getString(R.string.captcha_failed))
                    finish()
                }
            }
        }
    }

    override fun initDate() {
        // Settings and the cookie sync run before loadUrl below, so the WebView is set up before
        // its first request.
        WebViewHelper.configureWebSettings(webView, true)
        WebViewHelper.syncUsiCookie(context,captchaUrl)

        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                url?.let {
                    val uri: Uri = Uri.parse(it)
                    val keys = uri.queryParameterNames

                    // Matches by substring: any finished URL that contains the challenge URL and
                    // also has the token parameter counts as passed.
                    if (it.contains(captchaUrl)) {
                        if (!keys.isNullOrEmpty()&&(keys.contains("__cf_chl_captcha_tk__"))) {
                            // 验证成功 返回
                            val cookie = CookieManager.getInstance().getCookie(url)
                            if (cookie.isNullOrEmpty()) return
                            val cookies = cookie.split(";")
                            val httpUrl = HttpUrl.get(it)
                            val cookieList = ArrayList<Cookie>()
                            cookies.forEach {item->
                                if(!(item.trim().toString().startsWith("__cf") || item.trim().toString().startsWith("cf_"))){
                                    return@forEach
                                }
                                // If Cookie.parse returns null for any kept entry, this return
                                // leaves onPageFinished altogether, so nothing is synced or
                                // reported and the screen stays open.
                                cookieList.add(Cookie.parse(httpUrl, item)?:return)
                            }
                            if(cookieList.isEmpty())return
                            WebViewHelper.syncOkhttpCookie(it,cookieList)
                            // The listener gets the full cookie string from CookieManager, not
                            // only the filtered entries.
                            mListener?.onSuccess(cookie)
                            finish()
                        }
                    }
                }
            }

        }
        webView.loadUrl(captchaUrl)

    }
}
