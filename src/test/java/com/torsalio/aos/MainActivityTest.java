/*
 * Robolectric tests for MainActivity: start URL, offline and permission dialogs, remote-config
 * update prompts, stored token and advertising id, new intents, WebView callbacks and lifecycle,
 * back navigation, link routing, JavaScript alerts, file choosing and the debug menu. Each test
 * launches through the statically imported Start helpers, either app() or start with an optional
 * Intent and config text. It then inspects the WebView, dialogs, toasts, started intents, log
 * lines and stored preferences.
 */
package com.torsalio.aos;

import static com.torsalio.aos.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.*;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.webkit.*;
import com.google.firebase.messaging.FirebaseMessaging;
import java.lang.reflect.Proxy;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Builds remote-config JSON whose latest version is 1.6.0, with one SELECT entry at mid
     * carrying message mid and one FORCE entry at min carrying message min.
     */
    static String config(String min, String mid) {
        return "{\"ANDROID_APP_VER\":{\"LASTEST_VERSION\":\"1.6.0\",\"APP_UPDATE_URL\":\"https://u.example/app\","
                + "\"MID_UPGRADE\":[{\"VERSION\":\"" + mid + "\",\"TYPE\":\"SELECT\",\"MSG\":\"mid\"}],"
                + "\"MIN_UPGRADE\":[{\"VERSION\":\"" + min + "\",\"TYPE\":\"FORCE\",\"MSG\":\"min\"}]}}";
    }

    /**
     * Returns the first shown androidx AlertDialog that is still showing, or null; the update
     * prompts are checked through this.
     */
    static androidx.appcompat.app.AlertDialog update() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) return (androidx.appcompat.app.AlertDialog) d;
        return null;
    }

    /**
     * Casts the latest dialog to the platform AlertDialog, so it throws if the latest one is an
     * androidx dialog.
     */
    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null when there is
     * none.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Throws if the dialog has no view with this id.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    @Test
    public void startsAtTheUrlTheIntentBrings() throws Exception {
        // With no url extra, the home page loads.
        assertEquals("https://m.shop.example", shadowOf(web(app())).getLastLoadedUrl());
        MainActivity a = start(new Intent().putExtra("url", "https://m.shop.example/a"), null).get();
        assertEquals("https://m.shop.example/a", shadowOf(web(a)).getLastLoadedUrl());
        // A url inside the data JSON wins over the url extra, which here is the unusable x.
        a = start(new Intent().putExtra("url", "x").putExtra("data", "{\"url\":\"https://m.shop.example/b\"}"), null).get();
        assertEquals("https://m.shop.example/b", shadowOf(web(a)).getLastLoadedUrl());
        // A javascript: URL is refused, and the home page loads instead.
        a = start(new Intent().putExtra("url", "javascript:alert(1)"), null).get();
        assertEquals("https://m.shop.example", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void offlineAlertClosesTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a false default-network flag and a null active network are set, so no connection is
        // seen.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = app();
        // agentWeb stays null, so no web content is set up while offline.
        assertNull(a.agentWeb);
        AlertDialog d = latest();
        // The dialog shows the network-check message, and confirming it finishes the activity.
        assertTrue(text(d, R.id.tvMessage).contains("네트워크 연결을 확인"));
        click(d, R.id.btnConfirm);
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionNoticeShownOnce() throws Exception {
        app();
        AlertDialog d = latest();
        // The first launch shows the permission notice, which is recognisable by its subtitle
        // view.
        assertNotNull(d.findViewById(R.id.tvSubTitle));
        click(d, R.id.btnConfirm);
        assertFalse(d.isShowing());
        // Confirming stores is_shown_pn as true, and a second launch then adds no shown dialog.
        assertTrue(QuinoaApp.Companion.getPref().get(false, "is_shown_pn"));
        int shown = ShadowDialog.getShownDialogs().size();
        app();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forcedUpdateBelowMin() throws Exception {
        // This version is 1.5.3, the stored this_version, so a minimum of 1.5.4 lies above it and
        // the forced prompt with message min appears.
        MainActivity a = start(null, config("1.5.4", "1.5.5")).get();
        androidx.appcompat.app.AlertDialog d = update();
        assertEquals("min", text(d, android.R.id.message));
        // A forced prompt hides its negative button and cannot be cancelled, leaving only the
        // update action.
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the config's update URL and finishes the activity.
        assertEquals(Uri.parse("https://u.example/app"), shadowOf(a).getNextStartedActivity().getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void recommendedUpdateAtMin() throws Exception {
        // 1.5.3 equals the minimum, so there is no forced prompt. It is still below the mid entry
        // 1.5.5, so the recommended prompt with message mid appears.
        MainActivity a = start(null, config("1.5.3", "1.5.5")).get();
        androidx.appcompat.app.AlertDialog d = update();
        assertEquals("mid", text(d, android.R.id.message));
        assertEquals("나중에", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The later button only dismisses the prompt, and the activity keeps running.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void noUpdateDialogAtMidOrWhenFetchFails() throws Exception {
        // At 1.5.3 the mid entry 1.5.3 is not above the app, so no prompt shows.
        start(null, config("1.5.0", "1.5.3"));
        assertNull(update());
        JSONObject v = new JSONObject(pref("app_version"));
        // The stored app_version JSON holds this version and the config's latest 1.6.0. is_upt_btn
        // is true because 1.6.0 is newer than 1.5.3.
        assertEquals("1.5.3 1.6.0 true", v.get("this_version") + " " + v.get("new_version") + " " + v.get("is_upt_btn"));
        app();
        assertNull(update());
        v = new JSONObject(pref("app_version"));
        // After a plain app() launch, new_version is empty, hence the double space, and is_upt_btn
        // is false.
        assertEquals("1.5.3  false", v.get("this_version") + " " + v.get("new_version") + " " + v.get("is_upt_btn"));
    }

    @Test
    public void storesPushTokenAndAdvertisingId() throws Exception {
        app();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), pref("fcm_token"));
        // The advertising id arrives in the background, so the test polls up to 500 times at 10
        // ms, about five seconds.
        for (int n = 0; pref("ADID").isEmpty() && n < 500; n++) Thread.sleep(10);
        assertEquals(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId(), pref("ADID"));
    }

    @Test
    public void newIntentGoesToShopUrlOrOpensDynamicLink() throws Exception {
        ActivityController<MainActivity> c = start(null, null);
        WebView w = web(c.get());
        // A url extra that is not a web address runs no script.
        c.newIntent(new Intent().putExtra("url", "go('/cart')"));
        idle();
        assertNull(shadowOf(w).getLastEvaluatedJavascript());
        c.newIntent(new Intent().putExtra("url", "https://m.shop.example/cart"));
        idle();
        // A web address is applied by assigning location.href in JavaScript, with the URL quoted
        // and its slashes escaped as \/.
        assertEquals("location.href = \"https:\\/\\/m.shop.example\\/cart\"", shadowOf(w).getLastEvaluatedJavascript());
        c.newIntent(new Intent().setData(Uri.parse("https://m.shop.example/event")));
        idle();
        // A data URI on the intent is loaded directly rather than through a script.
        assertEquals("https://m.shop.example/event", shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void titleChannelAndWebViewLifecycle() throws Exception {
        ActivityController<MainActivity> c = start(null, null);
        MainActivity a = c.get();
        WebView w = web(a);
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, "Shop");
        // The page title reaches the toolbar title view.
        assertEquals("Shop", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        shadowOf(w).getWebViewClient().onPageStarted(w, "https://m.shop.example/t", null);
        shadowOf(w).getWebViewClient().onPageFinished(w, "https://m.shop.example/t");
        // Page start and finish produce a Trace line with the URL and a duration, which is 0 ms
        // here.
        assertTrue(logs("Trace").contains("stop https://m.shop.example/t 0 ms"));
        // By now the notification channel default_channel exists.
        assertNotNull(a.getSystemService(android.app.NotificationManager.class).getNotificationChannel("default_channel"));
        c.pause().resume();
        // Pausing and resuming the activity pauses and resumes the WebView.
        assertTrue(shadowOf(w).wasOnPauseCalled() && shadowOf(w).wasOnResumeCalled());
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // Exactly one network callback is registered while the activity runs, and destroy
        // unregisters it.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        c.pause().stop().destroy();
        assertTrue(shadowOf(w).wasDestroyCalled() && shadowOf(w).wasClearHistoryCalled());
        assertEquals(0, shadowOf(cm).getNetworkCallbacks().size());
        // On destroy the WebView is cleared, destroyed and left on about:blank.
        assertEquals("about:blank", shadowOf(w).getLastLoadedUrl());
    }

    /**
     * A full back-key press, down followed by up.
     */
    static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Taps the arrow that the toolbar shows. */
    static void arrow(MainActivity a) {
        androidx.appcompat.widget.Toolbar bar = a.findViewById(R.id.toolbar);
        assertNotNull(bar.getNavigationIcon());
        // Clicks every ImageButton child of the toolbar; the icon check above ensures an arrow is
        // shown.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
    }

    @Test
    public void arrowAndBackGoBackThenAskThenClose() throws Exception {
        MainActivity a = app();
        // No action bar view exists, so navigation goes through the layout's own toolbar.
        assertNull(a.findViewById(androidx.appcompat.R.id.action_bar));
        shadowOf(web(a)).setCanGoBack(true);
        arrow(a);
        // With history, the arrow goes back once and shows no exit toast.
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());
        shadowOf(web(a)).setCanGoBack(false);
        arrow(a);
        // Without history, the first tap shows the exit-warning toast and keeps the activity open;
        // the next back press finishes it.
        assertEquals("한 번 더 누르시면 앱이 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void routesLinks() throws Exception {
        MainActivity a = app();
        WebView w = web(a);
        WebViewClient client = shadowOf(w).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(w, request("intent://scan/#Intent;scheme=zxing;package=com.x;end")));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("zxing://scan/ com.x", i.getData() + " " + i.getPackage());
        assertTrue(client.shouldOverrideUrlLoading(w, request("intent://scan/#Intent;scheme=zxing;component=com.x/.In;SEL;component=com.x/.Sel;end")));
        i = shadowOf(a).getNextStartedActivity();
        // A component and selector given in the link are stripped, and the browsable category is
        // added before starting.
        assertTrue(i.getComponent() == null && i.getSelector() == null && i.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Other hosts open outside the WebView even when the shop host text appears in the path,
        // so the host is what counts.
        for (String url : new String[] {"https://other.example/p", "https://other.example/shop.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(w, request(url)));
            i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + url, i.getAction() + " " + i.getData());
        }
        // The shop's own host stays in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(w, request("https://m.shop.example/p")));
        assertNull(shadowOf(a).getNextStartedActivity());
        // From here only resolvable intents start. Nothing handles zxing, so a market details link
        // for the package opens instead.
        shadowOf(a.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.x"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        assertTrue(client.shouldOverrideUrlLoading(w, request("intent://scan/#Intent;scheme=zxing;package=com.x;end")));
        assertEquals(market.getData(), shadowOf(a).getNextStartedActivity().getData());
        // An unknown scheme with no handler and no package is still consumed, and nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(w, request("nobody://x")));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    static WebResourceRequest request(String url) {
        // Every method of the proxy returns the same Uri, so only getUrl may be called on it.
        return (WebResourceRequest) Proxy.newProxyInstance(MainActivityTest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, args) -> Uri.parse(url));
    }

    @Test
    public void jsAlertShowsMessageAndConfirms() throws Exception {
        MainActivity a = app();
        boolean[] confirmed = {false};
        // The receiver records the value the alert passes back on confirm.
        JsResult r = new JsResult(res -> confirmed[0] = res.getResult());
        // onJsAlert returns true, so the activity's own dialog handles the alert.
        assertTrue(shadowOf(web(a)).getWebChromeClient().onJsAlert(web(a), "u", "hello", r));
        AlertDialog d = latest();
        assertEquals("hello", text(d, R.id.tvMessage));
        click(d, R.id.btnConfirm);
        assertTrue(confirmed[0]);
        assertFalse(d.isShowing());
    }

    /** Robolectric has no WebView provider: the platform's parseResult, as Chromium does it. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowParams {
        @Implementation
        protected static Uri[] parseResult(int code, Intent data) {
            // A non-OK code, no intent or no data gives null; otherwise the result is a
            // one-element array holding the data URI.
            return code != Activity.RESULT_OK || data == null || data.getData() == null ? null : new Uri[] {data.getData()};
        }
    }

    /** A page's file input with the capture attribute. */
    static class Capture extends WebChromeClient.FileChooserParams {
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        /**
         * With capture enabled, the chooser offers a camera shot with a file output.
         */
        public boolean isCaptureEnabled() { return true; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
        public Intent createIntent() { return null; }
    }

    @Test
    @Config(shadows = ShadowParams.class)
    public void fileChooserAsksPermissionThenDeliversResult() throws Exception {
        MainActivity a = app();
        WebChromeClient chrome = shadowOf(web(a)).getWebChromeClient();
        Uri[][] got = {null};
        ValueCallback<Uri[]> cb = v -> got[0] = v;
        chrome.onShowFileChooser(web(a), cb, null);
        // Without permissions, the first chooser asks for them with request code 1.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        got[0] = new Uri[0];
        // Denying all three opens the EasyPermissions settings holder. The callback then receives
        // null, replacing the empty array set just before.
        a.onRequestPermissionsResult(1, shadowOf(a).getLastRequestedPermission().requestedPermissions, new int[] {-1, -1, -1});
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(got[0]);
        chrome.onShowFileChooser(web(a), cb, null);
        shadowOf(a).clearNextStartedActivities();
        // Camera and storage permissions, mounted external storage and one camera app make the
        // chooser paths reachable.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(a.getExternalCacheDir(), Environment.MEDIA_MOUNTED);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "cam";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chrome.onShowFileChooser(web(a), cb, null);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Without params, a plain content picker for images is started.
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", r.intent.getAction() + " " + r.intent.getType());
        chrome.onShowFileChooser(web(a), cb, new Capture());
        r = shadowOf(a).getNextStartedActivityForResult();
        // With capture enabled, a chooser starts with request code 1000. Its first initial intent
        // writes the photo to a content URI under the app's file provider cache path.
        assertEquals(Intent.ACTION_CHOOSER + " 1000", r.intent.getAction() + " " + r.requestCode);
        Uri photo = ((Intent) r.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.toString().startsWith("content://com.torsalio.aos.fileprovider/agentweb_cache/aw_"));
        // RESULT_OK with no data delivers the pending photo URI.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {photo}, got[0]);
        Uri file = Uri.parse("content://files/1");
        chrome.onShowFileChooser(web(a), cb, null);
        // The earlier chooser intent is reused to send results for code 1000; a returned data URI
        // is delivered as is.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[] {file}, got[0]);
        chrome.onShowFileChooser(web(a), cb, null);
        // A cancelled result delivers null.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
    }

    @Test
    public void debugMenu() throws Exception {
        MainActivity a = app();
        WebView w = web(a);
        // An empty script evaluates nothing; any other text is evaluated with a javascript:
        // prefix.
        for (String script : new String[] {"", "android.getPushToken()"}) {
            // The native_api item opens a dialog with a text input and is reported as handled.
            assertTrue(a.onContextItemSelected(new RoboMenuItem(R.id.native_api)));
            AlertDialog d = latest();
            edit(d.getWindow().getDecorView()).setText(script);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(script.isEmpty() ? null : "javascript:" + script, shadowOf(w).getLastEvaluatedJavascript());
        }
        String token = pref("fcm_token");
        a.onContextItemSelected(new RoboMenuItem(R.id.view_token));
        idle();
        TextView bar = a.findViewById(com.google.android.material.R.id.snackbar_text);
        // view_token shows the stored token in a snackbar after a fixed label.
        assertEquals("FCM 토큰: " + token, bar.getText().toString());
        a.onContextItemSelected(new RoboMenuItem(R.id.copy_token));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy_token puts the token on the clipboard and confirms with a toast.
        assertEquals(token, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("fcm 토큰이 복사되었습니다.", ShadowToast.getTextOfLatestToast());
        a.onContextItemSelected(new RoboMenuItem(R.id.show_url));
        // show_url toasts the current URL, which here is the home page.
        assertEquals("url = https://m.shop.example", ShadowToast.getTextOfLatestToast());
    }
}
