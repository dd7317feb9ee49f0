// Stand-in for android-gif-drawable (its native decoder loads only on Android): shows the GIF's
// first frame and reads the frames' delays for the animation's duration.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows only the GIF's first frame as a bitmap, unlike the library's GifDrawable, which decodes
 * and draws every frame.
 */
public class GifDrawable extends BitmapDrawable implements Animatable {

    private final int duration;
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, read(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] gif) throws IOException {
        super(res, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        if (gif.length < 13 || gif[0] != 'G' || gif[1] != 'I' || gif[2] != 'F') {
            throw new IOException("not a GIF");
        }
        duration = durationOf(gif);
    }

    /** Sum of the frames' delays (graphic control extensions), in ms. */
    private static int durationOf(byte[] gif) {
        int total = 0;
        int p = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        while (p < gif.length) {
            int block = gif[p] & 0xFF;
            if (block == 0x21) {
                if ((gif[p + 1] & 0xFF) == 0xF9) {
                    total += ((gif[p + 4] & 0xFF) | (gif[p + 5] & 0xFF) << 8) * 10;
                }
                p = skipSubBlocks(gif, p + 2);
            } else if (block == 0x2C) {
                int flags = gif[p + 9] & 0xFF;
                p += 10 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
                p = skipSubBlocks(gif, p + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] gif, int p) {
        while (p < gif.length && gif[p] != 0) {
            p += (gif[p] & 0xFF) + 1;
        }
        return p + 1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void start() {
        // Only sets the flag that isRunning returns; nothing animates, whereas the library's start
        // plays the animation.
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
