/*
 * Checks through a set-up activity host that the CacheUtils plugin answers computeCacheSize with
 * the summed byte size of the internal and external cache directories, and that clearCache empties
 * both. The call helper dispatches a method by name, records each callback as "code data" in a
 * shared list and drives the main looper until an answer comes, so each call yields exactly one
 * answer.
 */
package app.webupload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import core.PluginContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PluginContext host = Robolectric.buildActivity(PluginContext.class).setup().get();
    private final List<String> answers = new ArrayList<>();

    /** Calls the host's CacheUtils method; gives its one answer, got on the main thread. */
    private String call(String method) throws InterruptedException {
        host.call("CacheUtils", method, null, (code, data, keepAlive) -> {
            // The answer must arrive on the main looper's thread before it is recorded.
            assertSame(getMainLooper(), Looper.myLooper());
            answers.add(code + " " + data);
        });
        // The main looper is idled every 10 ms so replies posted to it can run; after 5000 ms with
        // no answer, the size check below fails.
        for (long end = System.currentTimeMillis() + 5000; answers.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void computeCacheSizeSumsBothCachesAndClearCacheEmptiesThem() throws Exception {
        File nested = new File(app.getCacheDir(), "web/page");
        assertTrue(nested.mkdirs());
        // 300 bytes two levels down plus 45 at the external root make the expected 345, which
        // holds only if subdirectories are counted.
        Files.write(new File(nested, "a.bin").toPath(), new byte[300]);
        Files.write(new File(app.getExternalCacheDir(), "b.bin").toPath(), new byte[45]);

        assertEquals("0 345", call("computeCacheSize"));
        // "0 " is code 0 with empty data.
        assertEquals("0 ", call("clearCache"));
        // Both listings must be empty, so the nested web directory itself must be gone, not only
        // its file.
        assertArrayEquals(new String[0], app.getCacheDir().list());
        assertArrayEquals(new String[0], app.getExternalCacheDir().list());
        assertEquals("0 0", call("computeCacheSize"));
    }
}
