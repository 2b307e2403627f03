package com.elvalia.clone.service.model;

import com.elvalia.clone.model.ContentInfo;

/**
 * model.ContentInfo under this screen's name.
 */
public class AppItem extends ContentInfo {
}
