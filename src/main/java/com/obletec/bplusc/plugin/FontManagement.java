/*
 * Shows three font plugins in one list and drives each through download, unpacking and selection.
 * onCreate builds one row per font from its builder, keeps the row's PluginInfoData as its tag,
 * and files the row by plugin id in the static fontItemViews. updateItemStatus writes each status
 * change to both the data and the button text. A click on a downloadable row starts a DownloadTask
 * whose broadcasts return to downloadReceiver, which on completion requests unzipping by
 * broadcast. A click on a usable row makes it the only font in use.
 */
package com.obletec.bplusc.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.database.model.DownloadInfo;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.Plugin0301;
import com.obletec.bplusc.plugin.model.Plugin0302;
import com.obletec.bplusc.plugin.model.Plugin0303;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 字体管理页：字体 0301、0302、0303 的下载、安装与选用
 */
public class FontManagement extends Activity implements View.OnClickListener {
    // 插件id -> 字体项（RelativeLayout，tag 为其 PluginInfoData）
    static Map<String, RelativeLayout> fontItemViews;

    private FontPluginReceiver fontPluginReceiver;

    /**
     * Listens on the same DOWNLOAD_ACTION as PluginInfo, so it also receives downloads started
     * there. Rows are found by the broadcast's id, and unknown ids are dropped.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("downloadData");
            RelativeLayout layout = fontItemViews.get(intent.getStringExtra("PLUGIN_ID_TAG"));
            if (layout == null) {
                return;
            }
            PluginInfoData pluginData = (PluginInfoData) layout.getTag();
            // Status 3: the unzip request carries ZIP_PATH, UNZIP_PATH and PLUGIN_ID_TAG, the
            // extras PluginInstallReceiver reads. UNZIP_PATH is the install folder's parent with a
            // trailing slash, so "/x/fonts/a" gives "/x/fonts/".
            if (info.status == 3) {
                Intent unzip = new Intent("PLUGIN_UNZIP_ACTIONcom.banyaoqingcheng.client");
                unzip.putExtra("ZIP_PATH", info.filePath);
                unzip.putExtra("UNZIP_PATH", new File(pluginData.installDir).getParent() + "/");
                unzip.putExtra("PLUGIN_ID_TAG", pluginData.id);
                sendBroadcast(unzip);
                updateItemStatus(layout, PluginStatus.INSTALLING);
            } else if (info.status == 4 || info.status == 6) {
                // A failure or lack of space lets the user start again; statuses 1 and 2 leave the
                // row unchanged.
                updateItemStatus(layout, PluginStatus.CAN_DOWNLOAD);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Replaced on every onCreate, so PluginHelper.getPluginData sees the rows of the latest
        // screen.
        fontItemViews = new HashMap<String, RelativeLayout>();
        for (AbsPluginBuilder builder : new AbsPluginBuilder[] { new Plugin0301(), new Plugin0302(), new Plugin0303() }) {
            PluginInfoData pluginData = builder.build(this);
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.plugin_item, list, false);
            ((ImageView) layout.findViewById(R.id.plugin_icon)).setImageResource(pluginData.icon);
            ((TextView) layout.findViewById(R.id.plugin_name)).setText(pluginData.name);
            ((TextView) layout.findViewById(R.id.plugin_size)).setText(pluginData.size);
            layout.setTag(pluginData);
            layout.setOnClickListener(this);
            updateItemStatus(layout, pluginData.status);
            fontItemViews.put(pluginData.id, layout);
            list.addView(layout);
        }
        setContentView(list);
        // Both receivers are registered here and unregistered in onDestroy, so broadcasts that
        // arrive after the screen closes are not handled here.
        fontPluginReceiver = new FontPluginReceiver(this);
        registerReceiver(fontPluginReceiver, new IntentFilter("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client"));
        registerReceiver(downloadReceiver, new IntentFilter(PluginInfo.DOWNLOAD_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(fontPluginReceiver);
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Status lives in two places, the tag's data and the button text. This method keeps them in
     * step, and onClick decides from the data.
     */
    static void updateItemStatus(RelativeLayout layout, PluginStatus status) {
        ((PluginInfoData) layout.getTag()).status = status;
        ((TextView) layout.findViewById(R.id.plugin_action)).setText(status.labelRes);
    }

    @Override
    public void onClick(View v) {
        PluginInfoData pluginData = (PluginInfoData) v.getTag();
        // Only CAN_DOWNLOAD and CAN_USE react; rows in any other status ignore clicks.
        if (pluginData.status == PluginStatus.CAN_DOWNLOAD) {
            if (!StorageUtil.isSdcardMounted()) {
                Toast.makeText(this, R.string.plug_in_no_sdcard_alert, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkManager.getInstance().isNetworkAvailable()) {
                Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            // The zip is named after the URL's last path part without its extension, so a URL
            // ending in "X.zip" is saved as the books path plus "X.zip".
            String filePath = StorageUtil.getBooksPath() + DownloadFileUtil.getFileName(pluginData.downloadUrl) + ".zip";
            new DownloadFileUtil.DownloadTask(pluginData.id, pluginData.downloadUrl, filePath, PluginInfo.DOWNLOAD_ACTION).start();
            updateItemStatus((RelativeLayout) v, PluginStatus.DOWNLOADING);
        } else if (pluginData.status == PluginStatus.CAN_USE) {
            // 选用该字体，原来使用中的字体变为可使用
            for (RelativeLayout item : fontItemViews.values()) {
                // Demoting every USING row first keeps at most one font marked as in use.
                if (((PluginInfoData) item.getTag()).status == PluginStatus.USING) {
                    updateItemStatus(item, PluginStatus.CAN_USE);
                }
            }
            StoragePreferences.setCurrentFontName(pluginData.packageName);
            // save() commits the buffered editor; without it the chosen font would not be stored.
            StoragePreferences.save();
            updateItemStatus((RelativeLayout) v, PluginStatus.USING);
        }
    }
}
