package com.hyb.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the PreventKeyboardBlock library: while registered, it watches the activity's
 * window, and when the soft keyboard covers the bottom of the given view (the bar), it moves the
 * bar up to just above the keyboard; when the keyboard goes away, the bar goes back. One instance
 * serves the activity from register() until unRegister(), which puts the bar back in its place.
 */
public class PreventKeyboardBlockUtil {

    private static PreventKeyboardBlockUtil instance;

    private final Activity activity;
    private View btnView;
    private View rootView;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            placeAboveKeyboard();
        }
    };

    private PreventKeyboardBlockUtil(Activity activity) {
        this.activity = activity;
    }

    /** Gives the same instance for the same activity until unRegister() is called. */
    public static PreventKeyboardBlockUtil getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new PreventKeyboardBlockUtil(activity);
        }
        return instance;
    }

    public PreventKeyboardBlockUtil setBtnView(View btnView) {
        this.btnView = btnView;
        return this;
    }

    public void register() {
        if (rootView != null) {
            return;
        }
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void unRegister() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView = null;
        }
        if (btnView != null) {
            btnView.setTranslationY(0);
        }
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The part of the window the keyboard leaves visible ends at visible.bottom; the bar's bottom
     * (without any shift of ours) is moved up to that line when it lies below it.
     */
    private void placeAboveKeyboard() {
        if (btnView == null) {
            return;
        }
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        btnView.getLocationOnScreen(location);
        int barBottom = location[1] - (int) btnView.getTranslationY() + btnView.getHeight();
        int covered = barBottom - visible.bottom;
        btnView.setTranslationY(covered > 0 ? -covered : 0);
    }
}
