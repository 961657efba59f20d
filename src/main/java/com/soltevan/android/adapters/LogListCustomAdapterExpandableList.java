/*
 * Feeds an expandable list from a list of sites. Each site is a group whose row shows its name and
 * carries two buttons, and each of the site's jobs is a child row showing the job tag. Counts and
 * rows are read straight from the list passed in, at the positions the list view asks for. Button
 * clicks go to two empty protected hooks, so a subclass decides what email and delete do.
 */
package com.soltevan.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.soltevan.android.blutest.R;
import com.soltevan.android.datamodels.LogListSiteItemParent;

import java.util.ArrayList;

/**
 * Logged sites as groups, each site's jobs as children. A site row's email and delete buttons
 * report the site's id, as text, to onSiteEmailClick and onSiteDeleteClick, which the screen
 * overrides.
 */
public class LogListCustomAdapterExpandableList extends BaseExpandableListAdapter {

	/**
	 * Held by reference, not copied, so changes to it appear once the list view redraws.
	 */
	private ArrayList<LogListSiteItemParent> sites;
	private LayoutInflater inflater;

	public LogListCustomAdapterExpandableList(Context context, ArrayList<LogListSiteItemParent> sites) {
		this.sites = sites;
		inflater = LayoutInflater.from(context);
	}

	protected void onSiteEmailClick(String index) {
	}

	protected void onSiteDeleteClick(String index) {
	}

	@Override
	public int getGroupCount() {
		return sites.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A site whose job list is null counts as having no jobs.
		return sites.get(groupPosition).getArrayChildren() == null ? 0
				: sites.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sites.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sites.get(groupPosition).getArrayChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they shift when sites move, and hasStableIds reports false
		// to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.logs_list_item_parent, parent, false);
		final LogListSiteItemParent site = sites.get(groupPosition);
		((TextView) convertView.findViewById(R.id.tv_logs_list_item_parent_device_name)).setText(site.getSiteName());
		// Listeners are set again on every bind, so a recycled row reports the site it now shows
		// rather than the one it was first made for.
		convertView.findViewById(R.id.btn_email_site).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSiteEmailClick(String.valueOf(site.getSiteId()));
			}
		});
		convertView.findViewById(R.id.btn_delete_site).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSiteDeleteClick(String.valueOf(site.getSiteId()));
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.logs_list_item_child, parent, false);
		((TextView) convertView.findViewById(R.id.tv_logs_list_item_child_location_name))
				.setText(sites.get(groupPosition).getArrayChildren().get(childPosition).getJobTag());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on job rows reach the list's child click listener.
		return true;
	}
}
