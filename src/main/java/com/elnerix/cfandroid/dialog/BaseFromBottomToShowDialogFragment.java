/*
 * Routes onCreateView and onViewCreated to the two abstract hooks, so subclasses never override
 * the lifecycle methods themselves. In onStart it reshapes the dialog's window, which exists by
 * then. mContext is set in onAttach, before either hook runs, so both hooks can use it.
 */
package com.elnerix.cfandroid.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog shown at the bottom of the screen, full width. Subclasses build their view in
 * createView and look up their views in viewCreated.
 */
public abstract class BaseFromBottomToShowDialogFragment extends DialogFragment {

    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept from onAttach; it is not cleared again on detach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view the subclass returns becomes the dialog's content.
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class, once the view from createView is in place.
        viewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, so the window styling
        // is skipped in that case.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Transparent, so the layout's own background shows instead of the default dialog
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width and as tall as the content, placed at the bottom by the gravity set
            // above.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState);
}
