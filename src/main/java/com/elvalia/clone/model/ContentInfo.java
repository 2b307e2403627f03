package com.elvalia.clone.model;

/**
 * One catalogue row: label is the download url, level the id, tag the icon url, code the name,
 * link the fallback name, icon the package and position the type (2 opens the url).
 */
public class ContentInfo {

	public String label;

	public int level;

	public String tag;

	public String code;

	public String link;

	public String icon;

	public int position;
}
