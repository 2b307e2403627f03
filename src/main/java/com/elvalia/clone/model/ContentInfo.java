package com.elvalia.clone.model;

/**
 * One catalogue row: a click downloads the url, or opens it when type is 2.
 */
public class ContentInfo {

	public String url;

	public int id;

	public String iconUrl;

	public String title;

	public String fallbackTitle;

	public String packageName;

	public int type;
}
