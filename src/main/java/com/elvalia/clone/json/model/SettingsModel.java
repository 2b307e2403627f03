/*
 * Plain data holder with public fields and no logic; unset strings stay null and id stays 0.
 */
package com.elvalia.clone.json.model;

/**
 * One row of the panel's catalogue; the fallback title is shown when the title is empty.
 */
public class SettingsModel {
	public String downloadUrl;
	public String iconUrl;
	public String title;
	public String fallbackTitle;
	public String packageName;
	public int id;
}
