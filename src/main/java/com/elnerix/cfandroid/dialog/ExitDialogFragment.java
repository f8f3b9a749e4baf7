/*
 * Bottom-sheet confirmation dialog whose confirm and cancel buttons report true or false to an
 * optional listener and then close it. viewCreated finds the two buttons before attaching this
 * fragment as their click handler, so that order must hold. A click on either button dismisses the
 * dialog whether or not a listener is set.
 */
package com.elnerix.cfandroid.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnerix.cfandroid.R;

public class ExitDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {
    public interface ExitDialogListener {
        /**
         * @param flag 确定-取消
         */
        void onExitDialogListener(boolean flag);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exit_dialog, container, false);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        setListener();
    }

    private void setListener() {
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    /**
     * Null until initView runs; setListener would throw if it ran first.
     */
    private View confirm, cancle;

    private void initView(View view) {
        confirm = view.findViewById(R.id.confirm);
        cancle = view.findViewById(R.id.cancle);
    }

    /**
     * Optional; when it is null, a click only closes the dialog. It lives only in this field, so
     * the framework does not restore it when it re-creates the fragment.
     */
    private ExitDialogListener listener;

    public void setExitDialogListener(ExitDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (listener != null) {
                    listener.onExitDialogListener(false);
                }
                dismiss();
                break;
            case R.id.confirm:
                if (listener != null) {
                    listener.onExitDialogListener(true);
                }
                dismiss();
                break;
        }
    }
}
