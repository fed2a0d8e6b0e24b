/*
 * File helpers that append timestamped lines to a log under external storage, delete top-level
 * files in the JS cache directory, and delete a file tree depth first.
 */
package com.obletec.bplusc.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager
{
    /**
     * Each call writes one line made of the formatted time, a tab and the text; with bOverwrite
     * that line replaces the file, otherwise it is appended.
     */
    public static void writeLog(String fileName, String str, boolean bOverwrite)
    {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/CMReaderLog/";

		File dir = new File(path);

		if (!dir.exists())
		{
			dir.mkdirs();
		}

		File file = new File(path + fileName + ".txt");
		Date date = new Date();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String datestr = simpledateformat.format(date);
		try
		{
			if (file.exists())
			{
				if (bOverwrite)
				{
					file.delete();
					file = new File(path + fileName + ".txt");
				}
			}

			// The append flag is the inverse of bOverwrite; any exception lands in the empty
			// catch, so callers are never told of a failed write.
			try (FileWriter fw = new FileWriter(file, !bOverwrite))
			{
				// 写文件
				fw.write(datestr + "  \t" + str + "\n");
			}
		}
		catch (Exception exception)
		{

		}
    }

	/**
	 * 清空js缓存
	 */
    public static void clearJsCache()
    {
    	File f=new File("/data/data/com.banyaoqingcheng.client/cache/vmag/js");
		if (f.exists() && f.isDirectory())
		{
			File[] listFiles = f.listFiles();
			if(listFiles != null && listFiles.length > 0)
			{
				for (int i=0;i<listFiles.length;i++)
				{
					// Only plain files directly inside are removed; subdirectories are left.
					if (listFiles[i] != null && listFiles[i].exists() && listFiles[i].isFile())
					{
						listFiles[i].delete();
					}
				}
			}
		}
    }
    public static void deleteRecursively(File file)
    {
        // A file, or a directory that is empty or cannot be listed, is deleted at once; otherwise
        // its children go first, because a directory must be empty before delete succeeds.
        if (file.isFile() || file.list() == null || file.list().length == 0)
        {
            file.delete();
        }
        else
        {
            File[] files = file.listFiles();
            if (files != null)
            {
                for (File sub : files)
                {
                    deleteRecursively(sub);
                }
                file.delete();
            }
        }
    }        
}
