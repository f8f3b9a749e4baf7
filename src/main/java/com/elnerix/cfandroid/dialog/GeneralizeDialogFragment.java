/*
 * Bottom-sheet menu with three choices. Each is reported to an optional listener as
 * QUIT_DIALOG_SHOOT, QUIT_DIALOG_ALBUM or QUIT_DIALOG_QUIT. setQuitDialogListener returns the
 * fragment so the call can be chained where the dialog is created. Any click routed to onClick
 * closes the dialog, including one whose id matches no case.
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

public class GeneralizeDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {
    public interface QuitDialogListener {
        void onQuitDialogListener(int type);
    }

    /**
     * Codes passed to the listener, one per button.
     */
    public static final int QUIT_DIALOG_SHOOT = 0;
    public static final int QUIT_DIALOG_ALBUM = 1;
    public static final int QUIT_DIALOG_QUIT = 2;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generalize_dialog, container, false);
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
    }

    /**
     * Filled by initView; setListener dereferences them, so it must run afterwards.
     */
    private TextView shoot, album, quit;

    private QuitDialogListener listener;

    private void initView(View view) {
        shoot = view.findViewById(R.id.shoot);
        album = view.findViewById(R.id.album);
        quit = view.findViewById(R.id.quit);
    }

    /**
     * Returns this for chaining. The listener is held only in this field and is not restored on
     * re-creation.
     */
    public GeneralizeDialogFragment setQuitDialogListener(QuitDialogListener listener) {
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
        }
        // Outside the switch, so the dialog closes after every click, once the listener has run.
        dismiss();
    }
}
