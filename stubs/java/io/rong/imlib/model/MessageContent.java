// Stand-in for the Rong IM 2.x SDK (not served): the body of a chat message.
package io.rong.imlib.model;

public abstract class MessageContent {
}
