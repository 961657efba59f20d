/*
 * Lists one folder at a time in a ListActivity, starting at the external storage root. open
 * rebuilds the entry list and sets a fresh adapter whose rows pick a label and icon for each
 * entry. onListItemClick either calls open again for a folder or ends the activity with the chosen
 * file's path. An up entry, the parent folder, leads the list everywhere except at the root.
 */
package com.welriro.simplefilechooser.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.simplefilechooser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses external storage: folders first, then files. A folder opens when tapped, the first entry
 * goes up, and a tapped file is returned as the extra FILE_SELECTED (its absolute path) with
 * RESULT_OK.
 */
public class FileChooserActivity extends ListActivity {

	private File currentDir;
	private final List<File> entries = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		open(Environment.getExternalStorageDirectory());
	}

	private void open(File dir) {
		currentDir = dir;
		setTitle(getString(R.string.currentDir) + " " + dir.getAbsolutePath());
		entries.clear();
		// At the root no up entry is added, so position 0 is a real entry there; isUpEntry checks
		// the same condition.
		if (!isRoot())
			entries.add(dir.getParentFile());
		// listFiles gives null for a folder that cannot be read, which leaves only the up entry.
		File[] children = dir.listFiles();
		if (children != null) {
			// Files are ordered by path name, and the two passes then put folders before files
			// while keeping that order within each group.
			Arrays.sort(children);
			for (File f : children)
				if (f.isDirectory())
					entries.add(f);
			for (File f : children)
				if (!f.isDirectory())
					entries.add(f);
		}
		setListAdapter(new ArrayAdapter<File>(this, R.layout.file_row, entries) {
			@Override
			public View getView(int position, View row, ViewGroup parent) {
				if (row == null)
					row = LayoutInflater.from(getContext()).inflate(R.layout.file_row, parent, false);
				File f = entries.get(position);
				TextView name = (TextView) row.findViewById(R.id.name);
				TextView details = (TextView) row.findViewById(R.id.details);
				ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
				if (isUpEntry(position)) {
					name.setText("..");
					details.setText("");
					icon.setImageResource(R.drawable.back);
				} else if (f.isDirectory()) {
					name.setText(f.getName());
					details.setText("");
					icon.setImageResource(R.drawable.folder);
				} else {
					name.setText(f.getName());
					// The file size in bytes, as File.length returns it.
					details.setText(getString(R.string.fileSize) + " " + f.length());
					icon.setImageResource(iconOf(f.getName()));
				}
				return row;
			}
		});
	}

	private boolean isUpEntry(int position) {
		return position == 0 && !isRoot();
	}

	private boolean isRoot() {
		return currentDir.equals(Environment.getExternalStorageDirectory());
	}

	private static int iconOf(String name) {
		// Suffixes match regardless of case, so REPORT.CSV gets the spreadsheet icon.
		String lower = name.toLowerCase();
		if (lower.endsWith(".csv") || lower.endsWith(".xls"))
			return R.drawable.xls;
		if (lower.endsWith(".txt"))
			return R.drawable.txt;
		return R.drawable._blank;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File f = entries.get(position);
		// The up entry is the parent folder, so tapping it opens the parent through this same
		// branch.
		if (f.isDirectory()) {
			open(f);
		} else {
			Intent result = new Intent();
			result.putExtra("FILE_SELECTED", f.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
