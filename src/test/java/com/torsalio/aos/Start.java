/*
 * Launches MainActivity under Robolectric, first pointing the app at a temporary remote-config
 * JSON file through the "remote.config.file" system property, or clearing that property when no
 * config is given. It then waits for the splash animation to load and advances the main looper
 * three seconds. The other helpers read from a started activity or from the running app: its web
 * view, a preference value, and the captured log messages for a tag.
 */
package com.torsalio.aos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.airbnb.lottie.LottieAnimationView;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts QuinoaApp's MainActivity as the system would and ends the splash. */
public final class Start {
    public static ActivityController<MainActivity> start(Intent i, String config) throws Exception {
        // Clearing the property keeps a file set by an earlier call from being read by the next
        // launch.
        if (config == null) System.clearProperty("remote.config.file");
        else {
            Path f = Files.createTempFile("rc", ".json");
            // deleteOnExit removes the temp file only when the JVM exits, so each call with a
            // config leaves one file until then.
            Files.writeString(f, config).toFile().deleteOnExit();
            System.setProperty("remote.config.file", f.toString());
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                (i == null ? new Intent() : i).setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        LottieAnimationView splash = c.get().findViewById(R.id.splashView);
        // Polls at most 500 times with a 10 ms sleep, about five seconds of real time, and idles
        // the looper so posted callbacks can deliver the parsed composition. It is skipped when
        // the layout has no splash view.
        for (int n = 0; splash != null && splash.getComposition() == null && n < 500; n++) {
            Thread.sleep(10);
            idle();
        }
        // Runs three seconds of virtual main-looper time so delayed splash callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return c;
    }

    public static MainActivity app() throws Exception {
        return start(null, null).get();
    }

    public static WebView web(MainActivity a) {
        return a.agentWeb.b.j_2;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String pref(String key) {
        return QuinoaApp.Companion.getPref().get("", key);
    }

    public static List<String> logs(String tag) {
        // Keeps only the message text, in the order ShadowLog recorded it.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
