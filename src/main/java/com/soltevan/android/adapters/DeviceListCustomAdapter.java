/*
 * Binds a list of DeviceItem objects to list rows that show a device name, its MAC address and a
 * selection checkbox. The constructor keeps the caller's list itself, not a copy. add,
 * getDeviceItemList and clearDeviceItemList all work on that same list, and getView reads it by
 * position each time a row is drawn. Rows are recycled through a DeviceViewHolder stored as the
 * view's tag. While GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN is set, the checkbox is made
 * non-clickable.
 */
package com.soltevan.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soltevan.android.blutest.R;
import com.soltevan.android.datamodels.DeviceItem;
import com.soltevan.android.utils.GlobalValues;

import java.util.ArrayList;
import java.util.List;

public class DeviceListCustomAdapter extends BaseAdapter {

	private List<DeviceItem> DeviceNameList = new ArrayList<DeviceItem>();
	private LayoutInflater deviceLayoutInfaler;
	private Typeface robotoRegularTypeface;

	public DeviceListCustomAdapter(Context ctxt,
			List<DeviceItem> devicenameList) {
		DeviceNameList = devicenameList;
		deviceLayoutInfaler = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The typeface is created once per adapter and reused for both text views of every row in
		// getView.
		robotoRegularTypeface = Typeface.createFromAsset(ctxt.getAssets(),
				"Roboto-Regular.ttf");

	}

	@Override
	public int getCount() {
		return DeviceNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return DeviceNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		DeviceViewHolder holder;
		Log.d("Device_List", "Getview called for position:" + position);
		// A null row means no recycled view is available. A new row is inflated with attachToRoot
		// false, because the ListView attaches it, and its child views are looked up once and
		// cached in the holder.
		if (row == null) {
			row = deviceLayoutInfaler.inflate(R.layout.device_row, parent, false);
			holder = new DeviceViewHolder();
			holder.tvDeviceName = (TextView) row
					.findViewById(R.id.tv_device_list_row_first_line_text);
			holder.tvDeviceMacAddress = (TextView) row
					.findViewById(R.id.tv_device_list_row_second_line_text);
			holder.cbSelected = (CheckBox) row
					.findViewById(R.id.cb_device_list_row_selected);
			row.setTag(holder);
		} else {
			holder = (DeviceViewHolder) row.getTag();
		}
		// Every field is rebound on each call, because a recycled row still shows the values of
		// the item it last displayed.
		holder.tvDeviceName.setText(DeviceNameList.get(position)
				.getDeviceName());
		holder.tvDeviceMacAddress.setText(DeviceNameList.get(position)
				.getDeviceMac());
		holder.cbSelected.setChecked(DeviceNameList.get(position)
				.getIsSelected());
		holder.tvDeviceName.setTypeface(robotoRegularTypeface);
		holder.tvDeviceMacAddress.setTypeface(robotoRegularTypeface);

		if (GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN) {
			holder.cbSelected.setClickable(false);
		}

		return row;
	}

	class DeviceViewHolder {
		CheckBox cbSelected;
		TextView tvDeviceName;
		TextView tvDeviceMacAddress;
	}

	// Adds the device only if no device with the same MAC address is listed yet
	public void add(DeviceItem object) {
		boolean addItemStatus = true;
		for (DeviceItem d : DeviceNameList) {

			// Devices are compared by MAC string only. For example, a second result with the same
			// MAC but a new name is dropped, and the first entry keeps its old name.
			if (d.getDeviceMac().equals(object.getDeviceMac())) {
				addItemStatus = false;
				break;
			}
		}
		// The list changes without notifyDataSetChanged, so the caller must notify the adapter
		// before the ListView shows the new row.
		if (addItemStatus) 
		{
			DeviceNameList.add(object);		
		}
	}

	/**
	 * Returns the live list, so changes made through it are changes to the adapter's data.
	 */
	public List<DeviceItem> getDeviceItemList() {
		return DeviceNameList;
	}

	public void clearDeviceItemList() {
		this.getDeviceItemList().clear();
	}

}
