package com.dorreza.youtaicustmer2android.view.iosdialog;

/**
 * One entry of an IosDialog: the text shown and the value handed back when it is tapped.
 */
public class SheetItem {
	private final String name;
	private final int which;

	public SheetItem(String name, int which) {
		this.name = name;
		this.which = which;
	}

	public String getName() {
		return name;
	}

	public int getWhich() {
		return which;
	}
}
