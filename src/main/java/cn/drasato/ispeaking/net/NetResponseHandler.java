/*
 * Relays one AsyncHttpClient request's events to a NetDataCallBack and, when caching is on, saves
 * successful JSON replies to disk. The constructor joins the parameter values into ps exactly as
 * NetDataManager.getRequestParams does. As a result, the file written here, named by the MD5 of
 * the last URL path segment plus ps, is the one readCacheJson later finds. Bodies are decoded as
 * UTF-8 in both the success and failure paths.
 */
package cn.drasato.ispeaking.net;

import android.content.Context;
import android.widget.Toast;

import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.MD5Tool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class NetResponseHandler extends AsyncHttpResponseHandler {
    private final String TAG = getClass().getSimpleName() + "网络请求";
    /**
     * This stays empty when parameters is null, so the key is the URL's last segment alone.
     */
    private String ps = "";
    private NetDataCallBack callBack;
    private Context context;
    private String url;
    private boolean isCache;
    HashMap<String, String> parameters;

    public NetResponseHandler(Context context, String url, HashMap<String, String> parameters, boolean isCache, NetDataCallBack callBack) {
        super();
        this.callBack = callBack;
        this.context = context;
        this.url = url;
        this.parameters = parameters;
        this.isCache = isCache;
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            Set<Map.Entry<String, String>> set = parameters.entrySet();
            for (Map.Entry<String, String> entry : set) {
                sb.append(entry.getValue());
                // 不在日志中输出登录 token
                Lg.i("request参数", "key=" + entry.getKey() + "-------value="
                        + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
            }
            ps = sb.toString();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        callBack.requestStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        callBack.requestStop();
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        Lg.i("bytesWritten----", bytesWritten + "");
        Lg.i("totalSize----", totalSize + "");
        // Forwards byte counts so callers can show upload or download progress.
        callBack.onProgress(bytesWritten, totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
        try {
            // An empty or missing body produces no success callback; requestStop still follows
            // from onFinish.
            if (bytes != null && bytes.length > 0) {
                String resoult = new String(bytes, "UTF-8");
                Lg.i(TAG + "请求返回的值", resoult + "-----------");
                // The caller is notified before caching, so an exception thrown from
                // requestStringSuccess lands in the catch below and skips the cache write.
                callBack.requestStringSuccess(resoult);
                if (isCache) {

                    // Only replies that GsonUtils.isSuccess accepts are cached, so error replies
                    // do not overwrite a good cached copy.
                    if (GsonUtils.isSuccess(resoult)) {
                        //缓存
                        String cacheFilePath = CacheManager.getInstance().getJsonCacheFile();
                        File uidCacheFile = new File(cacheFilePath);
                        if (!uidCacheFile.exists()) {
                            uidCacheFile.mkdirs();
                        }
                        int lastIndex = url.lastIndexOf("/");
                        String name = url.substring(lastIndex + 1) + ps;
                        String fileName = cacheFilePath + "/" + MD5Tool.Md5(name);
                        Lg.i("save---", fileName);
                        FileUtils.object2File(resoult, fileName);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          byte[] bytes, Throwable throwable) {
        // Shown for every failure, HTTP error statuses included, not only timeouts.
        Toast.makeText(context, "网络超时，请稍候重试。", Toast.LENGTH_LONG).show();
        String resoult = "";
        if (bytes != null && bytes.length > 0) {
            try {
                resoult = new String(bytes, "UTF-8");
                Lg.i(TAG, resoult + "----------");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // resoult is "" when the server sent no body.
        callBack.requestFaile(statusCode, resoult);
    }
}
