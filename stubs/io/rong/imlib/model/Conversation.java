package io.rong.imlib.model;

import java.util.Locale;

/**
 * Stand-in for the RongCloud IM library (IMLib 2.x): only holds the conversation types.
 */
public class Conversation {

    private Conversation() {
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        /** The type's name in conversation Uris, e.g. "private" or "app_public_service". */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
