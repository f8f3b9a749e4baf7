/*
 * Tracks open activities in a list kept in push order, with the last element treated as the top of
 * the stack. pushActivity appends, popActivity removes, and the finish methods both drop the entry
 * and call finish on it. The list is the synchronized list from the base class, so single calls on
 * it are atomic. getTopActivity and getTopActivityName lock it so that reading the size and then
 * the element is one step.
 */
package com.elnerix.cfandroid.app;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;

public class ActivityManageImpl extends ActivityManage {

	@Override
	public void pushActivity(Activity pActivity) {
		mActivitys.add(pActivity);
	}

	@Override
	public void popActivity(Activity pActivity) {
		if (mActivitys.contains(pActivity)) {
			mActivitys.remove(pActivity);
		}
	}

	@Override
	public Activity currentActivity() {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			return mActivitys.get(mActivitys.size() - 1);
		}
		return null;
	}

	@Override
	public void finishCurrentActivity() {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			finishActivity(mActivitys.get(mActivitys.size() - 1));
		}
	}

	@Override
	public void finishActivity(Activity pActivity) {
		if (mActivitys != null && !mActivitys.isEmpty() && pActivity != null) {
			mActivitys.remove(pActivity);
			pActivity.finish();
		}
	}

	@Override
	public void finishActivity(Class<?> pClass) {
		if (mActivitys != null && !mActivitys.isEmpty()) {
			// iterate over a copy, finishActivity removes from the list
			for (Activity act : new ArrayList<>(mActivitys)) {
				if (act.getClass().equals(pClass)) {
					// Class equality is exact, so subclasses of pClass are kept; each exact match
					// is removed and finished.
					finishActivity(act);
				}
			}
		}
	}

	@Override
	public Activity findActivity(Class<?> clazz) {
		if (mActivitys != null) {
			for (Activity activity : mActivitys) {
				// Returns the earliest-pushed match, not the most recent one.
				if (activity.getClass().equals(clazz)) {
					return activity;
				}
			}
		}
		return null;
	}

	@Override
	public Activity getTopActivity() {
		// Holding the list's own lock stops a removal between size and get; with three entries,
		// index is 2.
		synchronized (mActivitys) {
			int index = mActivitys.size() - 1;
			if (index < 0) {
				return null;
			}
			return mActivitys.get(index);
		}
	}

	/**
	 * 获取栈顶activity名称
	 */
	@Override
	public String getTopActivityName() {
		Activity top;
		synchronized (mActivitys) {
			int index = mActivitys.size() - 1;
			if (index < 0) {
				return null;
			}
			top = mActivitys.get(index);
		}
		// The name is read after the lock is released, because only the list access needs
		// guarding.
		return top.getClass().getName();
	}

	@Override
	public void finishAllActivity() {
		if (mActivitys == null) {
			return;
		}
		for (Activity activity : mActivitys) {
			activity.finish();
		}
		// Clearing after the loop leaves the list empty even though finish itself removes nothing
		// from it.
		mActivitys.clear();
	}

	@Override
	public void appExit() {
		try {
			// Any exception from finishing is swallowed, so appExit never throws.
			finishAllActivity();
		} catch (Exception ignored) {
		}
	}

	public boolean isDestroy(Activity activity) {
		// isDestroyed exists only from API 17, so older devices rely on null and isFinishing
		// alone.
		if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			return true;
		}
		else {
			return false;
		}
	}
}
