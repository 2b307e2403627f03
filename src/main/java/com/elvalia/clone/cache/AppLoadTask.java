/*
 * Passes null as the parent's view and keeps its own AppPickerView, so each parent hook that
 * touched the view is overridden here, including hideLoading, which in the parent would
 * dereference null. Rows are parsed the same way into service.model.AppItem, and the done and
 * retry messages go to ui2.ActivityHolder.handler.
 */
package com.elvalia.clone.cache;

import android.app.Activity;
import android.os.Handler;

import com.elvalia.clone.service.model.AppItem;
import com.elvalia.clone.ui2.ActivityHolder;
import com.elvalia.clone.ui2.AppPickerView;

import java.util.List;

/**
 * cache3.AppLoadTask for this screen: rows become service.model.AppItem and go to an AppPickerView.
 */
public class AppLoadTask extends com.elvalia.clone.cache3.AppLoadTask {

	private final AppPickerView view;

	public AppLoadTask(Activity activity, AppPickerView view, String[] params) {
		super(activity, null, params);
		this.view = view;
	}

	@Override
	protected Object toItem(String[] row) {
		AppItem app = new AppItem();
		app.url = row[0];
		// A non-numeric field throws here, and the parent treats that as a malformed catalogue and
		// retries.
		app.id = Integer.parseInt(row[1].trim());
		app.iconUrl = row[2];
		app.name = row[3];
		app.fallbackName = row[4];
		app.packageName = row[5];
		app.type = Integer.parseInt(row[6].trim());
		return app;
	}

	@Override
	protected void show(List apps) {
		view.setApps(apps);
		view.showContent();
	}

	@Override
	protected void hideLoading() {
		view.hideProgress();
	}

	@Override
	protected Handler handler() {
		return ActivityHolder.handler;
	}
}
