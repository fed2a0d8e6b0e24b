/*
 * Handles the update button of an upgrade prompt with the same steps as retry. It shows a toast
 * when offline; otherwise it stops the dialog's download services and bookshelf downloads and
 * closes the given ReaderDialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.reader.ui.ReaderDialog;

class UpdateClickListener implements View.OnClickListener
{
	final UpgradeDialog dialog;
	// 传入外部的参数
	final ReaderDialog contentDialog;
	
	UpdateClickListener(UpgradeDialog dialog, ReaderDialog contentDialog)
	{
	    super();
	    this.dialog = dialog;
	    this.contentDialog = contentDialog;
    }

	@Override
	public void onClick(View v)
	{
		// When offline the prompt stays open and no download is touched.
		if (!NetworkManager.getInstance().isNetworkAvailable())
		{
			Toast.makeText(dialog, R.string.network_error_hint, Toast.LENGTH_LONG).show();
		}
		else
		{
			dialog.stopDownloadServices();
			if (BookshelfManager.getInstance(dialog) != null)
			{
				BookshelfManager.getInstance(dialog).cancelDownloads();
			}
			contentDialog.dismiss();
		}
	}

}
