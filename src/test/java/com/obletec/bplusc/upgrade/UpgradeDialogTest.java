/*
 * Covers the upgrade prompt: accepting it downloads the client apk under a progress dialog, then
 * starts the system installer. Tests cover the network check, cancelling halfway with and without
 * a network, a failed download offering a retry, and the lines written to download_report.
 * Progress is read from percentTextView and the static progressDialog.
 */
package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.obletec.bplusc.AppCase;
import com.obletec.bplusc.GatedServer;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.reader.ui.ReaderDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class UpgradeDialogTest extends AppCase {
    private UpgradeDialog dialog;

    /**
     * The extra sets whether the main activity is notified; the first click presses the prompt's
     * single ReaderDialog button.
     */
    private void openAndUpdate(boolean notifyMainActivity) {
        dialog = Robolectric.buildActivity(UpgradeDialog.class,
                new Intent().putExtra("notifyMainActivity", notifyMainActivity)).setup().get();
        clickLatestDialogButton();
    }

    private static void clickLatestDialogButton() {
        ((ReaderDialog) ShadowDialog.getLatestDialog()).button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Callable<Boolean> installerStarted() {
        // Peeks without consuming, so the same intent can be fetched afterwards.
        return () -> shadowOf(dialog).peekNextStartedActivity() != null;
    }

    private static String log(String name) throws Exception {
        // Reads the named .txt log from the log folder on external storage.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "CMReaderLog/" + name + ".txt").toPath()));
    }

    @Test
    public void updateDownloadsInstallsAndRefreshesMain() throws Exception {
        // Created before the upgrade so that a change of instance can be seen.
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        openAndUpdate(true);
        assertTrue(UpgradeDialog.progressDialog.isShowing());
        waitFor(installerStarted());
        Intent installer = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // Equal lengths show that the whole stub apk was saved.
        assertEquals(new File(STUBS, "client.apk").length(), new File(installer.getData().getPath()).length());
        assertEquals("100%", dialog.percentTextView.getText().toString());
        assertTrue(log("download_report").contains("0|1|0|null|upgrade|"));
        // With notification on, a new main activity instance has replaced this one.
        assertNotSame(main, LocalMainActivity.getInstance());
    }

    @Test
    public void updateNeedsNetwork() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        openAndUpdate(false);
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Without a network the prompt stays open and no download path is set.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(dialog.downloadFilePath);
    }

    @Test
    public void cancelStopsDownloadAndRemovesProgress() throws Exception {
        cancelHalfwayThrough(true);
    }

    @Test
    public void cancelWorksWithoutNetwork() throws Exception {
        cancelHalfwayThrough(false);
    }

    private void cancelHalfwayThrough(boolean online) throws Exception {
        GatedServer server = new GatedServer();
        try {
            HttpConfig.UPGRADE_URL = server.url("client.apk");
            openAndUpdate(false);
            // GatedServer stops at exactly half, so progress waits at 50%.
            waitFor(() -> "50%".equals(dialog.percentTextView.getText().toString()));
            if (!online) {
                // Dropping the network here shows that cancel does not depend on it.
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                        .setActiveNetworkInfo(null);
            }
            UpgradeDialog.progressDialog.findViewById(com.banyaoqingcheng.client.R.id.cancel_button).performClick();
            // The progress dialog closes at once, before the transfer thread notices.
            assertFalse(UpgradeDialog.progressDialog.isShowing());
            server.open();
            // Once the released transfer reports status 1, no installer may have started and the
            // file must be short of the full data.
            waitFor(() -> lastDownloadStatus() == 1);
            assertNull(shadowOf(dialog).getNextStartedActivity());
            assertTrue(new File(dialog.downloadFilePath).length() < server.data.length);
        } finally {
            server.stop();
        }
    }

    @Test
    public void failureOffersRetryThatDownloadsAgain() throws Exception {
        // No missing.apk exists among the stubs, so the download fails.
        HttpConfig.UPGRADE_URL = HttpConfig.PLUGIN_URL + "missing.apk";
        openAndUpdate(false);
        // Waits for a dialog other than the progress one to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != UpgradeDialog.progressDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("重试", ((ReaderDialog) ShadowDialog.getLatestDialog()).button.getText().toString());
        assertTrue(log("download_report").contains("1|1|null|99|upgrade|"));
        // Restoring the URL before pressing retry lets the second attempt succeed.
        HttpConfig.UPGRADE_URL = HttpConfig.PLUGIN_URL + "client.apk";
        clickLatestDialogButton();
        waitFor(installerStarted());
    }
}
