/*
 * Singleton front for GET and POST requests on one shared AsyncHttpClient, with an optional
 * on-disk JSON cache. The HashMap overloads go through getRequestParams. That method adds the
 * common platform, token, device and version fields when isIspeaking, and serves any cached JSON
 * first when isCache. It returns null when offline, and then no request is sent. Responses go to a
 * NetResponseHandler built from the same mutated map, so it derives the same cache key and can
 * store successful bodies for the next cached read. Timeouts are applied when getInStance first
 * creates the instance.
 */
package cn.drasato.ispeaking.net;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.utils.AppUtils;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.NetUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.MD5Tool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public class NetDataManager {
    private static final String TAG = NetDataManager.class.getSimpleName();

    private static NetDataManager dataManager = null;

    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Connect and response timeouts are in milliseconds, 30 s each, and are set on the client in
     * getInStance.
     */
    private static int connectTimeout = 30 * 1000;
    private static int responseTimeout = 30 * 1000;

    private NetDataManager() {
    }

    public static NetDataManager getInStance() {
        if (dataManager == null) {
            dataManager = new NetDataManager();
            client.setConnectTimeout(connectTimeout);
            client.setResponseTimeout(responseTimeout);
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(
                    SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }
        return dataManager;
    }


    public void getData(Context context, String url, HashMap<String, String> parameters,
                        boolean isIspeaking, boolean isCache, final NetDataCallBack callBack) {
        RequestParams params = getRequestParams(context, url, parameters, isIspeaking, isCache, callBack);
        // A null params means offline; the toast and requestStop have already happened.
        if (params != null) {
            Lg.i("请求url---", url);
            client.get(context, url, params, new NetResponseHandler(context, url, parameters, isCache, callBack));
        }
    }

    /**
     * Key example: url ".../api/list" with values "1" and "20" gives MD5("list120"), the name
     * NetResponseHandler writes. The cached body then reaches requestStringSuccess before the
     * network reply, which may deliver a second, fresh one.
     */
    private void readCacheJson(Context context, String ps, String url, final NetDataCallBack callBack) {
        String cacheFilePath = CacheManager.getInstance().getJsonCacheFile();
        File uidCacheFile = new File(cacheFilePath);
        if (!uidCacheFile.exists()) {
            uidCacheFile.mkdirs();
        }
        Lg.e("------", FileUtils.ifHasCacheFie(uidCacheFile, ps, url) + "-----");
        if (FileUtils.ifHasCacheFie(uidCacheFile, ps, url)) {
            //缓存
            int lastIndex = url.lastIndexOf("/");
            String name = url.substring(lastIndex + 1) + ps;
            name = MD5Tool.Md5(name);
            String fileName = cacheFilePath + "/" + name;
            Lg.e("------", fileName);
            String jsonString = FileUtils.file2Object(fileName);
            callBack.requestStringSuccess(jsonString);
        }
    }

    public void postData(Context context, String url, HashMap<String, String> parameters,
                         boolean isIspeaking, boolean isCache, final NetDataCallBack callBack) {
        RequestParams params = getRequestParams(context, url, parameters, isIspeaking, isCache, callBack);
        if (params != null) {
            Lg.i("请求url---", url);
            client.post(context, url, params, new NetResponseHandler(context, url, parameters, isCache, callBack));
        }
    }

    /**
     * This variant takes prepared RequestParams and puts the common fields into the URL query
     * instead of the body; nothing is sent and no callback fires when parameters is null.
     */
    public void postData(Context context, String url, RequestParams parameters,
                         boolean isIspeaking, boolean isCache, final NetDataCallBack callBack) {
        if (!NetUtils.isConnected(context)) {
            XTosat.showShort(context, R.string.net_error);
            callBack.requestStop();
        } else {
            if (client != null&&parameters!=null) {
                if (isIspeaking) {
                    HashMap<String, String> res = new HashMap<String, String>();
                    res.put("platform", "Android");
                    res.put("token", encodeValue((String) SPUtils.get(context, "token", "-1")));
                    res.put("udid", encodeValue(AppUtils.getImei(context)));
                    res.put("version", encodeValue(AppUtils.getVersionName(context)));
                    res.put("loginApp", "1");
                    // The handler gets this extended url with null parameters, so any cache key it
                    // writes comes from the last path segment including the query string.
                    url = getUrl(url, res);
                }
                Lg.i("--RequestParams----", parameters.toString());
                Lg.i("请求url---", url);
                client.post(context, url, parameters, new NetResponseHandler(context, url, null, isCache, callBack));
            }
        }
    }

    private static String encodeValue(String value) {
        // A null value stays null, and getUrl then writes it as the text "null"; UTF-8 is always
        // supported, so the catch is only formal.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String getUrl(String url, Map<String, String> paraMap) {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(url);
        if (paraMap != null) {
            boolean isFirst = true;
            for (String key : paraMap.keySet()) {
                String value = paraMap.get(key);
                if (isFirst) {
                    mBuffer.append("?");
                    isFirst = false;
                } else {
                    mBuffer.append("&");
                }
                mBuffer.append(key + "=" + value);
            }
        }
        return mBuffer.toString().trim();
    }

    @Nullable
    private RequestParams getRequestParams(Context context, String url, HashMap<String, String> parameters, boolean isIspeaking, boolean isCache, final NetDataCallBack callBack) {
        RequestParams params = null;
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            if (isIspeaking) {
                parameters.put("platform", "Android");
                parameters.put("token", (String) SPUtils.get(context, "token", "-1"));
                parameters.put("udid", AppUtils.getImei(context));
                parameters.put("version", AppUtils.getVersionName(context));
                parameters.put("loginApp", "1");
            }
            Set<Map.Entry<String, String>> set = parameters.entrySet();
            for (Map.Entry<String, String> entry : set) {
                // Values are joined with no separator in the map's iteration order; this string is
                // the cache key suffix, so NetResponseHandler must see the same map unchanged.
                sb.append(entry.getValue());
                // 不在日志中输出登录 token
                Lg.i("request参数", "key=" + entry.getKey() + "-------value="
                        + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
            }
        }

        String ps = sb.toString();

        // The cache is read before the connectivity check, so offline callers still get cached
        // data, followed by requestStop without requestStart.
        if (isCache) {
            readCacheJson(context, ps, url, callBack);
        }
        if (!NetUtils.isConnected(context)) {
            XTosat.showShort(context, R.string.net_error);
            callBack.requestStop();
        } else {
            if (client != null)
                params = new RequestParams(parameters);
        }
        return params;
    }

    public void cancelAllRequests(Context context) {
        // Cancels every request on the shared client, interrupting running ones, not only those
        // started with this context.
        client.cancelAllRequests(true);
        client.cancelRequests(context, true);
    }

}
