/*
 * Runs the CIDScan plugin inside a real Capacitor BridgeActivity and drives it as the web page
 * would. send() builds the message that window.Capacitor posts, hands it to the WebView's
 * "androidBridge" interface, and pumps Capacitor's plugin thread and the main looper until both
 * are quiet. The RecordingWebView shadow records every script the bridge evaluates back into the
 * page. scripts(), answers() and events() drain that record, parse the fromNative payloads, and
 * sort them by the event name that addListener stored for each callbackId.
 */
package app.captureid.plugins.cidscan;

import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.MessageHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Capacitor's BridgeActivity with the plugins of capacitor.plugins.json, called as JavaScript calls it. */
public class BridgeHost {

    /** Keeps every script the bridge evaluates in the WebView: its answers to JavaScript. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * setup() takes the activity to resumed, which creates the bridge and loads its plugins. The
     * fields below depend on that, and field initializers run in the order written.
     */
    public final ActivityController<BridgeActivity> controller = Robolectric.buildActivity(BridgeActivity.class).setup();
    public final BridgeActivity activity = controller.get();
    public final Bridge bridge = activity.getBridge();
    public final CIDScan plugin = (CIDScan) bridge.getPlugin("CIDScan").getInstance();
    /** The event name of each addListener call, by callbackId. */
    public final Map<String, String> listeners = new HashMap<>();
    /**
     * It is written by the plugin thread's uncaught-exception handler and read on the test thread,
     * hence volatile.
     */
    private volatile Throwable failure;
    private final MessageHandler androidBridge = (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
    private final HandlerThread pluginThread;
    private final ShadowLooper pluginLooper;
    /**
     * Ids count up per host, so the first call gets "1".
     */
    private int callbackId;

    public BridgeHost() throws Exception {
        // Reflection reaches Bridge's private handlerThread, which runs the plugin methods. Its
        // uncaught exceptions are stored so send() can report them instead of losing them.
        Field thread = Bridge.class.getDeclaredField("handlerThread");
        thread.setAccessible(true);
        pluginThread = (HandlerThread) thread.get(bridge);
        pluginThread.setUncaughtExceptionHandler((t, e) -> failure = e);
        pluginLooper = shadowOf(pluginThread.getLooper());
        // Runs the work queued during startup, then drops its scripts so the first drain sees only
        // replies to this host's calls.
        idle();
        RecordingWebView.scripts.clear();
    }

    /** Posts what window.Capacitor posts for CIDScan[method](options), runs it, returns its callbackId. */
    public String send(String method, JSONObject options) throws Exception {
        // Compared by identity: only a throwable that appeared during this call is reported, not
        // one from an earlier call.
        Throwable before = failure;
        String id = String.valueOf(++callbackId);
        // The event name is stored before posting so events fired during idle() are already
        // routed. For addListener the options must not be null.
        if (method.equals("addListener")) listeners.put(id, options.getString("eventName"));
        androidBridge.postMessage(new JSONObject().put("callbackId", id).put("pluginId", "CIDScan")
                .put("methodName", method).put("options", options == null ? new JSONObject() : options).toString());
        idle();
        // After this the plugin thread has ended, so later calls reach no plugin method.
        if (failure != before) throw new IllegalStateException("the plugin thread ended", failure);
        return id;
    }

    public void listen(String... events) throws Exception {
        for (String e : events) send("addListener", new JSONObject().put("eventName", e));
    }

    /** Runs Capacitor's plugin thread and the main thread until neither has work left. */
    public void idle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            try {
                // Once the thread has died, idling its looper throws IllegalStateException. The
                // join makes isAlive false, so the loop stops waiting on that thread.
                if (pluginThread.isAlive()) pluginLooper.idle();
            } catch (IllegalStateException ended) {
                pluginThread.join();
            }
            main.idle();
        } while (pluginThread.isAlive() && !pluginLooper.isIdle() || !main.isIdle());
    }

    /** The scripts evaluated since the last call. */
    public List<String> scripts() {
        List<String> out = new ArrayList<>(RecordingWebView.scripts);
        // All three drains share this list, so calling one empties it for the others.
        RecordingWebView.scripts.clear();
        return out;
    }

    /** The payloads of window.Capacitor.fromNative(...) evaluated since the last call. */
    public List<JSONObject> answers() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (String s : scripts())
            if (s.startsWith("window.Capacitor.fromNative(")) out.add(new JSONObject(s.substring(28, s.length() - 1)));
        return out;
    }

    /** The data of each answer to the listeners of the event. */
    public List<JSONObject> events(String event) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Answers to ordinary calls are dropped here and cannot be read again, because answers()
        // has already drained them. An answer with no callbackId throws JSONException.
        for (JSONObject a : answers()) if (event.equals(listeners.get(a.getString("callbackId")))) out.add(a.getJSONObject("data"));
        return out;
    }
}
