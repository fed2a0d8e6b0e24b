/*
 * Holds the download endpoints, read once from system properties when the class loads and falling
 * back to the built-in defaults when a property is unset.
 */
package com.obletec.bplusc.httpservice.config;

public class HttpConfig {
    public static final boolean DEBUG = false;

    // 插件包下载地址（其后接插件id与扩展名），可用 -Dplugin.url 指定
    public static String PLUGIN_URL = System.getProperty("plugin.url", "http://127.0.0.1:8000/");

    // 新版本安装包下载地址，可用 -Dupgrade.url 指定
    public static String UPGRADE_URL = System.getProperty("upgrade.url", "http://127.0.0.1:8000/client.apk");
}
