/*
 * A base fragment that stores the attaching context, records the created root view, and then runs
 * the subclass hooks initView and setListeners in that order before setting isInitView. It also
 * places content below a translucent status bar, by padding or by top margin. Its remaining
 * helpers show, update and dismiss a single progress dialog kept in one field.
 */
package com.elnerix.cfandroid.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnerix.cfandroid.port.MainFragmentRubsh;

public abstract class BaseFragment extends Fragment implements MainFragmentRubsh {

    protected View mRootView;
    /**
     * Set in onAttach; the status-bar helpers cast it to Activity, so they need an attached
     * fragment hosted by an activity.
     */
    protected Context mContext;
    protected boolean isInitView = false;
    private ProgressDialog mProgressDlg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView runs, so subclasses can look up child views from mRootView inside
        // that hook.
        mRootView = view;
        initView();
        setListeners();
        // Becomes true only after both hooks return, so a throw in either leaves it false.
        isInitView = true;
    }
    protected abstract void initView();

    protected void setListeners() {

    }

    protected void setImmerseLayout(View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = ((Activity) mContext).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Top padding equal to the status bar height pushes the content below the now
            // translucent bar, e.g. 24dp worth of pixels.
            rootView.setPadding(0, getStatusBarHeight(((Activity) mContext).getBaseContext()), 0, 0);
        }
    }
    protected void setImmerseLayout2(View rootView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = ((Activity) mContext).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(((Activity) mContext).getBaseContext());
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // The margin is only set for margin-capable params; other params, or null ones, leave
            // the view unchanged.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = statusBarHeight;
            }
        }
    }

    protected int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; when it is not found the id is 0 and the height
        // stays 0, giving no offset.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @SuppressLint("NewApi")
    public void showProgressDialog(String message) {
        // Only one dialog exists at a time; a call while one is held is ignored, including its new
        // message.
        if (mProgressDlg == null) {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                mProgressDlg = new ProgressDialog(getActivity());
                mProgressDlg.setMessage(message);
                mProgressDlg.setCanceledOnTouchOutside(false);
                mProgressDlg.show();
            }
        }
    }

    @SuppressLint("NewApi")
    public void setProgressDialogMessage(String message) {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            // The dialog's context wraps the activity it was built with, so it is unwrapped to
            // check whether that activity is finishing or destroyed.
            Context context = ((ContextWrapper) mProgressDlg.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mProgressDlg.setMessage(message);
                }
            } else {
                mProgressDlg.setMessage(message);
            }
        }
    }

    @SuppressLint("NewApi")
    public void dismissProgressDialog() {
        if (mProgressDlg != null && mProgressDlg.isShowing()) {
            Context context = ((ContextWrapper) mProgressDlg.getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    mProgressDlg.dismiss();
                }
            } else {
                mProgressDlg.dismiss();
            }
        }
        // Cleared even when dismiss was skipped, so the next showProgressDialog builds a fresh
        // dialog.
        mProgressDlg = null;
    }
}
