package com.soltevan.android.datamodels;

/**
 * An imported job of the manage list, with its check box state and the name of its site.
 */
public class Manage_JobNameDataModel {
	private String name;
	private boolean checked;
	private String parent;

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
