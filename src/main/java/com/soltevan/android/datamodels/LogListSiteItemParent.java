/*
 * Represents a site row with a name and ID, an optional device name and MAC, and a list of
 * LogListJobItemChild jobs. The four constructors fill different subsets, and fields not passed
 * stay null or 0. The job list is null unless the three-argument constructor or a setter supplies
 * it.
 */
package com.soltevan.android.datamodels;

import java.util.ArrayList;

public class LogListSiteItemParent {

	private String siteName;
	private String deviceName;
	private String deviceMac;
	private int siteId;
	
	private ArrayList<LogListJobItemChild> jobListChild;
	
	public LogListSiteItemParent(String title,int id){
		this.siteName = title;
		this.siteId = id;
	}
	
	/**
	 * The argument order is site name, device name, ID, then MAC, so the ID sits between the two
	 * strings.
	 */
	public LogListSiteItemParent(String name,String devicename,int id,String mac){
		this.siteName = name;
		this.deviceName =devicename;
		this.siteId = id;
		this.deviceMac = mac;
	}
	
	public LogListSiteItemParent(String title,int id,ArrayList<LogListJobItemChild> jobList){
		
		this.siteName = title;
		this.siteId = id;
		// Keeps the caller's list object itself, so later additions to that list appear here too.
		this.jobListChild = jobList;
	
	}
	
	public LogListSiteItemParent(){	
	}

	public String getSiteName() {
		return siteName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public int getSiteId() {
		return siteId;
	}

	public ArrayList<LogListJobItemChild> getJobListChild() {
		return jobListChild;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setJobListChild(ArrayList<LogListJobItemChild> jobListChild) {
		this.jobListChild = jobListChild;
	}

	/**
	 * Same field as getJobListChild; setArrayChildren likewise writes the field that
	 * setJobListChild writes.
	 */
	public ArrayList<LogListJobItemChild> getArrayChildren() {
		return jobListChild;
	}

	public void setArrayChildren(ArrayList<LogListJobItemChild> mArrayChildren) {
		this.jobListChild = mArrayChildren;
	}
	
}
