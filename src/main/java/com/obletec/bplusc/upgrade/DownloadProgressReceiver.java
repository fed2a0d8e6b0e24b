/*
 * Receives upgrade download progress broadcasts and drives the UpgradeDialog from them. Each
 * DownloadInfo's path, times, size and extra info are copied into the dialog's fields, and the
 * progress bar and the size and percent labels are updated. It then branches on status: 3 installs
 * the APK and reports success, while 4, 6, 7 and 8 stop the download, replace dialog 1 with dialog
 * 4 and report a failure code. All state is shared through the dialog's fields.
 */
package com.obletec.bplusc.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.database.model.DownloadInfo;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.util.ClientRequest;
import com.obletec.bplusc.util.ErrorCodes;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ReportConstants;
import com.obletec.bplusc.util.Reporter;

class DownloadProgressReceiver extends BroadcastReceiver
{
	final UpgradeDialog dialog;

	DownloadProgressReceiver(UpgradeDialog dialog)
	{
	    super();
	    this.dialog = dialog;
    }

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only the upgrade action is handled, and only while the dialog's size label exists, since
		// the labels are written below.
		if (intent.getAction().equals("CLIENT_UPDATE_BROADCASTcom.banyaoqingcheng.client") && dialog.sizeTextView != null)
		{
			DownloadInfo downloadInfo = (DownloadInfo) intent.getExtras()
					.getSerializable("downloadData");
			if (downloadInfo.status != 1)
			{
				dialog.downloadFilePath = downloadInfo.filePath;
				dialog.startTimeText = Long.toString(downloadInfo.startTime);
				dialog.endTimeText = Long.toString(downloadInfo.endTime);
				dialog.downloadedSizeText = Integer.toString(downloadInfo.downloadedSize);
				dialog.extraInfo = downloadInfo.extraInfo;
				
				long max = 0;
				// totalSize arrives as a string; when it is null or empty, max stays 0, which
				// forces progress to 0 below instead of dividing by zero.
				if (downloadInfo.totalSize!=null && !"".equals(downloadInfo.totalSize))
				{
					max = Long.parseLong(downloadInfo.totalSize);
				}
				
				long downloadSize = downloadInfo.downloadedSize;				
				// Bytes become MB before the dialog rounds them, e.g. 5242880 bytes gives 5.0.
				double downloadSizeMB = (double) downloadSize /(1024*1024);
				double maxMB = (double) max /(1024*1024);
				
				downloadSizeMB = dialog.convertMBAccuracy(downloadSizeMB);
				maxMB = dialog.convertMBAccuracy(maxMB);

				if (downloadSize == 0 || max == 0)
				{
					dialog.progress = 0;
				}
				else
				{
					// Integer percent in long arithmetic, e.g. 5242880 * 100 / 10485760 = 50; it
					// exceeds 100 only when the downloaded bytes pass the reported total.
					dialog.progress = (int) (downloadSize * 100 / max);
				}
				if (dialog.progress <= 100)
				{
					// A missing progress bar means the dialog's views are gone, so the download is
					// stopped, dialog 1 removed, the state reset and the stored error info logged.
					if (dialog.progressBar == null)
					{
						DownloadFileUtil.stopDownload(dialog.downloadFilePath);
						dialog.removeDialog(1);
						dialog.resetDownloadState();
						dialog.logUpdateError(UpgradeDialog.updateErrorInfo);
					}
					else
					{
						dialog.progressBar.setProgress(dialog.progress);
					}
				}
				if (dialog.progress > 100)
				{
					DownloadFileUtil.stopDownload(dialog.downloadFilePath);
					dialog.removeDialog(1);
					dialog.showDialog(4);
				}

				String downloadContent = downloadSizeMB + "M" + '/' + maxMB + "M" + "   ";								
				dialog.sizeTextView.setText(downloadContent);
				downloadContent = dialog.progress + "%";
				dialog.percentTextView.setText(downloadContent);
				switch (downloadInfo.status)
				{
					case 1:
					{
						DownloadFileUtil.stopDownload(dialog.downloadFilePath);
						break;
					}
					// On completion the install needs a path; without one, an error with offset
					// 7016 is reported instead. The download report and the optional main-activity
					// refresh happen in both cases.
					case 3:
					{
						String downloadFilePath = downloadInfo.filePath;
						if(downloadFilePath != null)
						{
							dialog.installApk(downloadFilePath);
							dialog.resetDownloadState(); //收到正常返回再讲状态置为空闲
						}
						else
						{
							String errorCode = ErrorCodes.errorPrefix + (ErrorCodes.errorBase + 7016);
							String errorInfo = "UpgradeDialog.DownloadContentController.STATUS_COMPLETED entered : downloadFilePath" + downloadFilePath;
							Reporter.getInstance().reportError(
									context,
									new ClientRequest("Service", errorCode, null),
									null,  
									errorInfo );
						}
						dialog.reportDownload("0", "1", "0", null, ReportConstants.upgradeType, null,
								Long.toString(downloadInfo.startTime), Long.toString(downloadInfo.endTime),
								Integer.toString(downloadInfo.downloadedSize), downloadInfo.extraInfo);

						if (dialog.notifyMainActivity)
						{
							LocalMainActivity.getInstance().refreshAfterUpgrade();
						}		
						break;
					}

					// Failure statuses 4 and 8 stop the download and swap dialog 1 for dialog 4
					// but leave the download state as it is; they differ only in the reported
					// code.
					case 4:
					{
						DownloadFileUtil.stopDownload(dialog.downloadFilePath);
						dialog.removeDialog(1);
						dialog.showDialog(4);
						dialog.reportDownload("1", "1", null, "99", ReportConstants.upgradeType, null,
								Long.toString(downloadInfo.startTime), Long.toString(downloadInfo.endTime),
								Integer.toString(downloadInfo.downloadedSize), downloadInfo.extraInfo);
						break;
					}
					case 6:// 存储空间不足
					{
						DownloadFileUtil.stopDownload(dialog.downloadFilePath);
						Toast.makeText(dialog, dialog.getString(R.string.no_free_space_alert),
								Toast.LENGTH_SHORT).show();
						dialog.removeDialog(1);
						dialog.showDialog(4);
						dialog.resetDownloadState();
						dialog.reportDownload("0", "1", "2", null, ReportConstants.upgradeType, null,
								Long.toString(downloadInfo.startTime), Long.toString(downloadInfo.endTime),
								Integer.toString(downloadInfo.downloadedSize), downloadInfo.extraInfo);
						Logger.error("InstallSoftAck", "no spcace for download file!");
						break;
					}
					// Status 7 repeats status 6's toast, dialog swap and state reset, but reports
					// in the failure form with code 3.
					case 7:
					{
						DownloadFileUtil.stopDownload(dialog.downloadFilePath);
						Toast.makeText(dialog, dialog.getString(R.string.no_free_space_alert),
								Toast.LENGTH_SHORT).show();
						dialog.removeDialog(1);
						dialog.showDialog(4);
						dialog.resetDownloadState();
						dialog.reportDownload("1", "1", null, "3", ReportConstants.upgradeType, null,
								Long.toString(downloadInfo.startTime), Long.toString(downloadInfo.endTime),
								Integer.toString(downloadInfo.downloadedSize), downloadInfo.extraInfo);
						break;
					}
					case 8:
					{
						DownloadFileUtil.stopDownload(dialog.downloadFilePath);
						dialog.removeDialog(1);
						dialog.showDialog(4);
						dialog.reportDownload("1", "1", null, "2", ReportConstants.upgradeType, null,
								Long.toString(downloadInfo.startTime), Long.toString(downloadInfo.endTime),
								Integer.toString(downloadInfo.downloadedSize), downloadInfo.extraInfo);
						Logger.error("InstallSoftAck", "plantform exception ack!");
						break;
					}
					default:
						break;
				}
			}
		}
	}	
}
