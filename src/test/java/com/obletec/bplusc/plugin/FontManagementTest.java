/*
 * Covers the font list. Statuses are read from the data each row carries as its tag, and clicks
 * drive download, automatic install and switching the current font. A broken package must fall
 * back to downloadable with a failure toast.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.AppCase;
import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.settings.StoragePreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class FontManagementTest extends AppCase {
    private static PluginInfoData data(String id) {
        // fontItemViews is a static map from plugin id to row view, read after the activity is set
        // up.
        return (PluginInfoData) FontManagement.fontItemViews.get(id).getTag();
    }

    private static Callable<Boolean> statusIs(String id, PluginStatus status) {
        return () -> data(id).status == status;
    }

    @Test
    public void fontDownloadsInstallsAndBecomesCurrent() throws Exception {
        // A folder for 0301 plus that font's name saved as current makes 0301 show as in use.
        PluginInfoTest.makeFile("/sdcard/Reader_banyaoqingcheng/Fonts/song0301/font.txt");
        StoragePreferences.setCurrentFontName("\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular");
        StoragePreferences.save();
        Robolectric.buildActivity(FontManagement.class).setup();
        assertEquals(PluginStatus.USING, data("0301").status);

        FontManagement.fontItemViews.get("0302").performClick();
        assertEquals(PluginStatus.DOWNLOADING, data("0302").status);
        // No install click is needed: a font goes from downloading straight to usable once
        // unpacked into Fonts/kai0302.
        waitFor(statusIs("0302", PluginStatus.CAN_USE));
        assertTrue(new File("/sdcard/Reader_banyaoqingcheng/Fonts/kai0302/font.txt").exists());

        // Clicking a usable font makes it current: the previous font drops back to usable and the
        // saved font name changes.
        FontManagement.fontItemViews.get("0302").performClick();
        assertEquals(PluginStatus.USING, data("0302").status);
        assertEquals(PluginStatus.CAN_USE, data("0301").status);
        assertEquals("\u6c49\u4eea\u6977\u4f53K Regular", StoragePreferences.getCurrentFontName());
        TextView label = (TextView) FontManagement.fontItemViews.get("0302").findViewById(R.id.plugin_action);
        assertEquals("使用中", label.getText().toString());
    }

    @Test
    public void failedFontInstallGoesBackToDownload() throws Exception {
        // The base URL now points at a folder where 0303.zip holds plain text.
        HttpConfig.PLUGIN_URL = PluginInfoTest.brokenPluginUrl("0303.zip");
        Robolectric.buildActivity(FontManagement.class).setup();
        FontManagement.fontItemViews.get("0303").performClick();
        waitFor(statusIs("0303", PluginStatus.CAN_DOWNLOAD));
        assertEquals("插件安装失败", ShadowToast.getTextOfLatestToast());
    }
}
