/*
 * Calls the static init methods for preferences, the storage receiver, downloads and the network
 * once per process, before any activity is created, so their singletons and the download Context
 * exist when screens need them; onTerminate unregisters the storage receiver.
 */
package com.obletec.bplusc;

import android.app.Application;

import com.obletec.bplusc.httpservice.download.DownloadFileUtil;
import com.obletec.bplusc.httpservice.network.NetworkManager;
import com.obletec.bplusc.settings.StoragePreferences;
import com.obletec.bplusc.util.StorageUtil;

public class ReaderApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		StoragePreferences.init(this);
		StorageUtil.registerStorageReceiver(this);
		DownloadFileUtil.init(this);
		NetworkManager.init(this);
	}

	@Override
	public void onTerminate()
	{
		StorageUtil.unregisterStorageReceiver(this);
		super.onTerminate();
	}
}
