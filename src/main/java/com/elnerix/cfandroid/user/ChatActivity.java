/*
 * Shows the signed-in user's conversation list. onCreate sets the layout and status bar, starts a
 * RongIM connection with a stored token, then configures the list fragment declared in the layout.
 * The connection is asynchronous, so initView runs before its callback arrives. On success the
 * callback registers the cached user's id, nickname and avatar with RongIM. Both failure callbacks
 * only log.
 */
package com.elnerix.cfandroid.user;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ConversationListAdapterEx;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.SPUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ChatActivity extends BaseActivty {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up the list fragment that
        // this layout declares.
        setContentView(R.layout.activity_chat);
        ActionTheme.StatusBarLightMode(this);
        // connect only starts the connection; the list is configured right after, without waiting
        // for onSuccess.
        token();
        initView();
        setListeners();
    }

    private void initView() {
        setTitle("聊天列表");
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
      fragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                .build();
        fragment.setUri(uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void token() {
        // The token is read under the key "rongyuntoken"; when nothing is stored, an empty string
        // is passed to connect.
        RongIM.connect(SPUtils.getString("rongyuntoken", ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("TalkingFragment",  " tooken error");
            }
            @Override
            public void onSuccess(String userId) {
                // The profile comes from DataState's cached user, so that user must already be
                // loaded when the connection succeeds.
                ClientUserInfo clientUserInfo = DataState.getInstance().getClientUserInfo();
                RongIM.getInstance().setCurrentUserInfo(new UserInfo(clientUserInfo.getId(), clientUserInfo.getNickname(),Uri.parse(clientUserInfo.getHeadImg())));
                // Asks RongIM to carry this user info along with outgoing messages.
                RongIM.getInstance().setMessageAttachedUserInfo(true);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TalkingFragment", "" + errorCode);
            }
        });

    }


    private void setListeners() {

    }
}
