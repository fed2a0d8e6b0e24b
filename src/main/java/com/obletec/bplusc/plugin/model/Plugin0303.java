/*
 * Supplies fixed values for font plugin 0303: type FONT, unpacked into its own folder on external
 * storage. Here getPackageName returns the font's name rather than an app package. isAvailable is
 * true only while that name equals the current font name in StoragePreferences, that is, while
 * this font is selected.
 */
package com.obletec.bplusc.plugin.model;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0303 extends AbsPluginBuilder {
    @Override
    protected String getId() {
        return "0303";
    }

    @Override
    protected String getPackageName() {
        return "\u7fbf\u521b\u4f18\u5706K Regular";
    }

    @Override
    protected String getInstallDir() {
        return "/sdcard/Reader_banyaoqingcheng/Fonts/yuan0303/";
    }

    @Override
    protected String getSizeText() {
        return "4.00M";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.font_yuanti_example;
    }

    @Override
    protected int getNameRes() {
        return R.string.plug_in_name_0303_yuanti;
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
