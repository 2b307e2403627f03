package com.elvalia.clone.model;

import com.elvalia.clone.core.model.AppItem;

/**
 * core.model.AppItem under this screen's name.
 */
public class ContentInfo extends AppItem {
}
