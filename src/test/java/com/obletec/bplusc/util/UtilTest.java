/*
 * Covers the util package on the prepared device. It checks the storage choice between SD card and
 * phone, including what an eject does, along with the image and response caches, FileManager's
 * logging and deletion, and the pinyin data file with initials looked up from it.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.obletec.bplusc.AppCase;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.settings.StoragePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class UtilTest extends AppCase {
    @Test
    public void storageIsSdcardUntilItIsRemoved() {
        assertTrue(StorageUtil.isSdcardStorage());
        assertEquals("sdcard", StoragePreferences.getStorageLocation());
        // While the card is mounted, books live under the external storage directory.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/Reader_banyaoqingcheng/Books/", StorageUtil.getBooksPath());
        BookReader reader = Robolectric.buildActivity(BookReader.class).setup().get();

        // StorageEventReceiver handles the eject: storage switches to the phone, a toast shows and
        // the open reader finishes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("phone", StoragePreferences.getStorageLocation());
        assertEquals("SD卡非正常移除", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
        assertEquals("/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/Books/", StorageUtil.getBooksPath());
        // Arguments are block count, free blocks and available blocks. With the shadow's 4096-byte
        // block, the expected 10 * 4096 = 40960 comes from the available blocks, not the 20 free
        // ones.
        ShadowStatFs.registerStats("/data/data/com.banyaoqingcheng.client/", 100, 20, 10);
        assertEquals(10 * 4096, StorageUtil.getFreeSpace());
    }

    @Test
    public void storageFallsBackToPhoneWithoutSdcard() {
        // Without a card, storage is the phone, and a saved sdcard choice is overridden when read
        // back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageUtil.isSdcardStorage());
        assertEquals("phone", StoragePreferences.getStorageLocation());
        StoragePreferences.setStorageLocation("sdcard");
        StoragePreferences.save();
        assertTrue(StorageUtil.isPhoneStorage());
        assertEquals("phone", StoragePreferences.getStorageLocation());
    }

    @Test
    public void cachedImagesAreFoundAndResponseCacheCleared() throws Exception {
        // nanoTime makes the URL new on each run, so no leftover file can match.
        String url = "http://images.example/" + System.nanoTime() + ".png";
        assertFalse(StorageUtil.isImageCached(url));
        // A file in bak_image named by getImageFileName is what counts as cached.
        File image = new File("/data/data/com.banyaoqingcheng.client/bak_image/" + StorageUtil.getImageFileName(url));
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        assertTrue(StorageUtil.isImageCached(url));
        assertTrue(FileChecker.bakImageExists(image.getName()));
        image.delete();

        File response = new File(StorageUtil.getResponseCacheDir(), "response");
        assertTrue(response.createNewFile());
        StorageUtil.clearResponseCache();
        assertFalse(response.exists());
    }

    @Test
    public void filesAreLoggedAndDeleted() throws Exception {
        // true restarts the log and false appends: "one" then "two" gives two lines, then "three"
        // with true leaves one.
        FileManager.writeLog("test", "one", true);
        FileManager.writeLog("test", "two", false);
        File log = new File(Environment.getExternalStorageDirectory(), "CMReaderLog/test.txt");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        // Each line is a yyyy-MM-dd HH:mm:ss timestamp, two spaces, a tab and the text.
        assertTrue(lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  \ttwo"));
        FileManager.writeLog("test", "three", true);
        assertEquals(1, Files.readAllLines(log.toPath()).size());

        File js = new File("/data/data/com.banyaoqingcheng.client/cache/vmag/js/a.js");
        js.getParentFile().mkdirs();
        js.createNewFile();
        FileManager.clearJsCache();
        assertFalse(FileChecker.exists(js.getPath()));

        File dir = Files.createTempDirectory("tree").toFile();
        new File(dir, "a/b").mkdirs();
        new File(dir, "a/b/c.txt").createNewFile();
        // Removes nested folders and files along with the root itself.
        FileManager.deleteRecursively(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void pinyinInitialsAfterFirstUseInstallsData() {
        File data = new File("/data/data/com.banyaoqingcheng.client/pinyin/pinyin.dat");
        // Deleting the file first makes getInstance write it again.
        data.delete();
        PinyinHelper pinyin = PinyinHelper.getInstance();
        // One six-character entry per character from 0x4e00 to 0x9fa5: 20902 * 6 = 125412.
        assertEquals((0x9fa5 - 0x4e00 + 1) * 6, data.length());
        // Chinese text gives the upper-case initial of the first character's reading, and a Latin
        // letter is upper-cased. Empty or non-letter input gives ~.
        assertEquals("Z", pinyin.getInitial("中国"));
        assertEquals("B", pinyin.getInitial("北京"));
        assertEquals("Q", pinyin.getInitial("q"));
        assertEquals("~", pinyin.getInitial(""));
        assertEquals("~", pinyin.getInitial("1"));
    }
}
