/*
 * Serializable progress snapshot that DownloadFileUtil puts into each broadcast; extraInfo carries
 * the download URL and totalSize the byte total as text.
 */
package com.obletec.bplusc.database.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 1 已停止，2 下载中，3 完成，4 失败，6 存储空间不足
    public int status;
    public String filePath;
    public long startTime;
    public long endTime;
    public int downloadedSize;
    public String extraInfo;
    public String totalSize;
}
