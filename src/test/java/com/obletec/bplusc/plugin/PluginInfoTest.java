/*
 * Covers the plugin details page and the plugin catalogue against the stub folder or a
 * GatedServer. Each test opens the page for one id, clicks its single action view and waits for
 * page.pluginData.status, because download and install run on other threads. Zip plugins are
 * unpacked by the app, while the apk plugin goes through the system installer and package
 * broadcasts. Also covered are the preconditions for downloading, pause and resume by Range, and
 * the unzip broadcast any caller may send.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.AppCase;
import com.obletec.bplusc.GatedServer;
import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.Plugin0401;
import com.obletec.bplusc.plugin.model.Plugin0402;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

public class PluginInfoTest extends AppCase {
    /**
     * Its sent broadcasts are recorded and read back through shadowOf.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PluginInfo page;

    /**
     * The page chooses its plugin from the PLUGIN_ID_TAG extra, such as 0202, 0203 or 0204.
     */
    private void open(String id) {
        page = Robolectric.buildActivity(PluginInfo.class, new Intent().putExtra("PLUGIN_ID_TAG", id)).setup().get();
    }

    /**
     * currentTagView is the page's static action view. Idling runs what the click posts to the
     * main thread before anything is asserted.
     */
    private void click() {
        PluginInfo.currentTagView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Callable<Boolean> statusIs(PluginStatus status) {
        return () -> page.pluginData.status == status;
    }

    /**
     * Writes a one-character file, creating parent folders; this is enough for a plugin whose
     * folder must exist.
     */
    static void makeFile(String path) throws Exception {
        new File(path).getParentFile().mkdirs();
        new FileWriter(path).append("x").close();
    }

    /**
     * The file has a real package's name but holds plain text, so the download works and unpacking
     * fails. The temp directory URI ends with a slash, ready as a base URL.
     */
    static String brokenPluginUrl(String name) throws Exception {
        Path dir = Files.createTempDirectory("plugins");
        Files.write(dir.resolve(name), "not a zip".getBytes());
        return dir.toUri().toString();
    }

    /**
     * The last matching broadcast overrides earlier ones. Returns null until an answer arrives,
     * otherwise its "true" or "false" extra.
     */
    private String unzipResult() {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client".equals(intent.getAction())) {
                last = intent;
            }
        }
        return last == null ? null : last.getStringExtra("PLUGIN_IS_SUCCESS");
    }

    @Test
    public void pageShowsPluginAndStatus() {
        open("0203");
        assertEquals("PDF插件", ((TextView) page.findViewById(R.id.plugin_name)).getText().toString());
        assertEquals("2.84M", ((TextView) page.findViewById(R.id.plugin_size)).getText().toString());
        // With nothing installed, the action shows the download label.
        assertEquals("下载", ((TextView) PluginInfo.currentTagView).getText().toString());
        ImageView icon = (ImageView) page.findViewById(R.id.plugin_icon);
        assertEquals(R.drawable.setting_plugin_icon_pdf_d, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void catalogueStatusFollowsInstallAndCurrentChoice() throws Exception {
        // Folders exist for fonts 0302 and 0303 and for both voices, but not for font 0301.
        makeFile("/sdcard/Reader_banyaoqingcheng/Fonts/kai0302/font.txt");
        makeFile("/sdcard/Reader_banyaoqingcheng/Fonts/yuan0303/font.txt");
        makeFile("/sdcard/Reader_banyaoqingcheng/TTS/male/voice.txt");
        makeFile("/sdcard/Reader_banyaoqingcheng/TTS/female/voice.txt");
        // The current font is stored as the package name the catalogue gives 0302.
        StoragePreferences.setCurrentFontName(new Plugin0302().build(app).packageName);
        StoragePreferences.save();
        // No folder gives downloadable, folder plus current name gives in use, and folder alone
        // gives usable. With no voice chosen, 0401 counts as in use and 0402 only as usable.
        assertEquals(PluginStatus.CAN_DOWNLOAD, new Plugin0301().build(app).status);
        assertEquals(PluginStatus.USING, new Plugin0302().build(app).status);
        assertEquals(PluginStatus.CAN_USE, new Plugin0303().build(app).status);
        assertEquals(PluginStatus.USING, new Plugin0401().build(app).status);
        assertEquals(PluginStatus.CAN_USE, new Plugin0402().build(app).status);
    }

    @Test
    public void downloadEndsReadyToInstall() throws Exception {
        open("0202");
        click();
        // A zip download stops at ready-to-install; installing takes another click.
        waitFor(statusIs(PluginStatus.CAN_INSTALL));
        assertEquals("安装", ((TextView) PluginInfo.currentTagView).getText().toString());
        File file = new File(page.pluginData.filePath);
        // The saved file matches the stub byte for byte, and the record's totalSize holds its
        // length as a string.
        assertArrayEquals(Files.readAllBytes(new File(STUBS, "0202.zip").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(String.valueOf(file.length()), DownloadFileUtil.getRecordValue("0202", "totalSize"));
    }

    @Test
    public void downloadNeedsSdcardAndNetwork() {
        open("0202");
        // The card check comes before the network check; only after remounting does the missing
        // network get its own toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click();
        assertEquals("未检测到SD卡，无法下载插件", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click();
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Neither refused click changes the status or creates a download task.
        assertEquals(PluginStatus.CAN_DOWNLOAD, page.pluginData.status);
        assertNull(page.downloadTask);
    }

    @Test
    public void pauseStopsTransferAndResumeGoesOn() throws Exception {
        GatedServer server = new GatedServer();
        try {
            HttpConfig.PLUGIN_URL = server.url("");
            open("0202");
            click();
            File file = new File(page.downloadTask.filePath);
            // The server holds back exactly half, so the length sits at 102400 until the gate
            // opens.
            waitFor(() -> file.length() == server.data.length / 2);
            // A click while downloading pauses, and the status changes at once although the
            // transfer thread is still blocked.
            click();
            assertEquals(PluginStatus.PAUSE, page.pluginData.status);
            // Opening the gate lets the blocked transfer notice the pause. The reached length is
            // taken once its broadcast status is 1.
            server.open();
            waitFor(() -> lastDownloadStatus() == 1);
            long stoppedAt = file.length();
            assertTrue(stoppedAt < server.data.length);
            click();
            assertEquals(PluginStatus.DOWNLOADING, page.pluginData.status);
            waitFor(statusIs(PluginStatus.CAN_INSTALL));
            // The first request had no Range header. The resumed one asks from where the file
            // stopped, and the finished file equals the whole server data.
            assertEquals("bytes=" + stoppedAt + "-", server.ranges.get(1));
            assertArrayEquals(server.data, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void zipInstallsAndPageShowsUsing() throws Exception {
        open("0202");
        click();
        waitFor(statusIs(PluginStatus.CAN_INSTALL));
        // The second click unpacks into the Plugins/video folder and ends in use with a success
        // toast.
        click();
        waitFor(statusIs(PluginStatus.USING));
        assertTrue(page.pluginData.installed);
        assertTrue(new File("/data/data/com.banyaoqingcheng.client/Plugins/video/plugin.txt").exists());
        assertEquals("插件安装成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenZipFailsBackToDownload() throws Exception {
        // The download succeeds because the file exists; only unpacking fails, so the page returns
        // to downloadable with installed false.
        HttpConfig.PLUGIN_URL = brokenPluginUrl("0203.zip");
        open("0203");
        click();
        waitFor(statusIs(PluginStatus.CAN_INSTALL));
        click();
        waitFor(statusIs(PluginStatus.CAN_DOWNLOAD));
        assertFalse(page.pluginData.installed);
        assertEquals("插件安装失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkOpensInstallerAndPackageAddedMeansUsing() throws Exception {
        open("0204");
        click();
        waitFor(statusIs(PluginStatus.CAN_INSTALL));
        // For the apk plugin, the install click only starts a view intent on the downloaded file;
        // the status waits for the package broadcast.
        click();
        Intent installer = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(page.pluginData.filePath, installer.getData().getPath());
        // PACKAGE_ADDED for the plugin's package makes it in use, deletes the apk and drops its
        // download record.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ophone.reader.office")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginStatus.USING, page.pluginData.status);
        assertFalse(new File(page.pluginData.filePath).exists());
        assertNull(DownloadFileUtil.getRecordValue("0204", "totalSize"));
    }

    @Test
    public void apkUninstallOpensUninstallerAndPackageRemovedMeansDownload() {
        PackageInfo office = new PackageInfo();
        office.packageName = "com.ophone.reader.office";
        // Registering the package with the shadow package manager makes the page open as in use.
        shadowOf(app.getPackageManager()).installPackage(office);
        open("0204");
        assertEquals(PluginStatus.USING, page.pluginData.status);
        // Starts a delete intent for the package; only PACKAGE_REMOVED makes the plugin
        // downloadable again.
        click();
        Intent uninstaller = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
        assertEquals("package:com.ophone.reader.office", uninstaller.getDataString());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.ophone.reader.office")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginStatus.CAN_DOWNLOAD, page.pluginData.status);
    }

    @Test
    public void zipUninstallRemovesItThroughOptionDialog() throws Exception {
        makeFile("/data/data/com.banyaoqingcheng.client/Plugins/video/plugin.txt");
        open("0202");
        assertEquals(PluginStatus.USING, page.pluginData.status);
        // For a zip plugin the click opens a confirm dialog, and its positive button removes the
        // whole video folder.
        click();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File("/data/data/com.banyaoqingcheng.client/Plugins/video").exists());
        assertEquals(PluginStatus.CAN_DOWNLOAD, page.pluginData.status);
    }

    @Test
    public void unzipBroadcastAnswersForAnyCaller() throws Exception {
        // The zip is placed at the books path and is to be unpacked into the TTS folder under id
        // 0401.
        String zip = StorageUtil.getBooksPath() + "0401.zip";
        Intent unzip = new Intent("PLUGIN_UNZIP_ACTIONcom.banyaoqingcheng.client").putExtra("ZIP_PATH", zip)
                .putExtra("UNZIP_PATH", "/sdcard/Reader_banyaoqingcheng/TTS/").putExtra("PLUGIN_ID_TAG", "0401");
        // a package without the record of its download is refused
        Files.copy(new File(STUBS, "0401.zip").toPath(), new File(zip).toPath());
        // With no download record for 0401, the request is answered "false" and the zip is
        // deleted.
        app.sendBroadcast(unzip);
        waitFor(() -> unzipResult() != null);
        assertEquals("false", unzipResult());
        assertFalse(new File(zip).exists());

        // A real TTS_DOWNLOAD through DownloadTask leaves the record the unzip check needs; status
        // 3 is awaited before resending.
        new DownloadFileUtil.DownloadTask("0401", HttpConfig.PLUGIN_URL + "0401.zip", zip, "TTS_DOWNLOAD").start();
        waitFor(() -> lastDownloadStatus() == 3);
        app.sendBroadcast(unzip);
        waitFor(() -> "true".equals(unzipResult()));
        assertTrue(new File("/sdcard/Reader_banyaoqingcheng/TTS/male/voice.txt").exists());
    }
}
