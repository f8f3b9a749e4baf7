/*
 * Screen for editing the major: it turns the inherited mComfrm button into a Save button and
 * enables it only while the text field holds something other than whitespace. Tapping Save goes to
 * changeMajor.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.net.DataState;

/**
 * @des 修改专业
 */

public class ChangeMajorActivity extends BaseActivty {
    private EditText mMajor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_major);
        initView();
        setListeners();
        initData();
    }

    private void initData() {
        DataState.getInstance().getClientUserInfo();
        // Save starts disabled, because the field is empty when the screen opens.
        setBtnState(false);
    }

    /**
     * Enables and dims the inherited confirm button together; disabled means half opacity.
     */
    private void setBtnState(boolean bol) {
        mComfrm.setClickable(bol);
        mComfrm.setEnabled(bol);
        mComfrm.setAlpha(bol ? 1.0f : 0.5F);
    }

    private void setListeners() {
        mMajor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text made only of spaces keeps Save disabled.
                setBtnState(s.toString().trim().length() > 0);
            }
        });
        mComfrm.setOnClickListener(this);
    }

    private void initView() {
        setTitle("修改专业");
        // The confirm button is inherited from BaseActivty and is hidden until a screen shows it.
        mComfrm.setVisibility(View.VISIBLE);
        mComfrm.setText("保存");
        mMajor = findViewById(R.id.major);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comfrm:
                changeMajor();
                break;
        }
    }

    private void changeMajor() {
    }
}
