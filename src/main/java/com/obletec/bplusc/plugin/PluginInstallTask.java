/*
 * Runs a plugin unzip off the main thread and broadcasts the outcome. All inputs and the result
 * live on the PluginInstallReceiver passed in. onPreExecute checks the archive's size against the
 * recorded download size, and doInBackground calls the receiver's unzipPlugin. onPostExecute then
 * reads receiver.resultCode and sends an unzip-completed broadcast carrying the plugin id and a
 * "true" or "false" success extra.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;

import java.io.File;

class PluginInstallTask extends AsyncTask<Void, Void, Void> {
    final PluginInstallReceiver receiver;

    PluginInstallTask(PluginInstallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return installPlugin(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        sendInstallResult(result);
    }

    protected Void installPlugin(Void... params) {
        // A missing context or an empty archive or target path skips the unzip; resultCode is then
        // left at whatever value the receiver already held.
        if (null == receiver.context || null == receiver.zipPath || receiver.zipPath.equals("")|| null == receiver.unzipPath
                || receiver.unzipPath.equals("")) {
            return null;
        }
        receiver.unzipPlugin(receiver.context, receiver.zipPath, receiver.unzipPath);
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (null != receiver.pluginId && !receiver.pluginId.equals("")) {
            if (null != receiver.zipPath && !receiver.zipPath.equals("")) {
                // If the archive's size differs from the "totalSize" stored in the plugin's
                // download record, the record is removed and the file deleted. For example, a size
                // of 3000000 against a recorded "3520000" is treated as incomplete. The sizes are
                // compared as strings.
                String fileSizeStr = String.valueOf(receiver.getFileSize(receiver.zipPath));
                if (!fileSizeStr.equals(DownloadFileUtil.getRecordValue(receiver.pluginId, "totalSize"))) {
                    DownloadFileUtil.removeRecord(receiver.pluginId);
                    File file = new File(receiver.zipPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        super.onPreExecute();
    }

    protected void sendInstallResult(Void result) {
        Intent intent = new Intent("PLUGIN_UNZIP_COMPLETEDcom.banyaoqingcheng.client");
        if (null != receiver.pluginId && !receiver.pluginId.equals("")) {
            // 移除下载记录
            DownloadFileUtil.removeRecord(receiver.pluginId);
            intent.putExtra("PLUGIN_ID_TAG", receiver.pluginId);
        }
        switch (receiver.resultCode) {
        case 0:
            if (null != receiver.pluginId && !receiver.pluginId.equals("")) {
                // Result code 0 alone does not mean success: the plugin's own installed check must
                // also pass. Only the listed ids are checked, so any other id gets the failure
                // toast and "false".
                if (receiver.pluginId.equals("0202") && PluginHelper.isPlugin0202Installed()
                        || receiver.pluginId.equals("0203") && PluginHelper.isPlugin0203Installed()
                        || receiver.pluginId.equals("0301") && PluginHelper.isPlugin0301Installed()
                        || receiver.pluginId.equals("0302") && PluginHelper.isPlugin0302Installed()
                        || receiver.pluginId.equals("0303") && PluginHelper.isPlugin0303Installed()
                        || receiver.pluginId.equals("0401") && PluginHelper.isPlugin0401Installed()
                        || receiver.pluginId.equals("0402") && PluginHelper.isPlugin0402Installed()) {
                    Toast.makeText(receiver.context, R.string.plug_in_manage_status_install_success, Toast.LENGTH_SHORT).show();
                    intent.putExtra("PLUGIN_IS_SUCCESS", "true");
                } else {
                    Toast.makeText(receiver.context, R.string.plug_in_manage_status_install_failed, Toast.LENGTH_SHORT).show();
                    intent.putExtra("PLUGIN_IS_SUCCESS", "false");
                }
            }
            break;
        // Code 1 is a failure regardless of id; any other code sends the broadcast without a
        // success extra.
        case 1:
            Toast.makeText(receiver.context, R.string.plug_in_manage_status_install_failed, Toast.LENGTH_SHORT).show();
            intent.putExtra("PLUGIN_IS_SUCCESS", "false");
            break;
        default:
            break;
        }
        // The broadcast is sent for every result code, so listeners hear back after each unzip
        // attempt.
        receiver.context.sendBroadcast(intent);
        super.onPostExecute(result);
    }
}
