package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    /**
     * Changed before super.bindView, so the base class draws the row with the REMIND_ONLY unread
     * style; other types pass through untouched.
     */
    protected void bindView(View v, int position, UIConversation data) {
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION))
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);

        super.bindView(v, position, data);
    }
}
