/*
 * Posts a comment on the article whose id comes in the "id" extra. onCreate reads the id and
 * routes the confirm and cancel taps to onClick. Confirm runs Eva, which stops blank input with a
 * toast, then sends the logged-in user's id, the article id and the text.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Comment form for the article in the "id" extra, the activity form of EvaluteDialogFragment.
 * WordmoreActivity reloads on resume, so the new comment shows up once this closes.
 */
public class EvaluteDoalogActivity extends BaseActivty {
    private String id;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_evalute_dialog);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        setTitle("评论");
        editText = findViewById(R.id.editText);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancle:
                finish();
                break;
            case R.id.confirm:
                Eva();
                break;
        }
    }

    private void Eva() {
        // Trimming makes input of only spaces count as empty, so it gets the toast and is not
        // sent.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showCenterToast("请输入评价");
            return;
        }
        // This needs a stored login, since getId is called on the user info directly.
        String userid = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().addEvaWordsById(userid, id, userid, content).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // Any HTTP answer closes the form, whatever its code or body holds.
                finish();
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                // On a network failure the form stays open with the text kept, so the user can
                // send again.
                ResultVerifier.systerErrers(t);
            }
        });
    }
}
