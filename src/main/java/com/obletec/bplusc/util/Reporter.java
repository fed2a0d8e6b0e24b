/*
 * Appends one space-separated line per failed request to the error_report log through FileManager.
 * A single shared instance serves all callers.
 */
package com.obletec.bplusc.util;

import android.content.Context;

/**
 * 错误上报：写入日志文件 error_report（此处没有上报服务器）
 */
public class Reporter
{
	private static final Reporter instance = new Reporter();

	public static Reporter getInstance()
	{
		return instance;
	}

	public void reportError(Context context, ClientRequest request, String response, String errorInfo)
	{
		// Passing false keeps earlier entries; UtilTest shows that true starts the log afresh.
		FileManager.writeLog("error_report", request.type + " " + request.code + " " + request.body + " "
				+ response + " " + errorInfo, false);
	}
}
