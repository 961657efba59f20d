/*
 * Shows logged readings as list rows with temperature and its unit, relative humidity, date and
 * time. Each row reads its LogListResultRecord by position from the list passed to the
 * constructor. Rows are reused through a LogListResultViewHolder kept as the view's tag. Records
 * marked temperature-only hide the humidity section of their row.
 */
package com.soltevan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevan.android.blutest.R;
import com.soltevan.android.datamodels.LogListResultRecord;

import java.util.ArrayList;
import java.util.List;

public class LogResultListCustomAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter displays
	 * whatever that list holds.
	 */
	private List<LogListResultRecord> listLogResults = new ArrayList<LogListResultRecord>();

	private LayoutInflater logResultLayoutInfaler;

	public LogResultListCustomAdapter(Context ctxt,
			List<LogListResultRecord> listLogResults) {
		this.listLogResults = listLogResults;
		logResultLayoutInfaler = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listLogResults.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so a caller such as an item-click handler must look the record up
		// by position in its own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		LogListResultViewHolder holder;
		if (row == null) {
			// The row is inflated with no parent, so the layout parameters of the row's root
			// element are not resolved against the ListView.
			row = logResultLayoutInfaler.inflate(R.layout.logs_result_row, null);

			holder = new LogListResultViewHolder();

			holder.onlyhumidityhideview = (LinearLayout) row
					.findViewById(R.id.onlyhumidityhideview);

			holder.tvTemperature = (TextView) row
					.findViewById(R.id.tv_log_result_row_temperature);
			holder.tvRelativeHumidity = (TextView) row
					.findViewById(R.id.tv_log_result_row_humidity);
			holder.tvDate = (TextView) row
					.findViewById(R.id.tv_log_result_row_date);
			holder.tvTime = (TextView) row
					.findViewById(R.id.tv_log_result_row_time);
			
			row.setTag(holder);
		} 
		else 
		{
			holder = (LogListResultViewHolder) row.getTag();
		}

		// Both branches are needed. A recycled row may come from a temperature-only record with
		// the section GONE, and without the VISIBLE branch a full record shown in it would lose
		// its humidity.
		if (listLogResults.get(position).isTempOnly()) {
			holder.onlyhumidityhideview.setVisibility(View.GONE);
		}
		else
		{
			holder.onlyhumidityhideview.setVisibility(View.VISIBLE);
		}
		
		// For example, temperature 23.5 with unit °C gives "23.5 °C", and humidity 45 gives "45
		// %RH" below.
		holder.tvTemperature.setText(listLogResults.get(position)
				.getTemperature()
				+ " "
				+ listLogResults.get(position).getTempUnit());
		holder.tvRelativeHumidity.setText(listLogResults.get(position)
				.getHumidity()
				+ " %RH");
		holder.tvDate.setText(listLogResults.get(position).getDate());
		holder.tvTime.setText(listLogResults.get(position).getTime());
		return row;
	}

	class LogListResultViewHolder {
		LinearLayout onlyhumidityhideview;
		TextView tvTemperature;
		TextView tvRelativeHumidity;
		TextView tvDate;
		TextView tvTime;
	}
}
