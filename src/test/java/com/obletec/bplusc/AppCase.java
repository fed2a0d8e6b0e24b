/*
 * Puts every test on a known device state before it runs and gives subclasses two polling helpers.
 * The helpers let tests wait on download and install threads while still draining work posted to
 * the main thread.
 */
package com.obletec.bplusc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.obletec.bplusc.database.model.DownloadInfo;
import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.util.FileManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app under Robolectric: SD card mounted, download addresses at stubs/, hard-coded folders emptied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Relative to the working directory; holds the stub downloads such as 0202.zip and client.apk.
     */
    protected static final File STUBS = new File("stubs");

    @Before
    public void setUpDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // File.toURI of an existing directory ends with a slash, so file names can be appended
        // directly.
        HttpConfig.PLUGIN_URL = STUBS.toURI().toString();
        HttpConfig.UPGRADE_URL = HttpConfig.PLUGIN_URL + "client.apk";
        // These folders live on the host file system and outlive a test, so leftovers would make
        // plugins look installed in the next one.
        for (String dir : new String[] { "/data/data/com.banyaoqingcheng.client/Plugins", "/sdcard/Reader_banyaoqingcheng" }) {
            if (new File(dir).exists()) {
                FileManager.deleteRecursively(new File(dir));
            }
        }
    }

    /** Runs the main looper until the condition holds (downloads and installs run on their own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; the condition is checked every 10 ms and the test fails once time is
        // up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Runs queued main-looper messages, such as posted status updates, that the condition
            // may depend on.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Status of the last download broadcast (0 when none). */
    protected static int lastDownloadStatus() {
        List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans newest first so the latest download broadcast wins.
        for (int i = intents.size() - 1; i >= 0; i--) {
            if (intents.get(i).hasExtra("downloadData")) {
                return ((DownloadInfo) intents.get(i).getSerializableExtra("downloadData")).status;
            }
        }
        return 0;
    }
}
