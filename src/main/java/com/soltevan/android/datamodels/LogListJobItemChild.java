/*
 * Pairs a job tag label with its integer ID; LogListSiteItemParent keeps a list of these as a
 * site's children.
 */
package com.soltevan.android.datamodels;

public class LogListJobItemChild {

	private String jobTag;
	private int jobTagID;
	
	public LogListJobItemChild(String title,int id){
		
		this.jobTag = title;
		this.jobTagID = id;
	
	}

	public String getJobTag() {
		return jobTag;
	}

	public int getJobTagID() {
		return jobTagID;
	}

	public void setJobTag(String jobTag) {
		this.jobTag = jobTag;
	}

	public void setJobTagID(int jobTagID) {
		this.jobTagID = jobTagID;
	}
	
}
