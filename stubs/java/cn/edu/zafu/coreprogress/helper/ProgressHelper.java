/*
 * Stand-in for the coreprogress library (not served): wraps an okhttp RequestBody so that the
 * bytes it writes are counted and a UIProgressListener is told the progress (on the main thread).
 */
package cn.edu.zafu.coreprogress.helper;

import java.io.IOException;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressHelper {

    /** Returns a body that writes requestBody and reports each chunk written to listener. */
    public static RequestBody addProgressRequestListener(final RequestBody requestBody,
                                                         final UIProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long contentLength = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long bytesWritten;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        bytesWritten += byteCount;
                        listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                    }
                });
                requestBody.writeTo(counting);
                counting.flush();
            }
        };
    }
}
