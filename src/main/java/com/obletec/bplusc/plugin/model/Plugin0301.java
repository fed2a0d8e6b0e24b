/*
 * Supplies fixed values for font plugin 0301: type FONT, unpacked into its own folder on external
 * storage. Here getPackageName returns the font's name rather than an app package. isAvailable is
 * true only while that name equals the current font name in StoragePreferences, that is, while
 * this font is selected.
 */
package com.obletec.bplusc.plugin.model;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0301 extends AbsPluginBuilder {
    @Override
    protected String getId() {
        return "0301";
    }

    @Override
    protected String getPackageName() {
        return "\u6c49\u4eea\u4e66\u5b8b\u4e8cK Regular";
    }

    @Override
    protected String getInstallDir() {
        return "/sdcard/Reader_banyaoqingcheng/Fonts/song0301/";
    }

    @Override
    protected String getSizeText() {
        return "6.69M";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.font_fangsong_example;
    }

    @Override
    protected int getNameRes() {
        return R.string.plug_in_name_0301_song;
    }

    @Override
    protected PluginType getType() {
        return PluginType.FONT;
    }

    @Override
    protected boolean isAvailable() {
        // Reusing getPackageName keeps the stored name and the selection check identical.
        return StoragePreferences.getCurrentFontName().equals(getPackageName());
    }

}
