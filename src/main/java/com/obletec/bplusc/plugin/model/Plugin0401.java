/*
 * Supplies fixed values for voice plugin 0401, a zip package with an empty package name that is
 * unpacked into a male folder on external storage. isAvailable holds only when
 * StoragePreferences.getTtsType() is 0, while 0402 needs 1, so at most one of the two is available
 * at a time.
 */
package com.obletec.bplusc.plugin.model;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.plugin.PluginType;

public class Plugin0401 extends AbsPluginBuilder {

    @Override
    protected String getId() {
        return "0401";
    }

    @Override
    protected String getPackageName() {
        return "";
    }

    @Override
    protected String getInstallDir() {
        return "/sdcard/Reader_banyaoqingcheng/TTS/male/";
    }
    
    @Override
    protected String getSizeText() {
        return "3.36M";
    }

    @Override
    protected int getIconRes() {
        return R.drawable.tts_male_icon;
    }

    @Override
    protected int getNameRes() {
        return R.string.plug_in_name_0401_male;
    }

    @Override
    protected PluginType getType() {
        return PluginType.ZIP_PLUG_IN;
    }

    @Override
    protected boolean isAvailable() {
        // Any type value other than 0 or 1 leaves both voice plugins unavailable.
        return StoragePreferences.getTtsType() == 0;
    }
}
