/*
 * Collects a name and a price and returns them to the calling activity without any network call.
 * The save button stays disabled until the name field is non-empty. On click, both fields are
 * checked again and returned as strings in a result intent under the keys "mName" and "money".
 */
package com.elnerix.cfandroid.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;

public class ChangespecificationActivity extends BaseActivty {
    private EditText mName;
    private EditText money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_specification);
        initView();
        setListeners();
        initData();

    }

    private void initData() {
        setBtnState(false);
    }

    private void setListeners() {
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the name field drives the button; the price is checked on click.
                setBtnState(s.toString().length() > 0);
            }
        });

        mComfrm.setOnClickListener(this);
    }

    private void setBtnState(boolean isenable) {
        mComfrm.setClickable(isenable);
        mComfrm.setEnabled(isenable);
        mComfrm.setAlpha(isenable ? 1 : 0.5f);

    }

    private void initView() {
        setTitle("添加分类");
        mComfrm.setVisibility(View.VISIBLE);

        mComfrm.setText("保存");
        mName = findViewById(R.id.mName);
        money = findViewById(R.id.money);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.comfrm:
                returnSpecification();

                break;
        }
    }

    private void returnSpecification() {
        // The price is checked first, so with both fields empty the user sees the price prompt.
        // Neither value is trimmed or parsed, so the price goes back exactly as typed.
        if (money.getText().toString().equals("")){
            Toast.makeText(ChangespecificationActivity.this,"请输入价格",Toast.LENGTH_LONG).show();
            return;
        }
        if (mName.getText().toString().equals("")){
            Toast.makeText(ChangespecificationActivity.this,"请输入名称",Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("mName",mName.getText().toString());
        intent.putExtra("money",money.getText().toString());
        // Uses result code 1 rather than RESULT_OK, so the caller must match on 1 to read the
        // extras.
        setResult(1,intent);
        finish();
    }
}
