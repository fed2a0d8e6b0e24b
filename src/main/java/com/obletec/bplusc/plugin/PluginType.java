/*
 * Plugin kinds; only APK_PLUG_IN gets an .apk URL and a PackageManager check.
 */
package com.obletec.bplusc.plugin;

public enum PluginType {
    APK_PLUG_IN, ZIP_PLUG_IN, FONT
}
