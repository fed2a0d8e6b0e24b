/*
 * Guides the user through downloading a new client APK. onCreate registers
 * DownloadProgressReceiver for UPDATE_ACTION and shows a prompt. Closing the prompt or the retry
 * dialog without cancelling reaches onDismiss, which shows managed dialog 1 and starts a
 * DownloadTask under the id "upgrade". The progress dialog's views are kept in fields for progress
 * display, and resetDownloadState removes dialog 1 so the next showDialog(1) builds it again.
 */
package com.obletec.bplusc.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.reader.ui.ReaderDialog;
import com.obletec.bplusc.util.FileManager;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * 升级：提示框的"更新"与失败框（对话框4）的"重试"关闭后下载新版本，进度显示在对话框1
 */
public class UpgradeDialog extends Activity implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener
{
	static final String UPDATE_ACTION = "CLIENT_UPDATE_BROADCASTcom.banyaoqingcheng.client";
	static Dialog progressDialog;
	static String updateErrorInfo = "upgrade progress dialog is gone while downloading";

	TextView sizeTextView;
	TextView percentTextView;
	ProgressBar progressBar;
	String downloadFilePath;
	String startTimeText;
	String endTimeText;
	String downloadedSizeText;
	String extraInfo;
	int progress;
	// 升级完成后刷新主页
	boolean notifyMainActivity;
	private DownloadProgressReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		notifyMainActivity = getIntent().getBooleanExtra("notifyMainActivity", false);
		receiver = new DownloadProgressReceiver(this);
		registerReceiver(receiver, new IntentFilter(UPDATE_ACTION));
		ReaderDialog prompt = new ReaderDialog(this, R.string.upgrade_prompt, R.string.upgrade_update);
		prompt.button.setOnClickListener(new UpdateClickListener(this, prompt));
		prompt.setOnDismissListener(this);
		prompt.setOnCancelListener(this);
		prompt.show();
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Id 1 is the progress dialog; every other id gets the failure dialog with its retry
		// button.
		if (id == 1)
		{
			progressDialog = new Dialog(this);
			progressDialog.setTitle(R.string.upgrade_downloading);
			progressDialog.setContentView(R.layout.upgrade_progress);
			progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
			sizeTextView = (TextView) progressDialog.findViewById(R.id.size_text);
			percentTextView = (TextView) progressDialog.findViewById(R.id.percent_text);
			progressDialog.findViewById(R.id.cancel_button).setOnClickListener(new CancelClickListener(this));
			return progressDialog;
		}
		ReaderDialog failure = new ReaderDialog(this, R.string.upgrade_failed, R.string.upgrade_retry);
		failure.button.setOnClickListener(new RetryClickListener(this, failure));
		failure.setOnDismissListener(this);
		failure.setOnCancelListener(this);
		return failure;
	}

	/**
	 * 提示框或失败框关闭：开始下载（返回键取消则退出）
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// A cancelled dialog reports onCancel, which calls finish(), before this dismiss listener
		// runs, so this check keeps a cancelled dialog from starting a download.
		if (!isFinishing())
		{
			showDialog(1);
			// Each call makes a new task, which starts at byte 0 and truncates any earlier partial
			// file; its record is kept under the id "upgrade".
			String filePath = StorageUtil.getStoragePath() + DownloadFileUtil.getFileName(HttpConfig.UPGRADE_URL) + ".apk";
			new DownloadFileUtil.DownloadTask("upgrade", HttpConfig.UPGRADE_URL, filePath, UPDATE_ACTION).start();
			// Kept so stopDownloadServices can find the task, since DownloadFileUtil tracks tasks
			// by file path.
			downloadFilePath = filePath;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		finish();
	}

	void stopDownloadServices()
	{
		// Before any download has started the path is null, which stopDownload ignores.
		DownloadFileUtil.stopDownload(downloadFilePath);
	}

	double convertMBAccuracy(double mb)
	{
		// Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and ends as 3.14.
		return Math.round(mb * 100) / 100.0;
	}

	void resetDownloadState()
	{
		progress = 0;
		removeDialog(1);
	}

	void logUpdateError(String errorInfo)
	{
		FileManager.writeLog("update_error", errorInfo, false);
	}

	void installApk(String filePath)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	void reportDownload(String result, String downloadType, String successCode, String failCode, String contentType,
			String contentId, String startTime, String endTime, String downloadedSize, String extra)
	{
		// Joins the ten fields with '|' in parameter order into one entry of the download_report
		// log.
		FileManager.writeLog("download_report", result + "|" + downloadType + "|" + successCode + "|" + failCode + "|"
				+ contentType + "|" + contentId + "|" + startTime + "|" + endTime + "|" + downloadedSize + "|" + extra, false);
	}
}
