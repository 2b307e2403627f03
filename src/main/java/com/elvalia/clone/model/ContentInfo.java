package com.elvalia.clone.model;

/**
 * One catalogue row: fallbackName is shown while name is empty, and type 2 opens the url instead of
 * downloading it.
 */
public class ContentInfo {

	public String url;

	public int id;

	public String iconUrl;

	public String name;

	public String fallbackName;

	public String packageName;

	public int type;
}
