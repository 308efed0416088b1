/*
 * Hosts the shop's web pages in an embedded WebView behind a splash animation and connects them to
 * native features. onCreate records the network state, fetches the messaging token and remote
 * config, and plays a Lottie splash. When the splash ends, the activity either shows a blocking
 * offline dialog or builds the WebView with two script bridges and loads a URL taken from the
 * launching intent, falling back to the home page. Intents that arrive later move the existing
 * page through a script in onNewIntent. File uploads pass from onShowFileChooser through
 * selectImage and the permission callbacks to onActivityResult, sharing filePathCallback,
 * fileChooserParams and cameraImageUri. The lifecycle methods pause, resume and tear down the
 * WebView, and the back key steps through web history before a double-press exit.
 */
package com.torsalio.aos

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.Toolbar
import androidx.collection.ArrayMap
import ca.f0_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider

import ca.b1_2
import ca.c0_2
import ca.d_2
import ca.q0_2
import ca.r0_2

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.perf.metrics.Trace
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import common.ToastHolder

import logging.Logger

import app.webview.JsResultConfirmListener
import app.webview.MainDismissListener
import app.webview.FinishAffinityListener
import app.webview.AppVersion
import app.webview.AnalyticsBridge
import app.webview.JsBridge
import app.webview.DensityScaler
import app.webview.DialogClickListener
import app.webview.NoOpClickListener
import app.webview.DialogButtonClickListener
import app.webview.PushDismissListener
import app.update.CallbackAdapter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import unnamed.AnalyticsManager

class MainActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only inside initAgentWeb after activity_main replaces the splash layout. The
     * view_token menu action reads it, and that menu can only open after the floating button is
     * registered at the same point.
     */
    private lateinit var mRootLayout: ConstraintLayout
    private var toolbar: Toolbar? = null
    private var toolbarTitle: TextView? = null
    @JvmField var agentWeb: d_2? = null
    private var floatingButton: FloatingActionButton? = null
    @JvmField var progressDialog: AppCompatDialog? = null
    /**
     * A new trace replaces this one on every page start, and the trace is stopped on page finish.
     * It is lateinit, so onPageFinished checks isInitialized before touching it.
     */
    private lateinit var urlTrace: Trace

    // 마지막으로 뒤로가기 버튼이 클릭 된 시간
    private var lastBackPressTime : Long = 0

    /**
     * The upload callback the WebView is waiting on; at most one is held. Every path answers it
     * with URIs or null and then clears it. A new chooser request first answers an old one with
     * null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The parameters from the latest chooser request. selectImage reads isCaptureEnabled from them
     * to choose between the plain image picker and the camera-plus-files chooser.
     */
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * The FileProvider URI of the empty file that the camera intent was told to write into.
     * onActivityResult uses it as the result when the returned intent carries no data, as happens
     * when a camera app writes to EXTRA_OUTPUT.
     */
    private var cameraImageUri: Uri? = null
    private var pendingImageUri: Uri? = null
    /**
     * Starts with the snapshot taken in onCreate. On API 24 and up, the default-network callback
     * keeps it current. Only onAnimationEnd acts on it, so changes after the splash only affect
     * logging.
     */
    private var networkEnabled = true
    @JvmField val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    @JvmField var appVersion = AppVersion("1.5.3")
    private var permissionNoticeShown = false
    /**
     * Kept so that onDestroy can unregister the callback. It stays null below API 24, where no
     * callback is registered.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Sets things up in this order: analytics, clearing notifications, an asynchronous token
     * fetch, the network check, the network callback, the ad ID, remote config, and finally the
     * splash. The WebView itself is built later, in onAnimationEnd, so anything that needs
     * agentWeb must cope with null until then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throughout this class pref.get takes the default first and the key second, and the
        // result is cast. A stored value of another type would make the cast throw.
        permissionNoticeShown = QuinoaApp.pref.get(false, "is_shown_pn") as Boolean

        // FirebaseAnalytics 인스턴스 초기화
        val analytics = FirebaseAnalytics.getInstance(this)
        // Publishes one shared AnalyticsManager that wraps both Firebase Analytics and the
        // Facebook app-events logger.
        AnalyticsManager.instance = AnalyticsManager(analytics, AppEventsLogger.newLogger(this))
        appVersion = AppVersion("1.5.3")
        Logger.d("### Start SampleMall - $appVersion")
        FirebaseAnalytics.getInstance(this).appInstanceId.addOnSuccessListener { Logger.d("### appInstanceId %s", it) }

        val notificationHelper = NotificationManagerCompat.from(applicationContext)
        // Removes every notification this app has posted whenever the activity is created;
        // onNewIntent does the same for later launches.
        notificationHelper.cancelAll()

        // FCM 토큰 조회
        val tokenTask = FirebaseMessaging.getInstance().token
        // On success the token is saved under fcm_token, where the view_token and copy_token debug
        // actions read it. On failure nothing is stored, so those actions see the empty default.
        tokenTask.addOnCompleteListener { task ->
            if (task.isSuccessful) QuinoaApp.pref.put("fcm_token", task.result) else Logger.d("### token failed %s", task.exception)
        }

        // 네트워크 연결 상태를 확인하는 데 사용됩니다.
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // On API 23 and up, the device counts as online only when there is an active network with
        // Wi-Fi, cellular, Ethernet or Bluetooth transport. Any other transport counts as offline.
        // Having capabilities does not mean the network reaches the internet.
        networkEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 마시멜로 이상(API 23 이상)
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                networkCapabilities != null && (
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            } else {
                // With no active network the flag is false, so onAnimationEnd shows the offline
                // dialog unless a callback sets it to true before the splash finishes.
                false
            }
        } else { // 마시멜로 이전
            // Below API 23 the deprecated NetworkInfo is used, and only its isConnected state
            // counts.
            val networkInfo = connectivityManager.activeNetworkInfo
            @Suppress("DEPRECATION")
            networkInfo != null && networkInfo.isConnected
        }

        Logger.d("### network enable $networkEnabled")

        // 안드로이드 버전 체크
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 누가 이상(API 24 이상)
            // 네트워크 연결 또는 해제 시 호출되는 네트워크 콜백 설정
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                // 네트워크 연결이 가능해졌을 때 호출
                override fun onAvailable(network: Network) {
                    // A default network that appears while the splash is still playing turns the
                    // flag on, so the splash end proceeds to build the WebView.
                    networkEnabled = true
                    Logger.d("### network enable $networkEnabled")
                }
                // 네트워크 연결이 끊겼을 때 호출
                override fun onLost(network: Network) {
                    // Losing the default network before the splash ends makes onAnimationEnd show
                    // the offline dialog instead of loading pages.
                    networkEnabled = false
                    Logger.d("### network enable $networkEnabled")
                }
                // 네트워크 상태가 변경되었을 때 호출
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities
                ) {
                    // 여기서는 별도 동작 없이 비워둡니다.
                }
                // 네트워크 링크 속성이 변경되었을 때 호출 (IP 변경 등)
                override fun onLinkPropertiesChanged(
                    network: Network,
                    linkProperties: LinkProperties
                ) {
                    // 여기서는 별도 동작 없이 비워둡니다.
                }
            }

            // 시스템 서비스에서 ConnectivityManager 인스턴스를 가져옴
            val connectivityManager = getSystemService(ConnectivityManager::class.java) as ConnectivityManager
            // 기본 네트워크의 변경을 감지하기 위해 콜백 등록
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
            // Stored in the field so onDestroy can unregister the same instance.
            this.networkCallback = networkCallback

            // getAdvertisingIdInfo blocks and may not be called on the main thread, so a worker
            // thread fetches it and saves the ID under ADID.
            val getAdIDRunnable = Thread { QuinoaApp.pref.put("ADID", AdvertisingIdClient.getAdvertisingIdInfo(this).id) }
            getAdIDRunnable.start()

            // This read does not wait for the thread started above. It sees whatever was stored
            // under ADID before, or the empty default.
            val adId = QuinoaApp.pref.get("", "ADID") as String
            Log.d("ADID", adId.toString())
        }

        // 저장된 앱 버전 값 삭제
        val store = QuinoaApp.pref
        // The app_version entry is cleared on every launch, so any reader of that key sees it
        // missing from this point on.
        store.remove("app_version")

        // 원격 설정 적용
        val configSettingsBuilder = FirebaseRemoteConfigSettings.Builder()
        // Within 60 seconds of the last successful fetch, fetchAndActivate uses the cached values
        // instead of contacting the server.
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(60L)
        val configSettings = configSettingsBuilder.build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The activity-scoped overload drops the listener when this activity stops.
        // CallbackAdapter is cast to OnCompleteListener<Boolean>, and the cast throws if it does
        // not implement that interface.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, CallbackAdapter(10, this) as OnCompleteListener<Boolean>)
        // The splash layout comes first, and initAgentWeb later replaces it with activity_main.
        // Views from activity_main, such as the toolbar and container, cannot be found before that
        // swap.
        setContentView(R.layout.splash)
        val splashView: LottieAnimationView = findViewById(R.id.splashView)

        splashView.speed = 1.0F

        // 스플래시 애니메이션 재생
        splashView.playAnimation()

        // This listener is the only place that moves the app past the splash. Its onAnimationEnd
        // either blocks on the offline dialog or calls initAgentWeb; the other three callbacks do
        // nothing.
        splashView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                if (!networkEnabled) {
                    // Alert 생성 후 show
                    val activity = this@MainActivity
                    // Dismissing the offline dialog runs FinishAffinityListener. The dialog cannot
                    // be cancelled, so its confirm button, wired through
                    // DialogButtonClickListener, is the way to close it.
                    val dismissListener = FinishAffinityListener(activity)
                    val builder = AlertDialog.Builder(activity, R.style.AlertDialog)
                    val alertView = activity.layoutInflater?.inflate(R.layout.popup_alert, null)
                    builder.setView(alertView)
                    builder.setCancelable(false)
                    val alertDialog = builder.create()
                    alertView?.findViewById<TextView>(R.id.btnConfirm)
                        ?.setOnClickListener(DialogButtonClickListener(alertDialog, 1))
                    alertView?.findViewById<TextView>(R.id.tvMessage)?.text =
                        "샘플몰에 접속할 수 없습니다.\n\n네트워크 연결을 확인해주세요."
                    alertDialog.setOnDismissListener(dismissListener)
                    // The margins are adjusted only after show(), once the dialog has attached the
                    // inflated view. If the root's layout params are not FrameLayout.LayoutParams,
                    // the cast throws and the empty catch leaves the default margins.
                    alertDialog.show()

                    // 팝업 좌우 여백 설정
                    val rootView = alertView?.findViewById<LinearLayout>(R.id.root)
                    try {
                        val params = rootView?.layoutParams as FrameLayout.LayoutParams?
                        if (params != null) {
                            // applyDimension converts 10dp to pixels for the device's density. For
                            // example, on a density of 3.0 each side margin becomes 30 px.
                            params.leftMargin = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 10f, activity.resources.displayMetrics
                            ).toInt()
                            params.rightMargin = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 10f, activity.resources.displayMetrics
                            ).toInt()
                        }
                        if (params != null && rootView != null) {
                            rootView.layoutParams = params
                        }
                    } catch (e: Exception) { }

                    // Returning here skips initAgentWeb, so no WebView is created. The app stays
                    // on the splash screen behind the dialog until the dialog is dismissed.
                    return
                }

                initAgentWeb()
            }

            // Runs once, when the splash ends with a network available. It hides the splash,
            // installs activity_main, optionally shows the permission notice, then sets up the
            // toolbar, resolves the start URL, builds agentWeb and applies any dynamic link.
            fun initAgentWeb() {
                splashView.visibility = View.GONE
                setContentView(R.layout.activity_main)

                // 권한 안내를 아직 보여주지 않은 경우
                if (!(QuinoaApp.pref.get(false, "is_shown_pn") as Boolean)) {
                    try {
                        val builder = AlertDialog.Builder(this@MainActivity, R.style.AlertDialog)
                        val noticeView = layoutInflater.inflate(R.layout.popup_permission_notice, null)
                        builder.setView(noticeView)
                        builder.setCancelable(false)
                        val noticeDialog = builder.create()
                        noticeView.findViewById<TextView>(R.id.btnConfirm).setOnClickListener(DialogButtonClickListener(noticeDialog, 1))
                        noticeView.findViewById<ImageButton>(R.id.btnClose)
                            .setOnClickListener(DialogButtonClickListener(noticeDialog, 0))
                        noticeView.findViewById<TextView>(R.id.tvSubTitle).text = Html.fromHtml(
                            "샘플몰 이용을 위한<br><font color=\"#be531c\">접근권한</font>을 안내해드려요."
                        )
                        noticeDialog.setOnDismissListener(PushDismissListener())
                        noticeDialog.show()

                        // 스크롤 영역 높이를 화면 높이에 맞춤
                        val scrollView = noticeDialog.findViewById<View>(R.id.scroll) as ScrollView
                        val scaler = DensityScaler()
                        val metrics = scaler.displayMetricsLazy.value as android.util.DisplayMetrics
                        val rect = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
                        val layoutParams = scrollView.layoutParams
                        Logger.d("### screenHeight = " + rect.height() + " px = " + scaler.scaledPixels)
                        // The scroll area gets the full screen height minus scaledPixels. For
                        // example, a 2400 px screen with scaledPixels at 600 gives a 1800 px tall
                        // scroll view.
                        layoutParams.height = rect.height() - scaler.scaledPixels
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                mRootLayout = findViewById(R.id.container)

                // 툴바 타이틀 설정
                toolbar = findViewById(R.id.toolbar)
                setSupportActionBar(toolbar)
                // activity_main must contain a view with id toolbar, or the !! throws.
                toolbar!!.setTitleTextColor(Color.WHITE)
                // The built-in title is blanked, and page titles are shown in toolbarTitle by
                // onReceivedTitle instead.
                toolbar!!.title = ""
                toolbarTitle = findViewById<View>(R.id.toolbar_title) as TextView

                // 뒤로가기 버튼 설정
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                // The up arrow sends a synthetic back key press and release, so it goes through
                // the same onKeyDown handling as the hardware back key: web history first, then
                // the exit check.
                toolbar!!.setNavigationOnClickListener {
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
                }

                val now = System.currentTimeMillis()

                // The JSON data extra takes precedence over the url extra. When present, it must
                // be a JSON object with a string url member, otherwise the JSONObject parse, get
                // or cast throws.
                val dataStr = intent.getStringExtra("data")
                var intentUrlExtraString: String? = intent?.getStringExtra("url")

                if (dataStr != null) {
                    Logger.d("### dataStr = %s", dataStr)
                    val jobj = JSONObject(dataStr)

                    intentUrlExtraString = jobj.get("url") as String
                }
                Logger.d("### intentUrlExtraString = %s", intentUrlExtraString)

                // Keeps the intent URL only when isShopUrl accepts it; anything else, or no URL,
                // falls back to the home page. For example, a tel: link has no host and is
                // replaced by the home page.
                val urlExtraString = intentUrlExtraString?.takeIf { isShopUrl(Uri.parse(it)) } ?: "https://m.shop.example"

                // AgentWeb 설정
                val builder = d_2.a_2(this@MainActivity)
                val rootLayout = mRootLayout
                val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
                builder.b = rootLayout
                builder.d = layoutParams
                builder.c = false
                builder.g = -1
                builder.h = -1
                val jsBridge = JsBridge(this@MainActivity)
                if (builder.i == null) {
                    builder.i = ArrayMap()
                }
                builder.i.put("android", jsBridge)
                val analyticsBridge = AnalyticsBridge(this@MainActivity)
                if (builder.i == null) {
                    builder.i = ArrayMap()
                }
                builder.i.put("AnalyticsWebInterface", analyticsBridge)
                // This first access creates the lazy chrome client, and the next line does the
                // same for the WebView client.
                builder.f = webChromeClient
                builder.e = webViewClient
                builder.m = R.layout.agentweb_error_page
                builder.n = -1
                builder.j = d_2.c_2.STRICT_CHECK
                builder.k = 2
                builder.l = true
                if (builder.o == 1 && builder.b == null) {
                    throw NullPointerException("ViewGroup is null,Please check your parameters .")
                }
                val web = d_2(builder)
                val preAgentWeb = d_2.b_2(web)
                preAgentWeb.a()
                if (!preAgentWeb.b) {
                    preAgentWeb.a()
                }
                // The start URL goes through the same m.a call that the dynamic-link handlers
                // below and in onNewIntent use for their links.
                web.m.a(urlExtraString)
                if (!TextUtils.isEmpty(urlExtraString)) {
                    val indicator = web.d
                    if (indicator != null) {
                        val indicatorView = indicator.a as ca.l_2?
                        indicatorView?.a()
                    }
                }
                // agentWeb is published only after setup is complete, so onPause, onResume,
                // onKeyDown and onDestroy keep treating it as absent until here.
                agentWeb = web

                // 웹뷰 디버깅
                WebView.setWebContentsDebuggingEnabled(true)

                // A dynamic link attached to the launch intent is resolved asynchronously. If one
                // resolves, its URL is passed to m.a after the start URL, and unlike the start URL
                // it is not checked by isShopUrl.
                val dynamicLinks = FirebaseDynamicLinks.getInstance()
                val linkTask = dynamicLinks.getDynamicLink(intent)
                linkTask.addOnSuccessListener(this@MainActivity) { data -> data?.link?.let { agentWeb?.m?.a(it.toString()) } }
                linkTask.addOnFailureListener(this@MainActivity) { Logger.d("### getDynamicLink failed %s", it) }

                // The button starts hidden but is still registered for the context menu, which
                // onCreateContextMenu fills with the Debug items only for this view.
                floatingButton = findViewById(R.id.floatingActionButton)  // floatingActionButton 초기화
                floatingButton?.visibility = View.GONE

                registerForContextMenu(floatingButton)

                val endTime = System.currentTimeMillis()
            }

            override fun onAnimationCancel(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }
        })

        // 알림 채널 생성 API 호출
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)

            val notificationManager = getSystemService(NotificationManager::class.java)
            if (notificationManager != null) {
                // Creating a channel with an id that already exists does not duplicate it, so
                // running this on every launch is harmless. Low importance plus a disabled badge
                // keeps these notifications quiet.
                val channel = NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW)

                channel.setShowBadge(false)
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Handles an Intent delivered to this existing instance. It clears notifications and, without
     * rebuilding anything, either moves the current page or checks the intent for a dynamic link.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val notificationHelper = NotificationManagerCompat.from(applicationContext)
        notificationHelper.cancelAll()

        Logger.d("### onNewIntent")

        // Despite its name, intentUrlExtraString holds the JSON data extra. extraString ends up as
        // the URL, taken from the data's url member when data is present, so data wins over the
        // url extra.
        val intentUrlExtraString: String? = intent?.getStringExtra("data")
        var extraString: String? = intent?.getStringExtra("url")

        if (intentUrlExtraString != null) {
            val jobj = JSONObject(intentUrlExtraString)
            extraString = jobj.get("url") as String
        }

        Logger.d("### intentUrlExtraString = %s", extraString)

        // When a URL is present but agentWeb is not built yet or the URL fails isShopUrl, webView
        // is null and nothing happens. The dynamic-link branch is not tried in that case either.
        if (extraString != null) {
            // 주소는 스크립트로 실행하지 않고 문자열로 넘겨 location.href 로 이동 (샵 주소만)
            val script: String = "location.href = " + JSONObject.quote(extraString)
            val webView = agentWeb?.b?.j_2?.takeIf { isShopUrl(Uri.parse(extraString)) }
            // post queues the script on the WebView's UI thread, so it runs after any work already
            // pending there.
            webView?.post {
                // loadUrl 의 경우 새로고침, onPageStarted 가 이벤트가 발생 되어서 스크립트 실행으로 처리
                webView.evaluateJavascript(script, null)
            }
        }
        else {
            // Only an intent without any URL is checked for a dynamic link; a resolved link is
            // passed to agentWeb's m.a like the launch link.
            val dynamicLinks = FirebaseDynamicLinks.getInstance()
            val linkTask = dynamicLinks.getDynamicLink(intent)
            linkTask.addOnSuccessListener(this) { data -> data?.link?.let { agentWeb?.m?.a(it.toString()) } }
            linkTask.addOnFailureListener(this) { Logger.d("### getDynamicLink failed %s", it) }
        }
    }

    /**
     * Reached when onKeyDown leaves the back key to the framework, that is, when the page has no
     * history to go back to. A press more than 2000 ms after the last recorded one shows the toast
     * and restarts the window; a press within it exits. For example, a press at 10,000 ms is
     * recorded, and a second at 11,500 ms (which is at most 12,000) finishes the app.
     */
    override fun onBackPressed() {
        // 현재 클릭 된 시간이 마지막으로 뒤로가기 버튼이 클릭 된 시간 보다 2초가 지났을 경우
        if(System.currentTimeMillis() > lastBackPressTime + 2000) {
            // 마지막으로 뒤로가기 버튼이 클릭 된 시간 수정
            lastBackPressTime = System.currentTimeMillis()
            // 토스트 메세지 생성 및 show
            ToastHolder.backToast = Toast.makeText(this, "한 번 더 누르시면 앱이 종료됩니다.", Toast.LENGTH_SHORT)
            // The toast is kept in ToastHolder so that the exiting press can cancel the toast
            // shown by the first press.
            ToastHolder.backToast?.show()
            return
        }
        // 현재 클릭 된 시간이 마지막으로 뒤로가기 버튼이 클릭 된 시간 보다 2초가 지나지 않았을 경우
        if(System.currentTimeMillis() <= lastBackPressTime + 2000) {
            // 액티비티 모두 종료
            finishAffinity()

            // 표시 중인 토스트 취소
            ToastHolder.backToast?.cancel()
        }
    }

    /**
     * Request code 1000 is the one selectImage uses for both the picker and the chooser. The
     * pending upload callback is answered with the parsed URIs on success or null otherwise, and
     * is then cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.d("### onActivityResult requestCode = $requestCode resultCode = $resultCode")
        if (requestCode == 1000) {        // 파일선택 요청한 경우
            if (resultCode == RESULT_OK) {
                // A camera capture can return a null intent or one without data. In that case the
                // result becomes a new intent whose data is cameraImageUri, so the page receives
                // the file the camera wrote.
                val intentRet = intent ?: Intent()
                if (intentRet.data == null) {
                    intentRet.data = cameraImageUri
                }
                // With no pending callback it returns at once, which also skips the reset below;
                // nothing is waiting on a result in that case.
                val cb = filePathCallback ?: return
                cb.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intentRet))
            } else {
                if (filePathCallback != null) {
                    filePathCallback!!.onReceiveValue(null)
                }
            }
            filePathCallback = null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Logger.d("### onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults")

        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied.
        // Once every permission of request 1 is granted, it also calls selectImage, the method
        // marked @AfterPermissionGranted(1).
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        Logger.d("### onPermissionsGranted")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        Logger.d("### onPermissionsDenied")

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        val isNeverAsk = EasyPermissions.somePermissionPermanentlyDenied(this, perms)

        // Only permanent denial opens the app settings dialog and cancels the pending upload with
        // null. After an ordinary denial the callback stays set until the next onShowFileChooser
        // answers it with null.
        if (isNeverAsk) {
            AppSettingsDialog.Builder(this).build().show()

            filePathCallback?.let {
                it.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    override fun onPause() {
        Logger.d("### onPause")
        // The WebView is reached through agentWeb's n.a field. pauseTimers acts on every WebView
        // in the process, and onResume undoes it with resumeTimers.
        val webView = agentWeb?.n?.a
        if (webView != null) {
            webView.onPause()
            webView.pauseTimers()
        }
        super.onPause()
    }

    override fun onResume() {
        Logger.d("### onResume")
        val webView = agentWeb?.n?.a
        if (webView != null) {
            webView.onResume()
            webView.resumeTimers()
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The network callback registered in onCreate is removed here; below API 24 the field is
        // null and this is skipped.
        networkCallback?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        val lifeCycle = agentWeb?.n
        if (lifeCycle != null) {
            val webView = lifeCycle.a
            // WebView timers are process-wide and may still be paused from onPause, so they are
            // resumed before teardown to keep other WebViews in the process running.
            webView?.resumeTimers()
            // 메인 스레드에서 웹뷰 정리
            if (webView != null && Looper.myLooper() == Looper.getMainLooper()) {
                webView.loadUrl("about:blank")
                webView.stopLoading()
                if (webView.handler != null) {
                    webView.handler.removeCallbacksAndMessages(null)
                }
                webView.removeAllViews()
                val parent = webView.parent as ViewGroup?
                parent?.removeView(webView)
                webView.setWebChromeClient(null)
                webView.setWebViewClient(null)
                webView.tag = null
                webView.clearHistory()
                webView.destroy()
            }
        }
    }

    /**
     * Builds the key handler once and caches it in agentWeb.g, together with the back handler
     * cached in agentWeb.s. That back handler is taken from the chrome client only when it is a
     * q0_2. For the back key, a back handler whose a() returns true consumes the key; otherwise
     * the WebView goes back if it can. Everything else falls through to the superclass, which
     * leads to onBackPressed for back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        @Suppress("NAME_SHADOWING")
        val agentWeb = agentWeb
        if (agentWeb != null) {
            // 키 이벤트 처리기 생성
            if (agentWeb.g == null) {
                val webView = agentWeb.b.j_2
                var backHandler = agentWeb.s
                if (backHandler == null) {
                    val chromeClient = agentWeb.o
                    if (chromeClient is q0_2) {
                        backHandler = chromeClient as c0_2
                        agentWeb.s = backHandler
                    } else {
                        backHandler = null
                    }
                }
                agentWeb.g = f0_2(webView, backHandler)
            }
            val keyHandler = agentWeb.g
            val handled: Boolean
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                val back = keyHandler.b as c0_2?
                if (back == null || !back.a()) {
                    val webView = keyHandler.a as WebView?
                    if (webView == null || !webView.canGoBack()) {
                        handled = false
                    } else {
                        webView.goBack()
                        handled = true
                    }
                } else {
                    handled = true
                }
            } else {
                handled = false
            }
            if (handled) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Created lazily on first access while the builder is configured. Each override logs and then
     * calls the b1_2 superclass, except that shouldOverrideUrlLoading can answer without it.
     */
    private val webViewClient by lazy {
        object : b1_2() {
            override fun onPageFinished(view: WebView?, s: String?) {
                Logger.d("### onPageFinished $s  ${view?.progress}")

                // A page can finish without a matching start, for example the first callback after
                // setup, so the lateinit trace is checked before it is stopped.
                if (this@MainActivity::urlTrace.isInitialized) {
                    urlTrace.stop()
                }

                super.onPageFinished(view, s)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                Logger.d("### onPageStarted $url")

                // Each page start opens a new trace named after the URL and stores it for
                // onPageFinished to stop.
                val trace = Trace(url)
                urlTrace = trace
                trace.start()

                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                Logger.d("### onReceivedError $error")
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)

                Logger.d("### onReceivedHttpError ${request?.url}")
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Every resource request is logged, then the superclass response is returned, so
                // this override does not change what gets loaded.
                Logger.d("### shouldInterceptRequest ${request?.url}")

                return super.shouldInterceptRequest(view, request)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                Logger.d("### shouldOverrideUrlLoading ${request.url}")

                val url = request.url
                val context: Context = this@MainActivity

                // intent: links never load in the WebView; the method returns true after trying to
                // launch them. The BROWSABLE category and the cleared component and selector
                // restrict resolution to activities that accept browsable links, not a component
                // named in the link.
                if (url.toString().lowercase(Locale.getDefault()).startsWith("intent:")) {
                    var intent: Intent? = null
                    try {
                        intent = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // When no activity handles the intent, the app store details page for the
                        // intent's package is opened. If that also fails, nothing happens and the
                        // page stays as it was.
                        val implicitIntent = Intent(Intent.ACTION_VIEW)
                        implicitIntent.data =
                            Uri.parse("market://details?id=" + intent!!.getPackage())
                        try { context.startActivity(implicitIntent) } catch (ignored: ActivityNotFoundException) { }
                    } catch (e: Exception) { }

                    return true
                } else if (!isShopUrl(url)) {
                    if ("release".contains("debug") && url.toString().lowercase(Locale.getDefault()).contains("https://m.shop.example")) {
                        return super.shouldOverrideUrlLoading(view, request)
                    }

                    try { context.startActivity(Intent(Intent.ACTION_VIEW, url)) } catch (ignored: ActivityNotFoundException) { }
                    return true
                }

                // Shop URLs are left to the superclass, so they load in this WebView.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * Created lazily like the WebView client. It sends page titles to the toolbar, routes upload
     * requests into selectImage, and replaces the default alert dialog.
     */
    private val webChromeClient by lazy {
        object : r0_2() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                Logger.d("### onReceivedTitle $title")
                if (toolbarTitle != null) {
                    // toolbarTitle is set in initAgentWeb before this client is created, so the
                    // null check only matters if a title arrives without that setup.
                    toolbarTitle!!.text = title
                }
            }

            /**
             * Returning true promises that filePathCallback will be answered exactly once. Any
             * callback still pending is answered with null first, so it is not left waiting when
             * the new one replaces it.
             */
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                Logger.d("### onShowFileChooser")
                if (this@MainActivity.filePathCallback != null) {
                    this@MainActivity.filePathCallback!!.onReceiveValue(null)
                    this@MainActivity.filePathCallback = null
                }
                this@MainActivity.filePathCallback = filePathCallback
                this@MainActivity.fileChooserParams = fileChooserParams

                // Call the function with the annotation
                selectImage()

                return true
            }

            /**
             * A non-cancelable custom dialog replaces the default alert. The JsResult goes to the
             * confirm button's listener, and returning true tells the WebView that this code, not
             * the default dialog, will complete it.
             */
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                val builder = AlertDialog.Builder(this@MainActivity, R.style.AlertDialog)
                val alertView = layoutInflater.inflate(R.layout.popup_alert, null)
                builder.setView(alertView)
                builder.setCancelable(false)
                val alertDialog = builder.create()
                alertView.findViewById<TextView>(R.id.btnConfirm)
                    .setOnClickListener(JsResultConfirmListener(alertDialog, result))
                alertView.findViewById<TextView>(R.id.tvMessage).text = message
                alertDialog.setOnDismissListener(MainDismissListener())
                alertDialog.show()

                return true
            }
        }
    }

    // 샵 도메인(shop.example 과 하위 도메인)의 http(s) 주소인지
    private fun isShopUrl(url: Uri): Boolean {
        // The host and scheme are lowercased with Locale.ROOT so that case and device locale do
        // not change the comparison. A host that only ends with the same letters without the
        // leading dot, any non-http scheme, and any URI without a host all give false.
        val host = url.host?.lowercase(Locale.ROOT) ?: return false
        return url.scheme?.lowercase(Locale.ROOT) in listOf("http", "https") && (host == "shop.example" || host.endsWith(".shop.example"))
    }

    /**
     * The annotation's 1 matches the request code passed to requestPermissions below, so
     * EasyPermissions calls this method again once all three permissions are granted. The camera
     * and storage permissions are required even for the plain image picker.
     */
    @AfterPermissionGranted(1)
    fun selectImage() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (EasyPermissions.hasPermissions(this, *perms)) {
            Logger.d("### 권한 있음")
            val isCapture = fileChooserParams?.isCaptureEnabled ?: false

            Logger.d("### isCapture = $isCapture")

            // When capture is not requested, only images can be picked, through GET_CONTENT, and
            // the result returns with code 1000.
            if (!isCapture) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "image/*"
                startActivityForResult(intent, 1000)
            } else {
                val storageState = Environment.getExternalStorageState()
                // Without mounted external storage it returns without launching anything.
                // filePathCallback stays set until a later chooser request or result answers it.
                if (!TextUtils.equals(storageState, Environment.MEDIA_MOUNTED)) {
                    return
                }

                val intentCam = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (intentCam.resolveActivity(packageManager) != null) {

                    var imageFile: File? = null
                    try {
                        // The name is aw_ followed by a 14-digit timestamp down to the second,
                        // then .jpg. Two captures in the same second map to the same file, which
                        // the delete below clears first.
                        val imageName = String.format("aw_%s.jpg", SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date()))

                        // 촬영 이미지를 저장할 캐시 디렉터리
                        val cachePath: String
                        // The cache folder path is computed once, stored in ca.e_2.b, and reused
                        // from there on later calls.
                        if (!TextUtils.isEmpty(ca.e_2.b)) {
                            cachePath = ca.e_2.b
                        } else {
                            val cacheDir = externalCacheDir
                            val cacheDirPath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState(cacheDir))
                                cacheDir!!.absolutePath else null
                            val agentWebCacheDir = File(cacheDirPath, "agentweb-cache")
                            try {
                                if (!agentWebCacheDir.exists()) {
                                    agentWebCacheDir.mkdirs()
                                }
                            } catch (ignored: Throwable) { }
                            cachePath = agentWebCacheDir.absolutePath
                            ca.e_2.b = cachePath
                        }

                        if (!TextUtils.isEmpty(cachePath)) {
                            val file = File(cachePath, imageName)
                            // An existing file with the same name is deleted and a fresh empty one
                            // created, so the camera writes into an empty file.
                            if (file.exists()) {
                                file.delete()
                            }
                            file.createNewFile()
                            imageFile = file
                        }
                    } catch (ignored: Throwable) {
                        ignored.printStackTrace()
                    }
                    if (imageFile != null) {
                        // The authority string must match the FileProvider declared for this app.
                        // If file creation failed above, no output URI is set and cameraImageUri
                        // keeps its previous value.
                        cameraImageUri = FileProvider.getUriForFile(this, "com.torsalio.aos.fileprovider", imageFile)
                        intentCam.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    }
                }

                // The chooser lists apps that open any file type and offers the camera intent as
                // an extra first option. Both return with code 1000 to onActivityResult.
                val intentFile = Intent(Intent.ACTION_GET_CONTENT)
                intentFile.addCategory(Intent.CATEGORY_OPENABLE)
                intentFile.type = "*/*"

                val intentChoose = Intent.createChooser(intentFile, "작업 선택")
                intentChoose.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(intentCam))
                startActivityForResult(intentChoose, 1000)
            }
        } else {
            Logger.d("### 권한 없음")
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, "사진 촬영을 위한 권한이 필요합니다.", 1,
                *perms
            )
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.apply {
            // Only the floating button gets the Debug menu; other views keep whatever the
            // superclass added.
            if (v != null && v == floatingButton) {
                menu!!.setHeaderTitle("Debug")
                inflate(R.menu.context_menu, menu)
            }
        }
    }

    /**
     * Most actions build a message that is shown as one toast at the end. native_api and
     * view_token return true directly after showing their own dialog or snackbar, and unknown
     * items go to the superclass.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val message = when (item.itemId) {
            R.id.native_api -> {
                val input = EditText(this).apply {
                    inputType = InputType.TYPE_CLASS_TEXT
                    hint = "ex: android.getPushToken()"
                }
                val container = FrameLayout(this)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
                    rightMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
                    topMargin = resources.getDimensionPixelSize(R.dimen.dialog_margin)
                }
                input.layoutParams = params
                container.addView(input)

                // The positive button's DialogClickListener receives the input field and this
                // activity; the negative button uses NoOpClickListener.
                AlertDialog.Builder(this)
                    .setTitle("API를 입력해주세요")
                    .setView(container)
                    .setPositiveButton("확인", DialogClickListener(input, this, 0))
                    .setNegativeButton("취소", NoOpClickListener())
                    .show()

                return true
            }
            R.id.view_token -> {
                // Shows the empty default when no token was stored, because the fetch in onCreate
                // failed or has not finished.
                val tkn = QuinoaApp.pref.get("", "fcm_token") as String

                Logger.d("### view token")

                val mntToken = getString(R.string.msg_token_fmt, tkn)

                var view: View? = mRootLayout

                // 레이아웃에서 가장 적합한 부모 레이아웃을 찾고자 합니다.
                var parent: ViewGroup? = null
                // Walks up from the container. The first CoordinatorLayout, or the FrameLayout
                // with the content id, ends the search. Any other FrameLayout is remembered as a
                // fallback while the walk continues. For example, a container placed directly
                // inside the content frame stops at that frame.
                while (view != null) {
                    if (view is CoordinatorLayout) {
                        parent = view as ViewGroup
                        break
                    } else if (view is FrameLayout) {
                        if (view.id == android.R.id.content) {
                            parent = view as ViewGroup
                            break
                        } else {
                            parent = view
                        }
                    }
                    // The walk ends when a parent is not a View, which is the case at the top of
                    // the window's hierarchy.
                    view = if (view!!.parent is View) view.parent as View else null
                }

                // Snackbar를 생성하기 위해 부모 레이아웃이 필요합니다.
                if (parent == null) {
                    throw IllegalArgumentException(
                        "No suitable parent found from the given view. Please provide a "
                                + "valid view."
                    )
                }

                // 스낵바 표시 요청
                val snackbar = Snackbar.make(parent, mntToken, Snackbar.LENGTH_LONG)
                // Allows up to 10 lines so a long token is not cut off after the default two.
                snackbar.view.findViewById<TextView>(R.id.snackbar_text).maxLines = 10 // Set the maximum number of lines
                snackbar.show()
                return true
            }
            R.id.copy_token -> {
                val token = QuinoaApp.pref.get("", "fcm_token") as String
                Logger.d("### token loaded")

                // copy token
                Logger.d("### copy token")
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("fcm token", token)
                // The token becomes the clipboard's primary clip with the label "fcm token", and
                // the branch then yields the toast text.
                clipboard.setPrimaryClip(clip)

                "fcm 토큰이 복사되었습니다."
            }
            // Shows the WebView's current URL, which prints as null before agentWeb is built.
            R.id.show_url -> {
                "url = ${agentWeb?.b?.j_2?.url}"
            }
            else -> return super.onContextItemSelected(item)
        }
        // Only the copy_token and show_url branches get here, since every other branch has already
        // returned.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

        return true
    }
}
