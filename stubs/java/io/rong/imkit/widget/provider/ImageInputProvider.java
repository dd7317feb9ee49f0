// Stand-in for the Rong IM 2.x SDK (not served): the "picture" tool of a chat's input bar. Chat
// screens open nothing here, so it only marks that private chats offer pictures.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
