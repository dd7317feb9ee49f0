// Stand-in for the Rong IM 2.x SDK (not served): the chat kit's context, made by RongIM.init.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /** Null before RongIM.init. */
    public static synchronized RongContext getInstance() {
        return instance;
    }
}
