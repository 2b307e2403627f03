package com.elvalia.clone.json.model;

/**
 * One row of the panel's catalogue: subtitle is the download URL, endDate the icon URL, imageUrl
 * the title, iconUrl the fallback title, category the package name, sortIndex the id.
 */
public class SettingsModel {
	public String subtitle;
	public String endDate;
	public String imageUrl;
	public String iconUrl;
	public String category;
	public int sortIndex;
}
