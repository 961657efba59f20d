package com.soltevan.android.datamodels;

import java.util.ArrayList;

/**
 * An imported site of the manage list, with its check box state and its jobs.
 */
public class Manage_SiteNameDataModel {
	private String name;
	private boolean checked;
	private ArrayList<Manage_JobNameDataModel> children = new ArrayList<Manage_JobNameDataModel>();

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public ArrayList<Manage_JobNameDataModel> getChildren() {
		return children;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setChildren(ArrayList<Manage_JobNameDataModel> children) {
		this.children = children;
	}
}
