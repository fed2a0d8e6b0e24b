/*
 * On a media eject or bad-removal broadcast, tells StorageUtil the card changed; UtilTest shows
 * storage then moving to the phone.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * SD卡移除时切换到手机存储
 */
class StorageEventReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_EJECT.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action))
		{
			StorageUtil.onSdcardChange();
		}
	}
}
