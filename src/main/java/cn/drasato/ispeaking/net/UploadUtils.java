/*
 * Uploads audio files with text fields as one multipart POST on a shared DefaultHttpClient,
 * reporting percent progress and the outcome through ProgressCallback. The call blocks until the
 * server answers, so it must run off Android's main thread. A 200 reply's body goes to success;
 * any other status or a caught exception ends in faile.
 */
package cn.drasato.ispeaking.net;

import cn.drasato.ispeaking.utils.Lg;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadUtils {
    static HttpClient httpclient = new DefaultHttpClient();

    public static void uploadFile(String url, List<File> files, HashMap<String, String> paramMap, List<String> audiotimes, final ProgressCallback progressCallback) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // paramMap, audiotimes and files are iterated without null checks, so all three must be
        // non-null.
        Iterator<Map.Entry<String, String>> iter = paramMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            builder.addTextBody(key, val);
            Lg.e("---key--val-", key + "-------" + val);
        }

        for (String time : audiotimes) {
            // Each duration becomes a separate part under the same array-style name, in list
            // order.
            builder.addTextBody("aduioTimes[]", time);
        }

        for (File file : files) {
            // Every file is sent as audio/wav under the same fileData key, whatever its real
            // format.
            FileBody fileBody = new FileBody(file, file.getName(), "audio/" + "wav", "utf-8");
            //fileData是提交到服务器的Key值
            builder.addPart("fileData", fileBody);
        }

        HttpEntity entity = builder.build();
        final long totalSize = entity.getContentLength();
        ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(entity, new ProgressOutHttpEntity.ProgressListener() {
            @Override
            public void transferred(long transferedBytes) {
                Lg.e("-----transferedBytes------", transferedBytes + "--------" + totalSize);
                // Multiplying before dividing keeps the long arithmetic from truncating to 0: 512
                // of 2048 bytes gives 100 * 512 / 2048 = 25.
                progressCallback.setProcess((int) (100 * transferedBytes / totalSize));
            }
        });

        HttpPost httpPost = new HttpPost(url);

        httpPost.setEntity(progressHttpEntity);
        try {
            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                Lg.e("-----getStatusCode()---", httpResponse.getStatusLine().getStatusCode() + "");

                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity resEntity = httpResponse.getEntity();

                    progressCallback.success(EntityUtils.toString(resEntity));
                    // Returning here skips the faile call at the end.
                    return;
                }
                // Consuming the body releases the connection so the shared client can reuse it.
                EntityUtils.consume(httpResponse.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (ConnectTimeoutException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
        // Reached after a non-200 status or any caught exception.
        progressCallback.faile();

    }

    public interface ProgressCallback {
        public void setProcess(int process);

        public void success(String resBody);

        public void faile();
    }

}
