package com.minolor.dropdownspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;

/**
 * A button that, when tapped, offers the items given to setItems in a drop-down list and reports
 * the tapped one, by position, to its OnItemClickListener.
 */
public class DropdownSpinner extends Button {

	private final ListPopupWindow popup;
	private AdapterView.OnItemClickListener listener;

	public DropdownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		popup = new ListPopupWindow(context);
		popup.setAnchorView(this);
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				if (listener != null)
					listener.onItemClick(parent, view, position, id);
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.show();
			}
		});
	}

	/** A null array offers nothing. */
	public void setItems(String[] items) {
		popup.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, items == null ? new String[0] : items));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
}
