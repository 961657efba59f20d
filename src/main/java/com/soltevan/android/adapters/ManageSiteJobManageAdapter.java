/*
 * Drives an expandable list of sites (groups) and their jobs (children), each with a checkbox. The
 * checked state lives in the Manage_SiteNameDataModel and Manage_JobNameDataModel objects, not in
 * the views. The view methods copy that state into recycled checkboxes and attach listeners that
 * write back through toggleParentCheckBox or toggleParentOnChildSelect. Those two methods keep a
 * site and its jobs consistent, then call notifyDataSetChanged so every visible row is redrawn
 * from the models. getAllData hands back the constructor's list with the current selections.
 */
package com.soltevan.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soltevan.android.blutest.R;
import com.soltevan.android.datamodels.Manage_JobNameDataModel;
import com.soltevan.android.datamodels.Manage_SiteNameDataModel;

import java.util.ArrayList;

public class ManageSiteJobManageAdapter extends BaseExpandableListAdapter {

	private Context _context;

	private ArrayList<Manage_SiteNameDataModel> importedJobSiteLocation;

	public ManageSiteJobManageAdapter(Context context,
			ArrayList<Manage_SiteNameDataModel> importedJobSiteNm) {
		this._context = context;
		this.importedJobSiteLocation = importedJobSiteNm;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Both positions must be in range; an out-of-range index throws from ArrayList.get.
		return this.importedJobSiteLocation.get(groupPosition).getChildren()
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// groupPosition and childPosition are final so that the listener created below captures
		// the position this row is bound to right now.
		final Manage_JobNameDataModel childText = (Manage_JobNameDataModel) getChild(
				groupPosition, childPosition);

		// Inflation happens only when no recycled view is passed in. The text view and checkbox
		// are looked up on every call, because no holder is cached.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.manage_sitejob_job_view, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		final CheckBox chkListChild = (CheckBox) convertView
				.findViewById(R.id.chkListItem);

		// Detach the listener of a recycled row before restoring the state
		chkListChild.setOnCheckedChangeListener(null);
		// Without the detach above, this setChecked would fire the previous item's listener and
		// change a different job's model.
		chkListChild.setChecked(childText.isChecked());

		chkListChild
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						toggleParentOnChildSelect(groupPosition, childPosition,
								isChecked);
					}
				});

		txtListChild.setText(childText.getName());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.importedJobSiteLocation.get(groupPosition).getChildren()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.importedJobSiteLocation.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.importedJobSiteLocation.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final Manage_SiteNameDataModel headerTitle = (Manage_SiteNameDataModel) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.manage_sitejob_site_view, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// Passing a null typeface with BOLD makes the header bold in the default typeface.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle.getName());

		CheckBox chkListHeader = (CheckBox) convertView
				.findViewById(R.id.chkListHeader);
		// Detach the listener of a recycled row before restoring the state
		chkListHeader.setOnCheckedChangeListener(null);
		chkListHeader.setChecked(headerTitle.isChecked());
		chkListHeader
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						toggleParentCheckBox(groupPosition, isChecked);
					}
				});

		return convertView;
	}

	// Applies the site's checked state to all of its jobs
	public void toggleParentCheckBox(int groupPosition, boolean isChecked) {

		// For example, checking a site with three jobs sets the site and all three jobs to true;
		// unchecking it clears all four.
		this.importedJobSiteLocation.get(groupPosition).setChecked(isChecked);

		ArrayList<Manage_JobNameDataModel> temp = this.importedJobSiteLocation
				.get(groupPosition).getChildren();

		for (int i = 0; i < temp.size(); i++) {

			temp.get(i).setChecked(isChecked);
		}

		// This redraws all rows, so job checkboxes, which only read the models in getChildView,
		// show the new state.
		notifyDataSetChanged();

	}

	// The site is checked only while all of its jobs are checked
	public void toggleParentOnChildSelect(int groupPosition,
			int childPosition, boolean isChecked) {

		this.importedJobSiteLocation.get(groupPosition).getChildren()
				.get(childPosition).setChecked(isChecked);

		ArrayList<Manage_JobNameDataModel> temp = this.importedJobSiteLocation
				.get(groupPosition).getChildren();

		boolean checkParent = true;

		// One unchecked job is enough to leave checkParent false. For example, jobs true, false,
		// true give an unchecked site, and an empty job list leaves the site checked.
		for (int i = 0; i < temp.size(); i++) {

			if (temp.get(i).isChecked() == false) {

				checkParent = false;
			}
		}

		// The site flag is set on the model directly. Going through the header checkbox would run
		// toggleParentCheckBox and push the site's state onto every job, so unchecking one job
		// would uncheck all of them.
		this.importedJobSiteLocation.get(groupPosition).setChecked(checkParent);

		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, which shift when the data changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks.
		return true;
	}

	/**
	 * Returns the live list, with the checked flags the listeners have set, rather than a copy.
	 */
	public ArrayList<Manage_SiteNameDataModel> getAllData() {
		return this.importedJobSiteLocation;
	}

}
