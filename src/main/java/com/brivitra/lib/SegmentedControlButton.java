package com.brivitra.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * One option of a segmented RadioGroup; its look comes from the layout.
 */
public class SegmentedControlButton extends RadioButton {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
