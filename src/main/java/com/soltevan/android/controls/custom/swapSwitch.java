package com.soltevan.android.controls.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The two-state switch of the screens (automatic / manual reading, logging, Bluetooth).
 */
public class swapSwitch extends Switch {

	public swapSwitch(Context context) {
		super(context);
	}

	public swapSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
