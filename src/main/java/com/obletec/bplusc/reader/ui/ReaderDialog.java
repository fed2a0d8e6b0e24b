/*
 * Builds a dialog from the reader_dialog layout with a message and one button, both given as
 * string resource ids.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.banyaoqingcheng.client.R;

/**
 * 应用的对话框：一段提示文字与一个按钮
 */
public class ReaderDialog extends Dialog
{
	/**
	 * Public so callers can attach the click action, as UpgradeDialog does for update and retry.
	 */
	public final Button button;

	public ReaderDialog(Context context, int messageRes, int buttonRes)
	{
		super(context);
		setContentView(R.layout.reader_dialog);
		((TextView) findViewById(R.id.dialog_message)).setText(messageRes);
		button = (Button) findViewById(R.id.dialog_button);
		button.setText(buttonRes);
	}
}
