package com.elvalia.clone.download4;

import com.elvalia.clone.core.dispatch.DownloadStore;

/**
 * core.dispatch's store under this package's name: both keep the same table in the same database.
 */
public class DownloadDatabase extends DownloadStore {
}
