/*
 * Provides an untitled dialog and a Builder that collects a title and up to two buttons, each with
 * its text and click listener, then inflates a custom layout in create. The Builder setters only
 * store values and return the builder for chaining, so nothing appears until create runs and the
 * caller shows the dialog.
 */
package com.garrenex.AppEntity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.android.R;

public class MyDialog extends Dialog {

	/**
	 * The window feature must be requested before any content is added.
	 */
	public MyDialog(Context context) {
		super(context);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Gives the same untitled setup, with an explicit theme resource.
	 */
	public MyDialog(Context context, int theme) {
		super(context, theme);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;

		/**
		 * These stay null until a setter runs, and a null text hides its button in create.
		 */
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		/**
		 * 构造函数
		 * 
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * 创建MyDialog
		 * 
		 * @return MyDialog
		 */
		public MyDialog create() {
			// Uses a fixed style resource; touches outside the dialog do not cancel it, so it
			// closes through a button listener, the back key or code.
			final MyDialog dialog = new MyDialog(context, R.style.eyestyle329mydialog);
			dialog.setCanceledOnTouchOutside(false);
			View layout = View.inflate(context, R.layout.lay_eye329_mydialog, null);
			// The layout's width matches the parent and its height wraps the content.
			dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.xeyeid329title)).setText(title);
			// A null button text hides that button; a text with a null listener shows a button
			// that does nothing when tapped.
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positivexeyeid329Button)).setText(positiveText);
				if (positiveListener != null)
					((Button) layout.findViewById(R.id.positivexeyeid329Button)).setOnClickListener(new View.OnClickListener() {
						// Only forwards the click with the dialog and BUTTON_POSITIVE; the dialog
						// stays open unless the listener dismisses it.
						public void onClick(View v) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
			} else {
				layout.findViewById(R.id.positivexeyeid329Button).setVisibility(View.GONE);
			}
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativexeyeid329Button)).setText(negativeText);
				if (negativeListener != null)
					((Button) layout.findViewById(R.id.negativexeyeid329Button)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Does the same for the negative button, with BUTTON_NEGATIVE.
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
			} else {
				layout.findViewById(R.id.negativexeyeid329Button).setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * 根据id设置title
		 * 
		 * @return Builder
		 */
		public Builder setTitleRes(int title) {
			// Resolves the text right away from the resource id through the builder's context.
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * 根据字符串设置title
		 * 
		 * @return Builder
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 根据button id 设置按键内容和监听
		 * 
		 * @return Builder
		 */
		public Builder setNegativeButtonRes(int negativeButtonText, DialogInterface.OnClickListener listener) {
			// A later call replaces the earlier text and listener, so when both the string and the
			// resource forms are called, the last call wins.
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 根据button 字符串设置按键内容和监听
		 * 
		 * @return Builder
		 */
		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 根据button id 设置按键内容和监听
		 * 
		 * @return Builder
		 */
		public Builder setPositiveButtonRes(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		/**
		 * 根据button 字符串设置按键内容和监听
		 * 
		 * @return Builder
		 */
		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

	}

}
