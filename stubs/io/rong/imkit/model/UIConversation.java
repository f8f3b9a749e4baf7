package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM kit (IMKit 2.x): one row of the conversation list.
 */
public class UIConversation {

    private Conversation.ConversationType conversationType;
    private UnreadRemindType unreadType;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }

    /** How unread messages of the conversation are shown. */
    public enum UnreadRemindType {
        REMIND_ONLY
    }
}
