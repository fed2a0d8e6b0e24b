/*
 * Activity that tracks itself in a static field from onCreate to onDestroy.
 */
package com.obletec.bplusc.reader.book;

import android.app.Activity;
import android.os.Bundle;

/**
 * 阅读页（此处只有 getInstance()：打开着的阅读页，没有则为 null）
 */
public class BookReader extends Activity
{
	private static BookReader instance;

	public static BookReader getInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy()
	{
		// Clearing only when the field still holds this instance keeps a newer reader registered
		// if it was created before the old one was destroyed.
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}
}
