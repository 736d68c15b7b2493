package com.BravoZa.tdnt.Base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 选择日期的对话框：year 年，month 月，day 日（未补零）
 */
public class SelectTimeDialog extends Dialog {

	public static String year, month, day;

	static {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR) + "";
		month = (calendar.get(Calendar.MONTH) + 1) + "";
		day = calendar.get(Calendar.DAY_OF_MONTH) + "";
	}

	private TextView title;
	private Button back, confirm;

	public SelectTimeDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(context);
		title.setPadding(30, 20, 30, 20);
		layout.addView(title);

		DatePicker picker = new DatePicker(context);
		picker.init(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						SelectTimeDialog.year = year + "";
						month = (monthOfYear + 1) + "";
						day = dayOfMonth + "";
					}
				});
		layout.addView(picker);

		LinearLayout buttons = new LinearLayout(context);
		back = new Button(context);
		confirm = new Button(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		buttons.addView(back, lp);
		buttons.addView(confirm, new LinearLayout.LayoutParams(lp));
		layout.addView(buttons);
		setContentView(layout);
	}

	/* 选中的日期 年-月-日 */
	public static String getDate() {
		return year + "-" + month + "-" + day;
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setBackButton(String text, DialogInterface.OnClickListener listener) {
		setButton(back, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setConfirmButton(String text, DialogInterface.OnClickListener listener) {
		setButton(confirm, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(SelectTimeDialog.this, which);
				}
				dismiss();
			}
		});
	}
}
