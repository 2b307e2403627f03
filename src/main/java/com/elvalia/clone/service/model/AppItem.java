package com.elvalia.clone.service.model;

/**
 * One catalogue row: url is the download url, version the id, tag the icon url, hash the name,
 * description the fallback name, author the package and type the type (2 opens the url).
 */
public class AppItem {

    public String url;

    public int version;

    public String tag;

    public String hash;

    public String description;

    public String author;

    public int type;
}
