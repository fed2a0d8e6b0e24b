/*
 * Both fields are private and never assigned, so getInstance() and getDownloadTask() always return
 * null, and callers must handle that.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.httpservice.download.DownloadFileUtil;

/**
 * Stand-in: the listening-book player is not part of this code, so there is never a player
 * (getInstance() is null) and no download of its test mp3.
 */
public class ListenPlayerManager
{
	private static ListenPlayerManager instance;
	private DownloadFileUtil.DownloadTask downloadTask;

	public static ListenPlayerManager getInstance()
	{
		return instance;
	}

	public DownloadFileUtil.DownloadTask getDownloadTask()
	{
		return downloadTask;
	}
}
