/*
 * No-op callbacks; subclasses override only those their ImageLoaderManager load method calls.
 */
package cn.drasato.ispeaking.imagecatch;

import java.io.File;

public abstract class LoadImageComplete {

    public void onComplete() {
    }

    public void onFaie() {
    }

    public void onComplete(File fle) {

    }
}
