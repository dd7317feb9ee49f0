// Stand-in for the Rong IM 2.x SDK (not served): a chat; only its type is used.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE
    }
}
