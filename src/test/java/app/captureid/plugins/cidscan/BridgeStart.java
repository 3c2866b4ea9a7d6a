/*
 * A runner, not an assertion test. It reads a JSON array of calls, each with a methodName and
 * optional options, sends them one by one through a BridgeHost, and prints each call with every
 * script that came back. If a call gets no reply, it prints that nothing came back. The
 * RecordingWebView shadow in @Config is what lets host.scripts() see those replies.
 */
package app.captureid.plugins.cidscan;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (not a test): BridgeActivity with CIDScan, the calls of the JSON file named by the
 * system property "calls" sent as JavaScript sends them, and every answer printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeHost.RecordingWebView.class)
public class BridgeStart {

    @Test
    public void start() throws Exception {
        String file = System.getProperty("calls", "examples/calls.json");
        // The file is read as UTF-8. A top level that is not an array throws JSONException before
        // any call is sent.
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
        BridgeHost host = new BridgeHost();
        System.out.println("CIDScan in Capacitor's BridgeActivity; calls from " + file
                + "; camera picture " + System.getProperty("cortex.camera.image", "(none)"));
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String method = call.getString("methodName");
            JSONObject options = call.optJSONObject("options");
            // optJSONObject also gives null when options is present but not an object, so such a
            // call is sent with {}.
            if (options == null) options = new JSONObject();
            System.out.println("> CIDScan." + method + "(" + options + ")");
            try {
                host.send(method, options);
            } catch (IllegalStateException e) {
                Throwable root = e;
                while (root.getCause() != null) root = root.getCause();
                System.out.println("  ! error in the plugin method, thrown out of Capacitor's plugin thread: " + root);
                System.out.println("  ! that thread (\"CapacitorPlugins\") has ended, as an app would stop: the calls below reach no plugin method");
            }
            boolean answered = false;
            for (String script : host.scripts()) {
                // The payload between the first "(" and the final character is parsed for its
                // callbackId. An id registered by addListener prints its event name; any other id
                // prints as the answer to that call.
                String id = new JSONObject(script.substring(script.indexOf('(') + 1, script.length() - 1)).optString("callbackId");
                String event = host.listeners.get(id);
                System.out.println("  < " + (event != null ? event : "answer to call " + id) + ": " + script);
                answered = true;
            }
            if (!answered) System.out.println("  (nothing came back)");
        }
    }
}
