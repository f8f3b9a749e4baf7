/*
 * Opens a single conversation screen for the ConversationFragment declared in its layout. The
 * screen title comes from the "title" query parameter of the intent's data uri. The "targetId"
 * parameter and the current user's id are read from the same places.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.utils.ActionTheme;

import io.rong.imkit.fragment.ConversationFragment;

public class ChatingActivity extends BaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionTheme.StatusBarLightMode(this);
        setContentView(R.layout.activity_chating);
        initView();
        setListeners();
    }

    private void initView() {
     String  userId  = DataState.getInstance().getClientUserInfo().getId();//当前用户的id
        //title是聊天窗口的标题
        String targetId = getIntent().getData().getQueryParameter("targetId");//销售人员id
        setTitle( getIntent().getData().getQueryParameter("title"));
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setListeners() {

    }
}
