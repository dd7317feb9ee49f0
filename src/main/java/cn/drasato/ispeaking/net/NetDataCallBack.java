/*
 * Receives a NetDataManager request's lifecycle: start and stop bracket it, success delivers the
 * body text (possibly a cached copy first), and failure delivers the status and body.
 */
package cn.drasato.ispeaking.net;

public abstract class NetDataCallBack {

    /**
     * 请求开始
     */
    public abstract void requestStart();
    /**
     * 请求结束
     */
    public abstract void requestStop();
    /**
     * 请求成功返回json
     */
    public abstract void requestStringSuccess(String json);

    /**
     * 请求失败
     */
    public abstract void requestFaile(int statusCode, String json);

    /**
     * 请求进度回调
     */
    public void onProgress(long bytesWritten, long totalSize) {

    }
}
