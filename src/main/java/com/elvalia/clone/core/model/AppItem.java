package com.elvalia.clone.core.model;

/**
 * One catalogue row: title is the download url, size the id, date the icon url, iconUrl the name,
 * category the fallback name, description the package and itemId the type (2 opens the url).
 */
public class AppItem {

    public String title;

    public int size;

    public String date;

    public String iconUrl;

    public String category;

    public String description;

    public int itemId;
}
