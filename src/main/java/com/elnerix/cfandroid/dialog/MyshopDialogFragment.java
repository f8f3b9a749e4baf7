/*
 * Bottom-sheet menu with five choices, each reported to an optional listener as one of the
 * QUIT_DIALOG codes 0 to 4 before the dialog closes. viewCreated looks up all five views before
 * setListener attaches this fragment to them, so those two calls must stay in that order. The
 * first three codes have the same values as in GeneralizeDialogFragment, and edit 3 and delete 4
 * are added here.
 */
package com.elnerix.cfandroid.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnerix.cfandroid.R;

public class MyshopDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {
    public interface QuitDialogListener {
        void onQuitDialogListener(int type);
    }

    public static final int QUIT_DIALOG_SHOOT = 0;
    public static final int QUIT_DIALOG_ALBUM = 1;
    public static final int QUIT_DIALOG_QUIT = 2;
    public static final int QUIT_DIALOG_EDIT = 3;
    public static final int QUIT_DIALOG_DELETE = 4;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myshop_dialog, container, false);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        setListener();
    }

    private void setListener() {
        shoot.setOnClickListener(this);
        album.setOnClickListener(this);
        quit.setOnClickListener(this);
        edit.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    private QuitDialogListener listener;

    /**
     * Null until initView runs; setListener would throw on any of them if it ran first.
     */
    private TextView shoot, album, quit, edit, delete;

    private void initView(View view) {
        shoot = view.findViewById(R.id.shoot);
        album = view.findViewById(R.id.album);
        quit = view.findViewById(R.id.quit);
        edit = view.findViewById(R.id.edit);
        delete = view.findViewById(R.id.delete);
    }

    /**
     * Returns this so a caller can set the listener and show the dialog in one chain.
     */
    public MyshopDialogFragment setQuitDialogListener(QuitDialogListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoot:
                if (listener != null) listener.onQuitDialogListener(QUIT_DIALOG_SHOOT);
                break;
            case R.id.album:
                if (listener != null) listener.onQuitDialogListener(QUIT_DIALOG_ALBUM);
                break;
            case R.id.quit:
                if (listener != null) listener.onQuitDialogListener(QUIT_DIALOG_QUIT);
                break;
            case R.id.edit:
                if (listener != null) listener.onQuitDialogListener(QUIT_DIALOG_EDIT);
                break;
            case R.id.delete:
                if (listener != null) listener.onQuitDialogListener(QUIT_DIALOG_DELETE);
                break;
        }
        // Runs after any listener call, for every click, whether or not a listener is set.
        dismiss();
    }
}
