/*
 * Runs as a single Robolectric test that acts as a command-line launcher. It optionally simulates
 * having no network, then starts MainActivity with an optional url extra and lets the splash play
 * out. Next it prints to stdout the web view's last loaded URL and which of two JavaScript
 * interfaces are registered, the toolbar title, the text of showing dialogs and the latest toast.
 * Last, it writes a PNG of the activity with the last showing dialog drawn centered on top.
 * endSplash must run first so the printed state is what follows the splash.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import com.airbnb.lottie.LottieAnimationView;
import com.torsalio.aos.MainActivity;
import com.torsalio.aos.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host would: QuinoaApp, then MainActivity with the URL as the intent's "url" extra.
 * Run by ./run; it plays the host's part and prints what the screen shows.
 * System properties: launch.url, launch.offline, launch.screenshot; remote.config.file is read by the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        if (Boolean.getBoolean("launch.offline")) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both calls are made so ConnectivityManager reports neither an active default network
            // nor any active NetworkInfo.
            shadowOf(cm).setDefaultNetworkActive(false);
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        Intent intent = new Intent(app, MainActivity.class);
        String url = System.getProperty("launch.url", "");
        // The default is empty, and then no extra is put, so the activity starts with no url.
        if (!url.isEmpty()) {
            intent.putExtra("url", url);
        }
        // setup drives create, start, post-create, resume and making the window visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        endSplash(activity);

        // When agentWeb is null, the web view report is skipped.
        WebView webView = activity.agentWeb == null ? null : activity.agentWeb.b.j_2;
        if (webView != null) {
            System.out.println("web view loaded: " + shadowOf(webView).getLastLoadedUrl());
            // getJavascriptInterface returns null for a name that was not registered, which prints
            // as "none".
            for (String name : new String[] {"android", "AnalyticsWebInterface"}) {
                Object bridge = shadowOf(webView).getJavascriptInterface(name);
                System.out.println("JavaScript object " + name + ": " + (bridge == null ? "none" : bridge.getClass().getName()));
            }
        }
        TextView title = activity.findViewById(R.id.toolbar_title);
        if (title != null) {
            System.out.println("toolbar title: " + title.getText());
        }
        Dialog dialog = null;
        // getShownDialogs also lists dialogs shown earlier and since dismissed, so only showing
        // ones print. The last showing dialog is kept for the screenshot.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
                System.out.println("dialog: " + texts(shown.getWindow().getDecorView(), new StringBuilder()).toString().trim());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The default path is relative to the working directory, and FileOutputStream throws if
        // its directory does not exist.
        String screenshot = System.getProperty("launch.screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            draw(activity, dialog).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot);
    }

    /** Waits for the splash animation to be parsed, then lets it run to its end. */
    private static void endSplash(MainActivity activity) throws InterruptedException {
        LottieAnimationView splash = activity.findViewById(R.id.splashView);
        // Waits at most 500 polls of 10 ms for the composition, then gives three seconds of
        // virtual time so the animation can end.
        for (int i = 0; splash != null && splash.getComposition() == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Walks the view tree depth-first and appends the text of each visible, non-empty TextView,
     * buttons included, followed by " | ". Visibility is checked only on the TextView itself, so
     * children of a hidden group are still visited. The caller trims the trailing separator.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static Bitmap draw(MainActivity activity, Dialog dialog) {
        View root = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1 because createBitmap rejects zero sizes, as an
        // unlaid-out root would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            // Centers the dialog by shifting half the size difference: a 1080x1920 root and an
            // 800x400 dialog give an offset of (140, 760). The offset is negative when the dialog
            // is larger.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        return bitmap;
    }
}
