/*
 * Chooses and runs ad SDKs for the channel the app is built for. preloadAds maps a channel string
 * to the adtming, tradplus or zcuop managers. Their readiness callbacks run handleLoaded, then
 * loadInstallAd for the install ad named in the ad config. loadInstallAd passes an inflated
 * container to showAd, which routes a key to the matching SDK call. The adtming and tradplus
 * managers exist only when the context is an Activity; otherwise every call through them does
 * nothing.
 */
package ads.controller

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.ads.nativebind.BannerAdManager
import d.g.a.a.interstitial.InterstitialAdManager
import ads.controller.zcuop.ZcuopController
import core.shared.client.data.config.ConfigManager
import d.g.c.a.AdConfig
import app.ads.adtiming.AdInfo
import com.brilatia.aegoo.R

/**
 * The constructor is private, so instances come only from the companion factory.
 */
class AdController private constructor(private val context: Context) {

    var nativeView: View? = null
    var splashView: View? = null
    var activity: Activity? = null    // 当前 Activity 引用
    val bannerView: View? = null
    val overlayView: View? = null
    val isAdLoaded: Boolean = false
    /**
     * Read once on first use, so later config changes are not seen by this instance.
     */
    private val config: AdConfig? by lazy { ConfigManager.getInstance(context).getAdConfig() }

    /**
     * 是否启用广告功能：由配置控制
     */
    private val enabled: Boolean by lazy { ConfigManager.getInstance(context).getAdConfig()?.adsEnabled ?: false }
    /**
     * enabled is also read once, and a missing config counts as disabled, which makes preloadAds
     * return at once.
     */
    fun isEnabled(): Boolean = enabled

    /**
     * 加载广告容器布局
     */
    private fun createBannerContainer(): LinearLayout =
        View.inflate(context, R.layout.layout_banner_ad_frame, null) as LinearLayout

    // 懒加载各类广告管理器（仅在需要时创建）
    private val adtmingController: BannerAdManager? by lazy {
        // With any context other than an Activity this stays null, and every adtming call below is
        // skipped through the safe calls.
        if (context is Activity) BannerAdManager(context as Activity) else null
    }
    /**
     * Unlike the two above, this one is built for any context. showAd builds a fresh
     * ZcuopController on each call, so refreshZcuop and destroyZcuop reach only this instance.
     */
    private val zcuopController: ZcuopController by lazy { ZcuopController(context) }
    private val tradplusController: InterstitialAdManager? by lazy {
        if (context is Activity) InterstitialAdManager(context as Activity) else null
    }

    /**
     * 预加载指定广告类型
     */
    fun preloadAds(type: String) {
        // Any other channel string leaves all managers untouched.
        if (!enabled) return
        if (type == "adtming") {
            // The ready flag is ignored. The callback always runs handleLoaded and, if the config
            // names an install ad, loads it whatever its kind.
            adtmingController?.checkAdReady { ready ->
                handleLoaded("adtming")
                val ad = config?.installAd ?: return@checkAdReady
                loadInstallAd(ad)
            }
        } else if (type == "adtming_tradplus") {
            adtmingController?.checkAdReady { ready ->
                handleLoaded("adtming")
                val ad = config?.installAd ?: return@checkAdReady
                // With both SDKs present, each callback loads only its own SDK's ad. For example,
                // installAd "tradplus_banner" is skipped here and loaded by the tradplus callback
                // below.
                if (ad == "adtiming_native" || ad == "adtiming_banner") {
                    loadInstallAd(ad)
                }
            }
            tradplusController?.ensureSdkInit { ready ->
                handleLoaded("tradplus")
                val ad = config?.installAd ?: return@ensureSdkInit
                if (ad == "tradplus_banner") {
                    loadInstallAd("tradplus_banner")
                }
            }
        } else if (type == "tradplus") {
            tradplusController?.ensureSdkInit { ready ->
                handleLoaded("tradplus")
                val ad = config?.installAd ?: return@ensureSdkInit
                loadInstallAd(ad)
            }
        } else if (type == "zcuop") {
            // The zcuop channel only registers an empty listener; nothing is loaded here.
            zcuopController.setOnAdListener {}
        }
    }

    /**
     * 加载配置指定的安装广告
     */
    fun loadInstallAd(adType: String) {
        // Without an Activity context, or for any other adType, nothing is shown.
        if (context is Activity) {
            when (adType) {
                "adtiming_native" -> {
                    // Config names use the "adtiming_" spelling while showAd keys use "adtming_";
                    // these branches map one onto the other.
                    showAd(createBannerContainer(), "adtming_native", "YOUR_ADTIMING_NATIVE_PLACEMENT_ID")
                }
                "adtiming_banner" -> {
                    showAd(createBannerContainer(), "adtming_banner", "YOUR_ADTIMING_BANNER_PLACEMENT_ID")
                }
                "tradplus_banner" -> {
                    val bannerView = View.inflate(context, R.layout.tp_banner_container, null)
                    showAd(bannerView, "tradplus_banner", "YOUR_TRADPLUS_BANNER_UNIT_ID")
                }
            }
        }
    }

    /**
     * 展示广告（根据 key 调用不同 SDK）
     */
    fun showAd(container: View, key: String, adId: String) {
        // Unknown keys fall through with no effect.
        when (key) {
            "adtming_banner" -> {
                adtmingController?.showBanner(adId, container)
            }
            "adtming_native" -> {
                adtmingController?.loadBanner(adId, container)
            }
            "adtming_tradplus_native", "tradplus_native" -> {
                // 仅清空并隐藏视图
                clearContainer(container)
            }
            "tradplus_banner" -> {
                // Tradplus 横幅广告
                clearContainer(container)
                tradplusController?.loadBanner(container)
            }
            "zcuop_banner" -> {
                // Zcuop 横幅广告 300x250
                clearContainer(container)
                // clearContainer and this check act only on LinearLayout containers; any other
                // view is neither cleared nor filled.
                if (container is LinearLayout) {
                    ZcuopController(context).show(container, adId, com.zcoup.base.enums.AdSize.AD_SIZE_300X250)
                }
            }
            "zcuop_native_banner" -> {
                // Zcuop 原生横幅广告 320x100
                clearContainer(container)
                if (container is LinearLayout) {
                    ZcuopController(context).show(container, adId, com.zcoup.base.enums.AdSize.AD_SIZE_320X100)
                }
            }
        }
    }

    /**
     * 广告回调后的处理
     */
    private fun handleLoaded(type: String) {
        // Types other than these two are ignored.
        if (type == "adtming") {
            adtmingController?.ensureReady()
        } else if (type == "tradplus") {
            tradplusController?.loadInterstitial()
        }
    }

    /** 通知 adtming 广告模块 */
    fun onAdsShown(type: String) {
        when (type) {
            "adtming", "adtming_tradplus" -> {
                adtmingController?.onPause()
            }
        }
    }

    /** 播放对应类型的广告 */
    fun onAdsPlay(type: String) {
        // Unlike onAdsShown, this has no "adtming_tradplus" case, so that channel plays nothing
        // here.
        if (type == "adtming") {
            adtmingController?.showIfReady()
        } else if (type == "tradplus") {
            tradplusController?.showInterstitial()
        }
    }

    /**
     * 以下为生命周期相关控制
     */
    fun pauseTradplusAds() {
        tradplusController?.enterAdScenario()
    }

    fun destroyAll() {
        adtmingController?.destroyAds();
        tradplusController?.destroyBanner()
    }

    fun refreshZcuop() {
        zcuopController.refresh()
    }

    fun destroyZcuop() {
        zcuopController.destroy()
    }

    /**
     * 设置广告加载监听器
     */
    fun setOnAdListener(listener: (Boolean) -> Any?): Unit? =
        adtmingController?.prepareCheck { listener(it) }

    // 启动页调用：首次初始化，之后刷新
    private var initialized = false
    fun isInitialized(): Boolean = initialized

    /**
     * The flag is set before preloading, so it is true even when ads are disabled or the channel
     * is unknown; refresh never changes it.
     */
    fun initialize() {
        initialized = true
        preloadAds(ChannelUtil.getChannel())
    }

    fun refresh() {
        // The adtming ads and the tradplus banner are torn down before the channel's ads are
        // preloaded again.
        destroyAll()
        preloadAds(ChannelUtil.getChannel())
    }

    /** Readies the adtming ads the app wall shows; [listener] gets no list of its own from the SDK. */
    fun loadAds(listener: (List<AdInfo>) -> Unit) {
        // The listener always receives an empty list; readiness only decides whether handleLoaded
        // runs. The elvis branch also fires when the call yields null, which includes the case
        // with no adtming controller.
        adtmingController?.checkAdReady { ready ->
            if (ready) handleLoaded("adtming")
            listener(emptyList())
        } ?: listener(emptyList())
    }

    /**
     * 伴生对象：用于创建 AdController 实例
     */
    companion object : AdManagerFactory<AdController, Context>(::AdController) {
        // The names the Java callers reach the factory by.
        @JvmField val factory: AdManagerFactory<AdController, Context> = this
        /**
         * All four aliases are the companion object itself, so each one yields the same factory.
         */
        @JvmField val managerFactory: AdManagerFactory<AdController, Context> = this
        @JvmField val instance: AdManagerFactory<AdController, Context> = this
        @JvmField val INSTANCE: AdManagerFactory<AdController, Context> = this
    }

    /**
     * 工具方法：将容器清空并隐藏
     */
    private fun clearContainer(container: View) {
        // Views other than LinearLayout are left unchanged.
        if (container is LinearLayout) {
            container.removeAllViews()
            container.visibility = View.GONE
        }
    }
}
