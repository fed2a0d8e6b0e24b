/*
 * Lazily created single bookshelf manager whose only action here stops every running download
 * through DownloadFileUtil.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;

import com.obletec.bplusc.httpservice.download.DownloadFileUtil;

public class BookshelfManager
{
	private static BookshelfManager instance;

	public static BookshelfManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new BookshelfManager();
		}
		return instance;
	}

	/**
	 * 停止所有下载
	 */
	public void cancelDownloads()
	{
		// Each running task ends its read loop at the next chunk and is dropped from the task map.
		DownloadFileUtil.stopAll();
	}
}
