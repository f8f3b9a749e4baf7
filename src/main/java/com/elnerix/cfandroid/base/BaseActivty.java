/*
 * Wraps each screen's layout below a shared title bar by overriding setContentView. It also keeps
 * the title text in step with the activity title through onTitleChanged. The title bar and its
 * views are looked up only in setContentView, so mComfrm, the title text and hideActionBar work
 * only after a subclass has set its layout. The activity is its own click listener, and subclasses
 * that override onClick call super so that back still finishes. mProgressDlg tracks at most one
 * dialog at a time.
 */
package com.elnerix.cfandroid.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elnerix.cfandroid.R;

/**
 * Base of the app's screens: a title bar of its own (back, the title, the right-hand button
 * mComfrm) above the screen's layout, and the progress dialog that BaseFragment has too.
 */
public class BaseActivty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null until setContentView has run.
     */
    protected TextView mComfrm;
    private View mTitleBar;
    private TextView mTitle;
    private ProgressDialog mProgressDlg;

    @Override
    public void setContentView(int layoutResID) {
        // A vertical LinearLayout stacks the title bar first and the screen's layout beneath it.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with attachToRoot false and then added explicitly, so the bar is root's first
        // child.
        mTitleBar = getLayoutInflater().inflate(R.layout.base_title_bar, root, false);
        root.addView(mTitleBar);
        // attachToRoot true appends the screen's layout below the bar.
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
        mTitle = mTitleBar.findViewById(R.id.base_title);
        // Copies a title that was set before the layout existed; onTitleChanged copies later ones.
        mTitle.setText(getTitle());
        mComfrm = mTitleBar.findViewById(R.id.comfrm);
        mTitleBar.findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // onTitleChanged can run before setContentView has built the bar, which is why the null
        // check is needed.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    /**
     * Takes the title bar away, for screens that draw a header of their own (and their own back).
     */
    public void hideActionBar() {
        // The parent check makes a second call harmless, since the bar is already detached by
        // then.
        if (mTitleBar != null && mTitleBar.getParent() != null) {
            ((ViewGroup) mTitleBar.getParent()).removeView(mTitleBar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 when the resource id is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @SuppressLint("NewApi")
    public void showProgressDialog(String message) {
        // If a dialog is already held, the call is ignored and the first message stays. Nothing is
        // shown for an activity that is finishing or destroyed. isDestroyed needs API 17, hence
        // the SuppressLint annotation.
        if (mProgressDlg == null && !isFinishing() && !isDestroyed()) {
            mProgressDlg = new ProgressDialog(this);
            mProgressDlg.setMessage(message);
            mProgressDlg.setCanceledOnTouchOutside(false);
            mProgressDlg.show();
        }
    }

    @SuppressLint("NewApi")
    public void dismissProgressDialog() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            // The dialog's context wraps the activity. Unwrapping it lets the code skip dismiss
            // once that activity is destroyed.
            Context context = ((ContextWrapper) mProgressDlg.getContext()).getBaseContext();
            if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
                mProgressDlg.dismiss();
            }
        }
        // Cleared in every case, so the next showProgressDialog creates a fresh dialog.
        mProgressDlg = null;
    }
}
