/*
 * Robolectric tests for CallbackAdapter. Its behaviour is chosen by the constructor's integer
 * together with the type of its second argument, so one class serves as a task continuation, a
 * cursor callback, a JSON supplier and a listener.
 */
package app.update;

import static org.junit.Assert.*;

import android.database.MatrixCursor;
import android.os.Bundle;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import io.selvedex.sdk.domain.model.MapDataModel;
import java.io.File;
import java.io.IOException;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackAdapterTest {
    /**
     * Alternating key/value strings fill a Bundle; no arguments pass null instead, and an odd
     * trailing key is ignored.
     */
    static Object msg(String... kv) throws IOException {
        Bundle b = kv.length == 0 ? null : new Bundle();
        for (int i = 1; i < kv.length; i += 2) b.putString(kv[i - 1], kv[i]);
        return new CallbackAdapter(0, null).then(Tasks.forResult(b));
    }

    static String fail(String... kv) {
        // Returns the message of the IOException that then must throw for these pairs.
        return assertThrows(IOException.class, () -> msg(kv)).getMessage();
    }

    @Test
    public void messagingResponse() throws Exception {
        // registration_id wins when present; without it, unregistered is returned even when error
        // is also set.
        assertEquals("tok", msg("unregistered", "u", "registration_id", "tok", "error", "e"));
        assertEquals("u", msg("unregistered", "u", "error", "e"));
        // The error value RST is reported as INSTANCE_ID_RESET, while other values such as
        // TOO_MANY pass through unchanged.
        assertEquals("INSTANCE_ID_RESET", fail("error", "RST"));
        assertEquals("TOO_MANY", fail("error", "TOO_MANY"));
        // A Bundle with no known key, or no Bundle at all, gives SERVICE_NOT_AVAILABLE.
        assertEquals("SERVICE_NOT_AVAILABLE", fail("other", "x"));
        assertEquals("SERVICE_NOT_AVAILABLE", fail());
    }

    @Test
    public void taskForwardingAndReportUpload() throws Exception {
        TaskCompletionSource<Object> ok = new TaskCompletionSource<>(), bad = new TaskCompletionSource<>();
        Exception e = new IllegalStateException();
        // With code 5, then copies a task's result, or its exact exception, into the completion
        // source, and returns null for a result.
        assertNull(new CallbackAdapter(5, ok).then(Tasks.forResult("r")));
        new CallbackAdapter(5, bad).then(Tasks.forException(e));
        assertEquals("r", ok.getTask().getResult());
        assertSame(e, bad.getTask().getException());
        File f = File.createTempFile("report", ".cls");
        CallbackAdapter upload = new CallbackAdapter(4, null);
        // With code 4, a successful task makes then return true, and afterwards the given file no
        // longer exists. A second run on the missing file still returns true, and a failed task
        // returns false.
        assertEquals(true, upload.then(Tasks.forResult(new y7.x_2(f, "s"))));
        assertFalse(f.exists());
        assertEquals(true, upload.then(Tasks.forResult(new y7.x_2(f, "s"))));
        assertEquals(false, upload.then(Tasks.forException(e)));
    }

    @Test
    public void otherCallbacks() throws Exception {
        Map<Object, Set<b5.q_2.b_2>> map = new HashMap<>();
        map.put(1L, new HashSet<>(Set.of(new b5.q_2.b_2("z", "z"))));
        MatrixCursor c = new MatrixCursor(new String[]{"g", "id", "ns"});
        // Rows are grouped by column g widened to Long. A repeated (id, ns) row adds nothing and
        // entries already in the map stay, so key 1 ends with z, a and c.
        for (Object[] row : new Object[][]{{1, "a", "x"}, {2, "b", "y"}, {1, "c", "x"}, {1, "a", "x"}}) c.addRow(row);
        assertNull(new CallbackAdapter(0, map).apply(c));
        assertEquals(Map.of(1L, Set.of(new b5.q_2.b_2("z", "z"), new b5.q_2.b_2("a", "x"), new b5.q_2.b_2("c", "x")),
                2L, Set.of(new b5.q_2.b_2("b", "y"))), map);
        Map<String, Object> data = new HashMap<>(Map.of("k", 1));
        // The map's integer 1 comes back as a JSON number, giving {"k":1}.
        assertEquals("{\"k\":1}", new CallbackAdapter(0, new MapDataModel("m", data)).get().toString());
        x8.f0_2.a_2 pending = new x8.f0_2.a_2();
        new CallbackAdapter(7, pending).onComplete(Tasks.forException(new Exception()));
        assertTrue(pending.b.isDone() && pending.b.get() == null);
        v7.b_2 holder = new v7.b_2();
        v7.a_2 nativeComponent = new v7.a_2() {};
        new CallbackAdapter(0, holder).c(() -> nativeComponent);
        assertSame(nativeComponent, holder.b.get());
        u7.a_2 relay = new u7.a_2();
        Bundle[] got = new Bundle[1];
        relay.a = b -> got[0] = b;
        Bundle event = new Bundle();
        new CallbackAdapter(0, relay).b(event);
        assertSame(event, got[0]);
        RemoteConfigManager rcm = new RemoteConfigManager();
        // onSuccess(true) must set the manager's activated flag, and then with a null argument on
        // FirebaseRemoteConfig must give a task whose result is false.
        new CallbackAdapter(0, rcm).onSuccess(true);
        assertEquals(true, rcm.activated);
        assertEquals(false, new CallbackAdapter(0, FirebaseRemoteConfig.getInstance()).then((Object) null).getResult());
    }
}
