/*
 * A cache3.AppLoadTask subclass built the same way as cache.AppLoadTask: it passes null for the
 * parent's view and overrides every hook that would use it. Rows are parsed into ContentInfo,
 * shown through a ui.AppListView, and messages go through ui.ActivityHolder.uiHandler, while
 * reading, retry and error handling stay in the parent.
 */
package com.elvalia.clone.common;

import android.app.Activity;
import android.os.Handler;

import com.elvalia.clone.cache3.AppLoadTask;
import com.elvalia.clone.model.ContentInfo;
import com.elvalia.clone.ui.ActivityHolder;
import com.elvalia.clone.ui.AppListView;

import java.util.List;

/**
 * AppLoadTask for this screen: rows become ContentInfo and go to a ui.AppListView.
 */
public class AppListLoader extends AppLoadTask {

	private final AppListView view;

	public AppListLoader(Activity activity, AppListView view, String[] params) {
		// Because the parent's view is null, any parent hook that uses it must be overridden here.
		super(activity, null, params);
		this.view = view;
	}

	@Override
	protected Object toItem(String[] row) {
		ContentInfo info = new ContentInfo();
		info.url = row[0];
		// Fields 1 and 6 must parse as integers after trimming; otherwise the parent treats the
		// catalogue as malformed and retries.
		info.id = Integer.parseInt(row[1].trim());
		info.iconUrl = row[2];
		info.name = row[3];
		info.fallbackName = row[4];
		info.packageName = row[5];
		info.type = Integer.parseInt(row[6].trim());
		return info;
	}

	@Override
	protected void show(List apps) {
		view.showApps(apps);
		view.showContent();
	}

	@Override
	protected void hideLoading() {
		view.hideLoading();
	}

	@Override
	protected Handler handler() {
		// The parent sends message 2 after showing the rows and message 5 for a retry on this
		// handler.
		return ActivityHolder.uiHandler;
	}
}
