/*
 * Inflates dialog_pro into an AlertDialog, shows it and returns it so the caller can dismiss it
 * later. The width is set after show(), once the dialog window has its layout attributes.
 */
package com.xh.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.xh.doublelight.R;

public class DeviceDialogs {
    /**
     *  显示进度提示
     * */
    public static AlertDialog showProgressDialog(Context context) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	LinearLayout view = (LinearLayout) View.inflate(context,
			R.layout.dialog_pro, null);
	builder.setView(view);
	AlertDialog dialog = builder.create();
	dialog.show();
	// 重新指定宽度
	WindowManager.LayoutParams layoutParams = dialog.getWindow()
			.getAttributes();
	// This value is in raw pixels, not dp, so the dialog looks narrower on denser screens.
	layoutParams.width = 200;
	dialog.getWindow().setAttributes(layoutParams);
	return dialog;
    }

}
