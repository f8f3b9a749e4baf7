/*
 * Bottom-sheet dialog that lets the user type an evaluation for the item whose id it was given,
 * then posts it to the web service. The id is stored in the arguments so the framework can rebuild
 * the dialog, and viewCreated reads it back before wiring the views. The keyboard is raised 100 ms
 * after the view is created. Cancel hides the keyboard and reports false. Confirm submits through
 * Eva, and the listener hears true only after the server accepts the evaluation.
 */
package com.elnerix.cfandroid.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluteDialogFragment extends BaseFromBottomToShowDialogFragment implements View.OnClickListener {
    private String id;

    /**
     * For the framework, which re-creates the dialog with the id kept in its arguments.
     */
    public EvaluteDialogFragment() {
    }

    /**
     * Keeps the id both in the field and in the arguments Bundle; only the arguments survive
     * re-creation by the framework.
     */
    public EvaluteDialogFragment(String id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    /**
     * Receives false on cancel, and true only once the server has accepted an evaluation.
     */
    public interface ExitDialogListener {
        /**
         * @param flag 确定-取消
         */
        void onExitDialogListener(boolean flag);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evalute_dialog, container, false);
    }

    @Override
    protected void viewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Requires arguments holding "id": the id constructor sets them and the framework restores
        // them. The field is overwritten from them either way.
        id = getArguments().getString("id");
        // initView must run before setListener, which dereferences the views it finds.
        initView(view);
        setListener();
        showSoft();
    }

    private void setListener() {
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    /**
     * Null until initView runs from viewCreated.
     */
    private View confirm, cancle;

    private void initView(View view) {
        confirm = view.findViewById(R.id.confirm);
        cancle = view.findViewById(R.id.cancle);
        editText = view.findViewById(R.id.editText);
    }

    private ExitDialogListener listener;
    private EditText editText;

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
                // toggleSoftInput flips the keyboard's current state. It closes the keyboard
                // showSoft opened only if that keyboard is still showing.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                dismiss();
                break;
            case R.id.confirm:
                // Eva runs only when a listener is set, which is what lets its callback call
                // listener without a null check.
                if (listener != null) {
                    Eva();
                }
                // Dismisses at once, even after Eva rejects empty input with a toast. Eva's
                // request goes on, and its callback may run after the dialog has closed.
                dismiss();
                break;
        }
    }

    private void Eva() {
        // Trimmed, so input made only of spaces counts as empty and no request is sent.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCenterToast("请输入评价");
            return;
        }
        // The current user's id fills both the first and the third parameters of addEvaWordsById.
        String userId = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().addEvaWordsById(userId, id, userId, content).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // Retrofit calls this for any HTTP response, error codes included, so only an
                // accepted evaluation is reported to the listener.
                if (ResultVerifier.isSucceed(response)) {
                    listener.onExitDialogListener(true);
                    editText.setText("");
                } else {
                    // serceErrers turns the failed response into the text shown in the toast.
                    ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                }
            }

            // Network failures end here with no toast and no listener call.
            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {

            }
        });
    }

    private void showSoft() {
        // The 100 ms delay lets the dialog finish showing before the keyboard is toggled open.
        // getActivity must still return the activity when the runnable fires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }
}
