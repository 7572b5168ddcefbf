package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.zhonghuiwuliu.saas.R;

import core.PluginContext;
import core.PluginUtils;
import mdpserver.MdpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host example (README, "Start"): runs the app under Robolectric and dispatches the JS calls
 * read from a file (one JSON object a line: {"plugin":..., "method":..., "args":{...}}) to the
 * plug-ins as the host shell does, printing each callback result as a line. The file is the
 * first argument or the system property "calls"; "wait" bounds the wait per call (ms).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * A first argument replaces the "calls" property, so the file can be given either way.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("calls", args[0]);
        }
        // This is set before runClasses so the Robolectric runner sees it when it starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 1 when the test fails or throws, so a script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One output line: a JSON object of the given keys and values, in order. */
    private static String line(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map).toString();
    }

    @Test
    public void run() throws Exception {
        // the MDP server stand-in at the address of the server_url resource
        MdpServer server = MdpServer.start(31002);
        Application app = RuntimeEnvironment.getApplication();
        // the user allows every permission the app declares
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest declares no permission.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        PluginContext host = Robolectric.buildActivity(PluginContext.class).setup().get();
        // while not agreed the agreement shows at start and the user agrees; setAgreed hands the
        // answer on to the agreement plug-ins' held onAgree calls (finishPendingAgreement)
        if (!PluginUtils.isAgreed(host)) {
            host.call("Agreement", "agreement", null, (code, data, keepAlive) -> System.out.println(
                    line("plugin", "Agreement", "method", "agreement", "code", code, "data", data, "keepAlive", keepAlive)));
            // The agreement dialog must be the latest one shown for this click to reach it.
            ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree_button).performClick();
        }
        long wait = Long.getLong("wait", 5000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.jsonl")),
                StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONObject call = new JSONObject(line);
            // optString gives "" for a missing key, and that empty name is still passed to
            // host.call.
            String plugin = call.optString("plugin");
            String method = call.optString("method");
            // The callback may run on a background thread, so the output and the flag are
            // thread-safe.
            Queue<String> out = new ConcurrentLinkedQueue<>();
            AtomicBoolean done = new AtomicBoolean();
            try {
                host.call(plugin, method, call.optJSONObject("args"), (code, data, keepAlive) -> {
                    out.add(line("plugin", plugin, "method", method, "code", code, "data", data, "keepAlive", keepAlive));
                    // A keepAlive result leaves done false, so waiting goes on until the time runs
                    // out.
                    done.set(!keepAlive);
                });
                // results may come from background threads through the main looper
                for (long end = System.currentTimeMillis() + wait; !done.get() && System.currentTimeMillis() < end; ) {
                    shadowOf(getMainLooper()).idle();
                    Thread.sleep(20);
                }
                out.forEach(System.out::println);
                if (!done.get()) {
                    System.out.println(line("plugin", plugin, "method", method, "note", "no final result within " + wait + " ms"));
                }
            } catch (RuntimeException e) {
                // Results that came before the exception are printed first.
                out.forEach(System.out::println);
                System.out.println(line("plugin", plugin, "method", method, "error", e.toString()));
            }
        }
        server.stop();
    }
}
