/*
 * Activity that keeps its most recently created instance in a static field, so other code can
 * rebuild it through refreshAfterUpgrade.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.os.Bundle;

/**
 * 主页（书架不在此处，只有升级后的刷新）
 */
public class LocalMainActivity extends Activity
{
	private static LocalMainActivity instance;

	public static LocalMainActivity getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public void refreshAfterUpgrade()
	{
		// recreate() runs onCreate again, which points instance at the rebuilt activity.
		recreate();
	}
}
