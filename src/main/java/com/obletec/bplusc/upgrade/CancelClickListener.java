/*
 * Cancels an upgrade download when its button is tapped. Offline it shows a network warning, but
 * in every case it stops the dialog's download services, any listen-player download task and
 * bookshelf downloads, then dismisses the shared static progress dialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.listeningbook.ListenPlayerManager;

class CancelClickListener implements View.OnClickListener
{
	final UpgradeDialog dialog;
	
	CancelClickListener(UpgradeDialog dialog)
	{
	    super();
	    this.dialog = dialog;
    }

	@Override
	public void onClick(View v)
	{
		// The offline toast does not return early, so the cancel steps below still run.
		if (!NetworkManager.getInstance().isNetworkAvailable())
		{
			Toast.makeText(dialog, R.string.network_error_hint, Toast.LENGTH_LONG).show();
		}
		//点击"取消"，停止所有流式下载服务（无网络时也要停止）
		dialog.stopDownloadServices();
		// 当下载测试mp3文件的时候，点击"取消"
		if (ListenPlayerManager.getInstance() != null &&
		    ListenPlayerManager.getInstance().getDownloadTask() != null)
			ListenPlayerManager.getInstance().getDownloadTask().cancel();
		if (BookshelfManager.getInstance(dialog) != null)
		{
			BookshelfManager.getInstance(dialog).cancelDownloads();
		}
		// 当流式下载的时候，点击"取消"，应该移除进度条。
		if (UpgradeDialog.progressDialog != null)
			UpgradeDialog.progressDialog.dismiss();
	}

}
