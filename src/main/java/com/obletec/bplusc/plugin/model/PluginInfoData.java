/*
 * Mutable plugin record built by AbsPluginBuilder; the screens keep it as a view tag and change
 * status and installed in place. name and icon hold resource ids.
 */
package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

public class PluginInfoData {
    public String id;
    public String packageName;
    public PluginType type;
    public PluginStatus status;
    public boolean installed;
    public String version;
    // 已下载的插件包
    public String filePath;
    public String downloadUrl;
    public String installDir;
    public int name;
    public String size;
    public int icon;
}
