/*
 * Bottom-sheet dialog offering three choices, shoot, album and quit. It reports the tapped one to
 * an optional listener as QUIT_DIALOG_SHOOT, QUIT_DIALOG_ALBUM or QUIT_DIALOG_QUIT and then
 * closes. createView inflates fragment_opprove_dialog, and viewCreated looks up the three
 * TextViews and makes this fragment their click handler. onClick then turns the clicked view's id
 * into one of the three codes. A listener has to be set through setQuitDialogListener before a tap
 * for it to hear anything; without one, a tap still closes the dialog.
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

public class OpproveDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {

    public static final int QUIT_DIALOG_SHOOT = 0;
    public static final int QUIT_DIALOG_ALBUM = 1;
    public static final int QUIT_DIALOG_QUIT = 2;

    private TextView shoot;
    private TextView album;
    private TextView quit;

    private QuitDialogListener listener;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opprove_dialog, container, false);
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
    private void initView(View view) {
        shoot = view.findViewById(R.id.shoot);
        album = view.findViewById(R.id.album);
        quit = view.findViewById(R.id.quit);
    }



    /**
     * Dismisses after every click, whether or not a listener is set and whether or not the id
     * matched one of the cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoot:
                if (listener != null) {
                    listener.onQuitDialogListener(QUIT_DIALOG_SHOOT);
                }
                break;
            case R.id.album:
                if (listener != null) {
                    listener.onQuitDialogListener(QUIT_DIALOG_ALBUM);
                }
                break;
            case R.id.quit:
                if (listener != null) {
                    listener.onQuitDialogListener(QUIT_DIALOG_QUIT);
                }
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * Returns this so the setter can be chained onto construction before the dialog is shown.
     */
    public OpproveDialogFragment setQuitDialogListener(QuitDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface QuitDialogListener {
        public void onQuitDialogListener(int type);
    }



}
