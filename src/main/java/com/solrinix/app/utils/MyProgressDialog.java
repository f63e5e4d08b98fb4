/*
 * A Dialog subclass used as a loading indicator. createDialog builds it with the
 * CustomProgressDialog theme and the myprogressdialog layout.
 */
package com.solrinix.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solrinix.app.R;

public class MyProgressDialog extends Dialog {

	private MyProgressDialog(Context context) {
		super(context);
	}

	private MyProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MyProgressDialog(Context context, int themeResId) {
		super(context, themeResId);
	}
	
	public static MyProgressDialog createDialog(Context context) {
		// The constructors that take no theme are private, so outside callers either pass a theme
		// or go through this method.
		MyProgressDialog myProgressDialog = new MyProgressDialog(context,R.style.CustomProgressDialog);
		//点击屏幕无法取消
		myProgressDialog.setCanceledOnTouchOutside(false);
		// Outside touches do not dismiss it, but the back key still cancels it because cancelable
		// keeps its default.
		myProgressDialog.setContentView(R.layout.myprogressdialog);
		return myProgressDialog;
	}


}
