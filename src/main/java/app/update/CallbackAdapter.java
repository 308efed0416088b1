/*
 * Bundles callbacks for several task and listener interfaces behind one class, each instance built
 * from an integer kind and a target object that every method casts to the type it needs. Methods
 * that serve a single interface ignore kind, while onComplete and then(Task) switch on it. The
 * main path is the remote config completion for the activity: it parses one JSON value, records
 * the installed and latest versions in preferences, then may show an update dialog chosen by
 * comparing the installed version with the minimum and mid tiers. then(Task) turns task results
 * into report file cleanup, forwarding into a completion source, or a registration token string.
 */
package app.update;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.util.Monitor;
import app.webview.AppVersion;
import app.webview.DialogClickListener;
import app.webview.DismissClickListener;
import app.webview.UpdateClickListener;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.torsalio.aos.MainActivity;
import com.torsalio.aos.QuinoaApp;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import storage.PreferenceStore;

import x8.f0_2;

import y7.h0_2;

// One callback object for several listener interfaces; kind selects the behaviour where a method serves more than one use.
public final class CallbackAdapter
        implements
        p.c_2,
        b5.q_2.a_2,
        w7.a_2,
        r8.a_2.a_3,
        Continuation,
        OnCompleteListener,
        OnSuccessListener,
        SuccessContinuation,
        io.selvedex.sdk.domain.function.Supplier {
    /**
     * Read only by onComplete (7, else the version check) and then(Task) (4, 5, else token
     * parsing); every other method ignores it.
     */
    public final int kind;
    /**
     * Untyped receiver that each method casts, so a kind and target that do not match surface as a
     * ClassCastException when the callback fires.
     */
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Groups cursor rows by the long in column 0 and adds an object built from the strings in
     * columns 1 and 2 to that group's set in the target map. The map is filled in place and null
     * is returned.
     */
    @Override
    public final Object apply(Object cursorObject) {
        final Map map = (Map) target;
        final Cursor cursor = (Cursor) cursorObject;
        // moveToNext continues from the cursor's current position, so rows already passed before
        // this call are not read.
        while (cursor.moveToNext()) {
            long groupId = cursor.getLong(0);   // 이 그룹에 해당 하는 IdSet 을 구합니다
            Set<b5.q_2.b_2> idSet = (Set<b5.q_2.b_2>) map.get(groupId);
            // The first row of a group creates its set and later rows reuse it, e.g. rows (1,a,x),
            // (1,b,y), (2,c,z) leave group 1 with two entries and group 2 with one.
            if (idSet == null) {
                idSet = new HashSet<>();
                map.put(groupId, idSet);
            }
            b5.q_2.b_2 idNamespacePair = new b5.q_2.b_2(cursor.getString(1), cursor.getString(2));
            idSet.add(idNamespacePair);
        }
        return null;
    }

    @Override
    public final Object get() {
        // The supplied value is the target model's JSON, read when get is called.
        return ((io.selvedex.sdk.domain.model.IDataModel) target).getJson();
    }

    @Override
    public final void onSuccess(Object t) {
        // Hands the task's result to a static helper of the target RemoteConfigManager; a result
        // that is not a Boolean fails the cast.
        RemoteConfigManager.a((RemoteConfigManager) target, (Boolean) t);
    }

    @Override
    public final void b(Bundle paramBundle) {
        ((u7.a_2) target).a.b(paramBundle);
    }

    @Override
    public final void c(r8.b_2 component) {
        // The debug line is written only when the Crashlytics tag is loggable at DEBUG; the
        // component value is stored either way.
        boolean isLoggable = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
        if (isLoggable) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        ((v7.b_2) target).b.set((v7.a_2) component.get());
    }

    @Override
    public final void onComplete(Task task) {
        try {
            switch (kind) {
                case 7: {
                    // Kind 7 ignores whether the task succeeded and only calls d(null) on the
                    // target's b field.
                    f0_2.a_2 pending = (f0_2.a_2) target;
                    pending.b.d(null);
                    return;
                }
                default: {
                    MainActivity activity = (MainActivity) target;
                    boolean isTaskSuccess = task.isSuccessful();
                    // On failure the else branch still writes app_version, so that preference is
                    // written even when the fetch does not succeed.
                    if (isTaskSuccess) {
                        try {
                            // ANDROID_APP_VER 의 정보를 json 으로 파싱하는 작업을 합니다
                            // read ANDROID_APP_VER from remote config; empty when no value exists
                            // An empty string makes the JSONObject constructor below
                            // throw, so the catch swallows it and nothing is stored or
                            // shown.
                            String updateInfoString = activity.remoteConfig.getString("ANDROID_APP_VER");
                            JSONObject updateInfoJsonObj = new JSONObject(updateInfoString);

                            // 최신 버전 이며 appVersion 문자열 객체로 생성
                            AppVersion lastestVersion = new AppVersion(updateInfoJsonObj.getString("LASTEST_VERSION"));

                            Monitor.log("### myVersion : " + activity.appVersion + ", lastestVersion : " + lastestVersion);

                            // 권장 업데이트 버전 이며 appVersion 문자열 객체로 생성
                            AppVersion midUpgradeVersion = new AppVersion(updateInfoJsonObj.getJSONArray("MID_UPGRADE").getJSONObject(0).getString("VERSION"));
                            // 강제 업데이트 버전 이며 appVersion 문자열 객체로 생성
                            AppVersion minUpgradeVersion = new AppVersion(updateInfoJsonObj.getJSONArray("MIN_UPGRADE").getJSONObject(0).getString("VERSION"));
                            // With a null fallback, a missing key yields null, which the check
                            // below replaces with the default store link.
                            String updateUrl = updateInfoJsonObj.optString("APP_UPDATE_URL", null);

                            if (updateUrl == null) {
                                updateUrl = "https://play.google.com/store/apps/details?id=com.torsalio.aos";
                            }

                            AppVersion myVersion = activity.appVersion;
                            // 버전 정보에 update 여부를 추가하여 app_version 로 저장 합니다
                            JSONObject versionJson = new JSONObject();
                            versionJson.put("this_version", myVersion);       // 내 버전
                            versionJson.put("new_version", lastestVersion);   // 최신 버전
                            // True only when the installed version is strictly older than the
                            // latest; equal versions give false.
                            versionJson.put("is_upt_btn", activity.appVersion.compareTo(lastestVersion) < 0);  // 최신 버전이 있을 경우 true
                            versionJson.put("update_url", updateUrl);
                            // Written before any dialog decision, so the early return below still
                            // leaves this version info stored.
                            PreferenceStore.put(QuinoaApp.Companion.getPrefs(), "app_version", versionJson.toString());                       // 내 버전과 최신 버전 정보를 저장 합니다.
                            Monitor.log("### set app_version : " + (String) QuinoaApp.Companion.getPrefs().get("", "app_version"));

                            Monitor.log("### midVersion : " + midUpgradeVersion);
                            Monitor.log("### minVersion : " + minUpgradeVersion);
                            boolean isForceUpdate;
                            String updateMessage;

                            // 내 버전이 최신 버전보다 작을때만 업데이트 여부 체크
                            if (activity.appVersion.compareTo(lastestVersion) < 0)
                            {
                                // Order matters: the MIN tier is tested first, and a version equal
                                // to MIN is not below it. With min <= mine < mid < latest, the
                                // MID entry is used. With mine at or above mid, nothing is shown.
                                if (activity.appVersion.compareTo(minUpgradeVersion) < 0)
                                {
                                    // 강제 업데이테
                                    // 해당 버전이 업데이트 필요한 버전보다 작을 경우
                                    isForceUpdate = updateInfoJsonObj.getJSONArray("MIN_UPGRADE").getJSONObject(0).getString("TYPE").equals("FORCE");
                                    updateMessage = updateInfoJsonObj.getJSONArray("MIN_UPGRADE").getJSONObject(0).getString("MSG");
                                } else
                                if (activity.appVersion.compareTo(midUpgradeVersion) >= 0)
                                {
                                    Monitor.log("### nothing for update ");

                                    // Leaves without a dialog; the preference written above stays
                                    // in place.
                                    return;
                                }
                                else
                                {
                                    // 권장 업데이트
                                    // 해당 버전이 업데이트 필요한 버전보다 작을 경우
                                    isForceUpdate = updateInfoJsonObj.getJSONArray("MID_UPGRADE").getJSONObject(0).getString("TYPE").equals("FORCE");
                                    updateMessage = updateInfoJsonObj.getJSONArray("MID_UPGRADE").getJSONObject(0).getString("MSG");
                                }

                                // TYPE is compared case-sensitively with FORCE in either tier, so
                                // a MIN entry whose TYPE is anything else still gets the
                                // two-button dialog.
                                Monitor.log("### isForceUpdate : " + isForceUpdate);
                                AlertDialog.Builder dialogBuilder;

                                //강제 업데이트
                                if (isForceUpdate)
                                {
                                    dialogBuilder = new AlertDialog.Builder(activity);
                                    dialogBuilder.setMessage(updateMessage);
                                    // Not cancelable and with only a positive button, so back
                                    // presses and outside taps do not close it and updating is the
                                    // only choice.
                                    dialogBuilder.setCancelable(false);
                                    dialogBuilder.setPositiveButton("업데이트", new DialogClickListener(updateUrl, activity, 1));
                                }
                                else
                                {
                                    // 권장 업데이트
                                    dialogBuilder = new AlertDialog.Builder(activity);
                                    dialogBuilder.setMessage(updateMessage);
                                    dialogBuilder.setCancelable(false);

                                    // The optional path adds the later button handled by
                                    // DismissClickListener, letting the user skip this time.
                                    dialogBuilder.setPositiveButton("업데이트", new UpdateClickListener(updateUrl, activity));
                                    DismissClickListener dismissClickListener = new DismissClickListener();

                                    dialogBuilder.setNegativeButton("나중에", dismissClickListener);
                                }

                                // Built and shown with the activity taken from target as its
                                // context.
                                AlertDialog dialog = dialogBuilder.create();
                                dialog.show();
                            }
                            else {
                                Monitor.log("### noting for update");
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // fetch 가 실패하더라도 최신 버전을 빈 값으로 하여 저장 합니다.
                        AppVersion myVersion = activity.appVersion;
                        JSONObject versionJson = new JSONObject();
                        versionJson.put("this_version", myVersion);    // 내 버전
                        versionJson.put("new_version", "");      // 최신 버전
                        versionJson.put("is_upt_btn", "false");  // 최신 버전이 있을 경우 true

                        // Uses the same key as the success path, so a failed fetch overwrites any
                        // version info stored earlier.
                        PreferenceStore.put(QuinoaApp.Companion.getPrefs(), "app_version", versionJson.toString());
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException; pass it on unchecked
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Task then(Object voidObject) {
        // Ignores its input and returns the target's activate task, so the chain continues only
        // once activation completes.
        return ((FirebaseRemoteConfig) target).activate();
    }

    @Override
    public final Object then(Task task) throws IOException {

        switch (kind) {
            case 4: {
                // Kind 4 returns true after a successful enqueue even when deleting the report
                // file fails, which is only logged; a failed enqueue returns false.
                boolean taskSuccess = task.isSuccessful();
                q.a_2 lg = q.a_2.e;
                if (taskSuccess) {
                    final y7.x_2 reportWithSessionId = (y7.x_2) task.getResult();
                    lg.l("Crashlytics report successfully enqueued to DataTransport: " + reportWithSessionId.c());

                    final File fileFromTransport = reportWithSessionId.b();
                    if (fileFromTransport.delete()) {
                        lg.l("Deleted report file: " + fileFromTransport.getPath());
                    } else {
                        lg.p("Crashlytics could not delete report file: " + fileFromTransport.getPath(), null);
                    }

                    return true;
                }

                Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                return false;
            }
            case 5: {
                final TaskCompletionSource tcs = (TaskCompletionSource) target;
                final ExecutorService singleThreadExecutor = h0_2.a;

                if (task.isSuccessful()) {
                    tcs.setResult(task.getResult());
                } else {
                    Exception e = task.getException();
                    // A failed task that reports no exception makes requireNonNull throw
                    // NullPointerException instead of failing the source.
                    Objects.requireNonNull(e);
                    tcs.setException(e);
                }
                return null;
            }
            default: {
                // getResult(IOException.class) rethrows an IOException failure as is; other
                // failures arrive wrapped in a RuntimeExecutionException.
                Bundle resp = (Bundle) ((Task<?>) task).getResult(IOException.class);
                if (resp == null) {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }

                // Checked in order registration_id, unregistered, error; the first key with a
                // non-null value decides the outcome.
                String registrationId = resp.getString("registration_id");
                if (registrationId != null) {
                    return registrationId;
                }
                registrationId = resp.getString("unregistered");
                if (registrationId != null) {
                    return registrationId;
                }

                final String error = resp.getString("error");
                // Error RST maps to INSTANCE_ID_RESET; any other error text becomes the exception
                // message unchanged.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }

                if (error != null) {
                    throw new IOException(error);
                }

                // A bundle with none of the three keys is logged with a stack trace and treated as
                // service unavailable.
                Log.w("FirebaseMessaging", "Unexpected response: " + resp, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, letting checked exceptions leave
     * onComplete without a throws clause; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
