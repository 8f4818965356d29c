/*
 * Implements a TextView that opens a date-and-time dialog seeded from its public Calendar time.
 * The picker change listeners write into time as the user scrolls, so cancelling keeps those
 * edits. Confirming rewrites every field and hands time to the DateListener through updateLabel.
 * The pickers start disabled and are enabled by a handler message queued after the dialog shows.
 */
package com.solvotec.mth.wedget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvotec.mth.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期时间
 */
public class DateTimeButton extends TextView {
	private DateListener dateListener;
	/**
	 * Edited in place and passed by reference to DateListener, so listener changes affect this
	 * field.
	 */
	public Calendar time = Calendar.getInstance(Locale.CHINA);
	private TextView dataView;
	private AlertDialog dialog;

	public interface DateListener {
		public void getdate(Calendar time);
	}

	public DateTimeButton(Context context) {
		super(context);
		init();
	}

	public DateTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		
	

	}

	/**
	 * Skips init, so no click listener is set unless dataView is null. In that case the first
	 * dateTimePickerDialog call sets it.
	 */
	public DateTimeButton(Context context, TextView dataView) {
		super(context);
		this.dataView = dataView;

	}

	private DatePicker datePicker;
	private TimePicker timePicker;

	/**
	 * 弹出日期时间选择对话框，确定后更新time并回调DateListener
	 * 
	 * @return 显示的对话框
	 */
	public AlertDialog dateTimePickerDialog() {
		LinearLayout dateTimeLayout = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.date_time_picker, null);
		datePicker = (DatePicker) dateTimeLayout
				.findViewById(R.id.DatePicker);
		// Blocks dates before today.
		datePicker.setMinDate(System.currentTimeMillis()-1000);
		timePicker = (TimePicker) dateTimeLayout
				.findViewById(R.id.TimePicker);
		// Both pickers stay disabled until the handler message queued after show re-enables them.
		datePicker.setEnabled(false);
		timePicker.setEnabled(false);
		if(dataView==null)
		init(); // 设置外观和点击事件
		timePicker.setIs24HourView(true);
		TimePicker.OnTimeChangedListener timeListener = new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
				time.set(Calendar.SECOND, 0);
			}
		};
		timePicker.setOnTimeChangedListener(timeListener);
		DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				time.set(Calendar.YEAR, year);
				// DatePicker months are zero-based like Calendar.MONTH, so the value goes in
				// unchanged.
				time.set(Calendar.MONTH, monthOfYear);
				time.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		};
		// Seeds the picker from time and attaches the listener that writes changes back.
		datePicker.init(time.get(Calendar.YEAR),
				time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH), dateListener);
		// 设置当前小时
		timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
		// 设置当前分钟
		timePicker.setCurrentMinute(time.get(Calendar.MINUTE));

		dialog = new AlertDialog.Builder(getContext())
				.setTitle("设置日期时间")
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// OK re-reads every field from the pickers, so the result does not
								// depend on the listeners having fired.
								time.set(Calendar.YEAR, datePicker.getYear());
								time.set(Calendar.MONTH,
										datePicker.getMonth());
								time.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
								time.set(Calendar.HOUR_OF_DAY,timePicker.getCurrentHour());
								time.set(Calendar.MINUTE, timePicker.getCurrentMinute());
								time.set(Calendar.SECOND, 0);
								updateLabel();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
		// Handled later on the handler's Looper, after show has run.
		handler.obtainMessage(0).sendToTarget();
		return dialog;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				datePicker.setEnabled(true);
				timePicker.setEnabled(true);
			}
		}

	};

	private void init() {
		setBackgroundResource(R.color.transparent);
		setGravity(Gravity.LEFT);
		setTextColor(Color.BLACK);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateTimePickerDialog();
			}
		});

	}

	public void setonDateListener(DateListener listener) {
		dateListener = listener;
	}

	/**
	 * Passes the same Calendar instance, not a copy. Nothing happens without a listener.
	 */
	public void updateLabel() {
		if (dateListener != null) {
			dateListener.getdate(time);
		}
	}

}
