/*
 * Wraps an Apache HttpEntity so that sending the body reports progress. writeTo hands the wrapped
 * entity a counting stream, which passes each write through and then calls the listener with the
 * running byte total.
 */
package cn.drasato.ispeaking.net;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an upload body and tells the listener, after every write, how many bytes of it have been
 * written so far (on the thread that sends the request).
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {

    public interface ProgressListener {
        void transferred(long transferedBytes);
    }

    private final ProgressListener listener;

    public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
        super(entity);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made for each writeTo call, so a body written twice starts counting
        // again from zero.
        wrappedEntity.writeTo(new CountingOutputStream(outstream, listener));
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        /**
         * FilterOutputStream's own array write goes through write(int) one byte at a time. This
         * override sends the whole block at once and reports it once.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            transferred += len;
            // Reported after the bytes are passed on, as a running total: writes of 4096 and then
            // 1000 report 4096, then 5096.
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
