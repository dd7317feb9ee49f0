// Stand-in for the Rong IM 2.x SDK (not served): the "camera" tool of a chat's input bar. Chat
// screens open nothing here, so it only marks that private chats offer the camera.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
