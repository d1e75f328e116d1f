package com.zenrorio.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的转圈进度框。
 */
public class MCloudProgressDialog extends ProgressDialog {

	public MCloudProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
