/*
 * Supplies fixed values for voice plugin 0402, a zip package with an empty package name that is
 * unpacked into a female folder on external storage. isAvailable holds only when
 * StoragePreferences.getTtsType() is 1, while 0401 needs 0, so at most one of the two is available
 * at a time.
 */
package com.obletec.bplusc.plugin.model;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0402 extends AbsPluginBuilder {

    @Override
    protected String getId() {
        return "0402";
    }

    @Override
    protected String getPackageName() {
        return "";
    }

    @Override
    protected String getInstallDir() {
        return "/sdcard/Reader_banyaoqingcheng/TTS/female/";
    }

    @Override
    protected String getSizeText() {
        return "4.22M";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.tts_female_icon;
    }

    @Override
    protected int getNameRes() {
        return R.string.plug_in_name_0402_female;
    }

    @Override
    protected PluginType getType() {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected boolean isAvailable() {
        // Any type value other than 0 or 1 leaves both voice plugins unavailable.
        return StoragePreferences.getTtsType() == 1;
    }
}
