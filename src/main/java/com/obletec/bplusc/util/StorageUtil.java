/*
 * Resolves where the app keeps books, images, HTML and cached responses, choosing the SD card or
 * the app's private directory from the stored storage preference. isSdcardStorage makes the
 * choice: it fills in or corrects the preference from the current mount state and saves it, so the
 * path getters can change the setting as a side effect. A static media receiver switches the
 * preference back to phone storage when the card goes away. appContext must be set through
 * registerStorageReceiver or setContext before the preference is filled in or corrected, since
 * both read string resources from it.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.banyaoqingcheng.client.R;
import com.obletec.bplusc.httpservice.config.HttpConfig;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.reader.book.BookReader;

import java.io.File;

public class StorageUtil
{
    private static final Boolean DEBUG = HttpConfig.DEBUG;
    private static BroadcastReceiver storageReceiver = null;
    static boolean sdcardSelected = false;
    private static boolean receiverRegistered = false;
    /**
     * Used by the preference fallbacks and the media handler; it stays null until a context is
     * registered or set.
     */
    static Context appContext = null;
    
    /**
     * Free bytes are the available blocks times the block size on the current storage root, e.g.
     * 1000 blocks of 4096 bytes give 4096000; the result is 0 when the root is not an existing
     * directory.
     */
    public static long getFreeSpace()
    {
		if (DEBUG)
		{
			Logger.debug("PhysicalStorage", "into CM_Utility getFreeSpace mehtod");
		}

		long freeSpace = 0;
		File initFile = new File(getStoragePath());
		if (initFile.exists() && initFile.isDirectory())
		{
			StatFs stat = new StatFs(getStoragePath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			freeSpace = availableBlocks * blockSize;
		}

		return freeSpace;
    }
    
    /**
	 * 获取外部存储器根路径
	 */
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * 判断是否选择SDcard为默认存储介质
	 */
	public static boolean isSdcardStorage()
	{
		String storage = StoragePreferences.getStorageLocation();
		// An empty preference is set from the mount state and saved, so the first call decides the
		// default.
		if (storage.equals(""))
		{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				storage = appContext.getString(R.string.settingpref_store_sdcard);
			}
			else
			{
				storage = appContext.getString(R.string.settingpref_store_phone);
			}

			StoragePreferences.setStorageLocation(storage);
			StoragePreferences.save();
		}
		else if (storage.equalsIgnoreCase("sdcard"))
		{
			// A stored sdcard choice with no mounted card is rewritten to phone storage and saved.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				storage = appContext.getString(R.string.settingpref_store_phone);
				StoragePreferences.setStorageLocation(storage);
				StoragePreferences.save();
			}
		}

		return storage.equalsIgnoreCase("sdcard");
	}

	/**
	 * 获取当前存储位置的根路径
	 */
	public static String getStoragePath()
	{
		String res = "/data/data/com.banyaoqingcheng.client/";
		// Any exception, such as a null appContext during the fallback, leaves the phone path in
		// place.
		try
		{
			if (isSdcardStorage())
			{
				res = "/sdcard/";
			}
			else
			{
				res = "/data/data/com.banyaoqingcheng.client/";
			}
		}
		catch (Exception e)
		{

		}

		return res;
	}

	/**
	 * 判断是否选择PHONE为存储位置
	 */
	public static boolean isPhoneStorage()
	{
		// Defaults to true, so an exception during the check counts as phone storage.
		boolean res = true;

		try
		{
			if (isSdcardStorage())
			{
				res = false;
			}
			else
			{
				res = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return res;
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSdcardPath()
	{
		if (isSdcardMounted())
		{
			return Environment.getExternalStorageDirectory().getPath();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 判断SDCARD判断是否是存在
	 */
	public static boolean isSdcardMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
    
	public static String getBooksPath()
	{
		String res = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/Books/";
		try
		{
			if (isSdcardStorage())
			{
				res = getExternalStoragePath() + "/Reader_banyaoqingcheng/Books/";
			}
			else
			{
				res = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/Books/";
			}
		}
		catch (Exception e)
		{

		}

		// makeDirs tries to create the directory on every call before the path is returned.
		makeDirs(res);
		return res;
	}
	
	public static String getImagesPath()
	{
		String res = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/.Images/";
		try
		{
			if (isSdcardStorage())
			{
				res = "/sdcard/Reader_banyaoqingcheng/.Images/";
			}
			else
			{
				res = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/.Images/";
			}
		}
		catch (Exception e)
		{

		}

		// If an older visible Images folder exists on the card, it is renamed to the hidden
		// .Images folder before the directory check.
		File file = new File("/sdcard//Reader_banyaoqingcheng/Images");
		if (file.exists())
		{
			file.renameTo(new File("/sdcard/Reader_banyaoqingcheng/.Images/"));
		}
		makeDirs(res);

		return res;
	}

	public static String getHtmlPath()
	{
		String res = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/html";
		try
		{
			if (isSdcardStorage())
			{
				res = getExternalStoragePath() + "/Reader_banyaoqingcheng/html";
			}
			else
			{
				res = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/html";
			}
		}
		catch (Exception e)
		{

		}

		makeDirs(res);
		return res;
	}
	
	public static boolean isImageCached(String url)
	{
		String cachedImagePath = null;
		if(!StringUtils.isEmpty(url) && url.startsWith("http://"))
		{			
			cachedImagePath = "/sdcard/Reader_banyaoqingcheng/.Images/" + getImageFileName(url);
		
			String cachedImagePath2 = "/data/data/com.banyaoqingcheng.client/Reader_banyaoqingcheng/.Images/" + getImageFileName(url) ; 
			String cachedImagePath3 = "/data/data/com.banyaoqingcheng.client/bak_image/"+ getImageFileName(url) ; 
	
			if(!FileChecker.exists(cachedImagePath))
			{
				// 尝试Reader_banyaoqingcheng下的.Images文件
				if (FileChecker.exists(cachedImagePath2))
				{
					cachedImagePath = cachedImagePath2;
				}
				else if (FileChecker.exists(cachedImagePath3))
				{
					cachedImagePath = cachedImagePath3;
				}
				else
				{
					cachedImagePath = null;
				}
			}
		}	
		
		return cachedImagePath != null && !"".equals(cachedImagePath);
	}

    private static void makeDirs(String dir)
    {
		File file = new File(dir);
		if (!file.exists())
		{
			file.mkdirs();
		}
    }
    
	public static String getImageFileName(String url)
	{
		String fileName = null;

		if (url != null)
		{
			int idx = url.lastIndexOf(".");
			if (idx != -1)
			{
				String ext = url.substring(idx);
				if (".png".equalsIgnoreCase(ext) || ".jpg".equalsIgnoreCase(ext)
						|| ".jpeg".equalsIgnoreCase(ext) || ".gif".equalsIgnoreCase(ext)
						|| ".bmp".equalsIgnoreCase(ext))
				{
					fileName = String.valueOf(url.hashCode()) + ext;
				}
				else
				{
					fileName = String.valueOf(url.hashCode()) + ".null";
				}
			}
			else
			{
				fileName = String.valueOf(url.hashCode()) + ".null";
			}
		}
		return fileName;
	}

	public static String getResponseCacheDir()
	{
		String dir = "/data/data/com.banyaoqingcheng.client/cache/response/";
		makeDirs(dir);
		return dir;
	}
	
	static void onSdcardChange()
	{
		Logger.debug("CM_Utility", "prosessSdcardChange()");
		String storage = "";
		// Preferences are initialised with appContext when no instance exists yet.
		if (StoragePreferences.getInstance() == null)
		{
			StoragePreferences.init(appContext);
			storage = StoragePreferences.getStorageLocation();
		}
		else
		{
			storage = StoragePreferences.getStorageLocation();
		}
		Logger.debug("CM_Utility", "ACTION_MEDIA_EJECT  storage=" + storage);
		// Only an SD card choice is switched to phone storage and saved; an open BookReader then
		// gets a toast and is finished.
		if (storage.equalsIgnoreCase(appContext.getString(R.string.settingpref_store_sdcard)))
		{
			storage = appContext.getString(R.string.settingpref_store_phone);
			StoragePreferences.setStorageLocation(storage);
			StoragePreferences.save();

			if (BookReader.getInstance() != null)
			{
				Toast toast = Toast.makeText(BookReader.getInstance(), "SD卡非正常移除", Toast.LENGTH_SHORT);
				toast.show();
				BookReader.getInstance().finish();
			}
		}
	}
    
	public static void setSdcardFlag(boolean sdcardFlag)
	{
		sdcardSelected = sdcardFlag;
	}
	
	public static void registerStorageReceiver(Context context)
	{
		// Registration happens once. The file data scheme is needed because media broadcasts carry
		// the mount point as a file URI, and a filter without it would not match them.
		if (!receiverRegistered)
		{
			appContext = context;
			if (storageReceiver == null)
			{
				storageReceiver = new StorageEventReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_MEDIA_EJECT);
				filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
				filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
				filter.addAction(Intent.ACTION_MEDIA_SHARED);
				filter.addDataScheme("file");
				context.registerReceiver(storageReceiver, filter);
				receiverRegistered = true;
			}
		}
	}

	public static void unregisterStorageReceiver(Context context)
	{
		// Clearing both fields lets registerStorageReceiver register again; if unregistering
		// throws, they keep their values.
		if (storageReceiver != null && receiverRegistered)
		{
			try
			{
				context.unregisterReceiver(storageReceiver);
				receiverRegistered = false;
				storageReceiver = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void setContext(Context context)
	{
		appContext = context;
	}
	
	public static void clearResponseCache()
	{
		// Removes only plain files in the response cache directory, leaving subdirectories, and
		// ignores failures.
		File file = new File("/data/data/com.banyaoqingcheng.client/cache/response/");
		if (file.isDirectory() && file.exists())
		{
			File[] files = file.listFiles();
			if (files != null && files.length > 0)
			{
				for (int i = 0; i < files.length; ++i)
				{
					if (files[i] != null && files[i].isFile() && files[i].exists())
					{
						try
						{
							files[i].delete();
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}
	}
}
