/*
 * Lets the user name and save a set of recorded answer segments: the screen shows the question
 * image and a name field prefilled with the current date. Either save button uploads every segment
 * listed in the "audioMap" extra as one multipart POST. The OkHttp callback runs off the main
 * thread, so it only forwards the response or the failure to the handler. The handler updates the
 * progress dialog and, a second after success, opens the share screen or the answer list depending
 * on the isshare flag set by uploadAudio. Leaving by the back key, back press or the toolbar's
 * left view first asks to confirm discarding, and onDestroy deletes the recording folder named by
 * the "date" extra.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.edu.zafu.coreprogress.helper.ProgressHelper;
import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.square.ClearEditText;
import cn.drasato.ispeaking.ui.view.FirstTipWindow;
import cn.drasato.ispeaking.ui.view.UploadAudioProgress;
import cn.drasato.ispeaking.utils.AppUtils;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.tools.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PartTwoSaveActivity extends BaseActivity {
    ClearEditText audio_file_name;
    /**
     * Name of the subfolder under the answer cache path that holds this recording's segment files;
     * used both to build upload paths and to delete the folder in onDestroy.
     */
    String date;
    UploadAudioProgress uploadAudioProgress;
    /**
     * Exam record id returned by a successful upload; it stays at its previous value (0 at first)
     * if the response cannot be parsed, and is passed to the share screen as a string.
     */
    int exid=0;
    FirstTipWindow firstTipWindow;
    String title;
    /**
     * Segment key to duration in milliseconds; each key is also the base name of a .mp3 file in
     * the date folder.
     */
    HashMap<String, Long> map;
    /**
     * Shared by every instance; timeouts of 1000 minutes on connect, read and write keep long
     * audio uploads from being cut off by the client.
     */
    private static final OkHttpClient client = new OkHttpClient().newBuilder()
            .connectTimeout(1000, TimeUnit.MINUTES)
            .readTimeout(1000, TimeUnit.MINUTES)
            .writeTimeout(1000, TimeUnit.MINUTES)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_part_two_save);
        super.onCreate(savedInstanceState);
        uploadAudioProgress = new UploadAudioProgress(this);
    }


    @Override
    public void initViews() {
        super.initViews();
        firstTipWindow = new FirstTipWindow(this);
        // Extras: "url" is the question image, "name" the title, "date" the recording folder and
        // "audioMap" the segment durations; uploadAudio iterates the map directly, so the caller
        // must supply it.
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("name");
        date = getIntent().getStringExtra("date");
        map = (HashMap<String, Long>) getIntent().getSerializableExtra("audioMap");
        super.initTitleView(R.mipmap.toolbar_back, title, 0, null);


        ImageView answer_imag = (ImageView) findViewById(R.id.answer_imag);
        ImageLoaderManager.disPlayImage(this, url, R.mipmap.answer_image_holer, answer_imag);

        audio_file_name = (ClearEditText) findViewById(R.id.audio_file_name);
        // Tapping the field brings back the cursor and clear icon, which are hidden once the
        // default name is set, and places the caret after the last character.
        audio_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audio_file_name.setCursorVisible(true);
                audio_file_name.setClearIconVisible(true);
                audio_file_name.setSelection(audio_file_name.getText().length());
            }
        });

        // The default name is the current time formatted by DateUtils; it is sent, trimmed, as the
        // "name" form field.
        audio_file_name.setText(DateUtils.getDate(System.currentTimeMillis()));
        audio_file_name.setCursorVisible(false);
        audio_file_name.setClearIconVisible(false);

        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        Button save_only = (Button) findViewById(R.id.save_only);
        save_only.setOnClickListener(this);
        // The save tip keeps appearing until the user taps it once; that tap stores false under
        // isFirstSaveStart, so later visits skip it.
        boolean isFirstStart = (boolean) SPUtils.get(this, ConstantConfig.isFirstSaveStart, true);
        if (isFirstStart){
            final ImageView imageView = firstTipWindow.getTipImageView();

            // Posted so it runs after layout, when getLeft of the name field is measured; the tip
            // image is then aligned with the field's left edge and placed 216dp from the top.
            audio_file_name.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageResource(R.mipmap.part_save_tip);
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    p.setMargins(audio_file_name.getLeft(), DensityUtil.dip2px(PartTwoSaveActivity.this,216), 0, 0);
                    imageView.setLayoutParams(p);

                    firstTipWindow.getTipContainerView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SPUtils.put(PartTwoSaveActivity.this, ConstantConfig.isFirstSaveStart,false);
                            firstTipWindow.close();
                        }
                    });
                    firstTipWindow.show();
                }
            });

        }

    }


    @Override
    public void onClick(View v) {
        // Both save buttons upload only when isLogin passes; save routes to the share screen
        // afterwards and save_only to the answer list.
        if (v.getId() == R.id.save_only) {
            if (isLogin()) {
                uploadAudio(false);
            }

        } else if (v.getId() == R.id.left_view) {
            showExistDialog();
        } else if (v.getId() == R.id.save) {
            if (isLogin()) {
                uploadAudio(true);
            }

        }

    }


    @Override
    public void onBackPressed() {
        showExistDialog();

    }

    /**
     * Discarding finishes the activity, which leads to onDestroy and deletes the recorded files;
     * cancel only closes the dialog.
     */
    private void showExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认放弃当前录音吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Consumes the back key so the confirmation dialog appears instead of the default finish;
     * other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == event.KEYCODE_BACK) {
            showExistDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    /**
     * Set at the start of each upload and read only in the delayed success runnable, so the most
     * recently pressed button decides the destination.
     */
    boolean isshare;
    /**
     * Created on the main thread, so its messages run there: what 1 carries the response text, 2 a
     * progress percentage and 3 a network failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String infoStr = (String) msg.obj;
                // On success, result.exId and result.nowIntegralFlag are read; if parsing throws,
                // the success toast is skipped but navigation still happens with exid unchanged.
                if (GsonUtils.isSuccess(infoStr)) {
                    try {
                        JSONObject resoult = new JSONObject(infoStr).getJSONObject("result");
                        exid = resoult.getInt("exId");
                        String nowIntegralFlag = resoult.getString("nowIntegralFlag");
                        uploadAudioProgress.success(nowIntegralFlag);
                        XTosat.show(PartTwoSaveActivity.this, "保存成功", Toast.LENGTH_SHORT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The one-second delay leaves the success state visible before the dialog
                    // closes and this activity is removed from XActivityManager.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadAudioProgress.close();
                            if (isshare) {
                                XActivityManager.getInstance().removeActivity(PartTwoSaveActivity.this);
                                Intent i = new Intent(PartTwoSaveActivity.this, ForwardShareCenterActivity.class);
                                i.putExtra("imageurl", getIntent().getStringExtra("url"));
                                i.putExtra("pid", getIntent().getStringExtra("pid"));
                                i.putExtra("speakType", getIntent().getStringExtra("speakType"));
                                i.putExtra("isSaveAudio", true);
                                i.putExtra("zipurl", getIntent().getStringExtra("zipurl"));
                                i.putExtra("name", title);
                                i.putExtra("teacherId", (String) SPUtils.get(PartTwoSaveActivity.this, ConstantConfig.teacherId, "0"));
                                i.putExtra("nickName", (String) SPUtils.get(PartTwoSaveActivity.this, "nickname", "-1"));
                                i.putExtra("uid", (String) SPUtils.get(PartTwoSaveActivity.this, "uid", "-1"));
                                i.putExtra("pusetype", getIntent().getStringExtra("pusetype"));
                                i.putExtra("exid", exid + "");
                                startActivity(i);
                            } else {
                                XActivityManager.getInstance().removeActivity(PartTwoSaveActivity.this);
                                Intent i = new Intent(PartTwoSaveActivity.this, AnswerListActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing
                                // AnswerListActivity in the task and drops the screens above it.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("pid", getIntent().getStringExtra("pid"));
                                i.putExtra("name", title);
                                i.putExtra("zipurl", getIntent().getStringExtra("zipurl"));
                                i.putExtra("speakType", getIntent().getStringExtra("speakType"));
                                i.putExtra("pusetype", getIntent().getStringExtra("pusetype"));
                                i.putExtra("imageurl", getIntent().getStringExtra("url"));

                                i.putExtra("isTherejx", getIntent().getStringExtra("IsTherejx"));
                                startActivity(i);
                            }
                        }
                    }, 1000);

                } else {
                    // A failure reported by the server shows its "info" text, or a generic retry
                    // message if the body is not JSON.
                    uploadAudioProgress.close();
                    try {
                        String info = new JSONObject(infoStr).optString("info");
                        XTosat.show(PartTwoSaveActivity.this, info, Toast.LENGTH_SHORT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        XTosat.show(PartTwoSaveActivity.this, "语音上传失败，请重新再试", Toast.LENGTH_SHORT);
                    }
                }
            } else if (msg.what == 2) {
                int process = (int) msg.obj;
                uploadAudioProgress.onProgress(process);
            } else if (msg.what == 3){
                uploadAudioProgress.close();
                XTosat.show(PartTwoSaveActivity.this, "语音上传失败，请重新再试", Toast.LENGTH_SHORT);
            }
        }
    };


    /**
     * Builds the request in the order it is sent: the sorted segments become files and per-segment
     * seconds, form fields are added, and the header values are appended to the URL as a query
     * string.
     */
    private void uploadAudio(boolean isshare) {
        this.isshare = isshare;
        uploadAudioProgress.show();
        HashMap<String, String> rp = new HashMap<>();
        List<File> files = new ArrayList<>();
        List<String> audiotimes = new ArrayList<>();
        int allAudioTime = 0;
        String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
        List<Map.Entry<String, Long>> infoIds =
                new ArrayList<Map.Entry<String, Long>>(map.entrySet());

        // Keys are compared as strings, so files and durations go out in key order; for example,
        // keys "2", "1", "3" become 1, 2, 3. Both lists are filled in the same loop, so they stay
        // index-aligned.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
        for (int i = 0; i < infoIds.size(); i++) {
            Map.Entry<String, Long> entry = infoIds.get(i);
            String order = entry.getKey();
            // Milliseconds are truncated to whole seconds: 4500 and 3200 give "4" and "3", and the
            // duration field totals 7, the sum of the truncated values.
            long time = entry.getValue() / 1000;
            audiotimes.add(time + "");
            // The file is listed whether or not it exists on disk; its contents are read only when
            // the request body is written.
            File fi = new File(audioFilePath, order + ".mp3");
            Lg.e("name------", fi.getAbsolutePath());
            try {
                files.add(fi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            allAudioTime += time;
            Lg.i("--order---", order + "------" + time);
        }
        rp.put("UID", (String) SPUtils.get(this, "uid", ""));
        rp.put("name", audio_file_name.getText().toString().trim());
        rp.put("pid", getIntent().getStringExtra("pid"));
        rp.put("duration", allAudioTime + "");


        // These values are not sent as HTTP headers but encoded into the query string by getUrl;
        // token, udid and version are percent-encoded here because getUrl appends values as given.
        Map<String, String> heads = new HashMap<>();
        heads.put("platform", "Android");
        heads.put("token", Uri.encode((String) SPUtils.get(this, "token", "-1")));
        heads.put("udid", Uri.encode(AppUtils.getImei(this)));
        heads.put("version", Uri.encode(AppUtils.getVersionName(this)));
        heads.put("loginApp", "1");

        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.e("TAG", "bytesWrite:" + bytesWrite);
                Log.e("TAG", "contentLength" + contentLength);
                Log.e("TAG", 100 * bytesWrite / contentLength + " % done ");
                Log.e("TAG", "done:" + done);
                Log.e("TAG", "================================");
                //ui层回调
                uploadAudioProgress.onProgress((int) (100 * bytesWrite / contentLength));
            }

            //上传开始
            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);

            }

            //上传完成
            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);

            }
        };
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : rp.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.addFormDataPart(key, value);
        }
        // Each segment's seconds value goes under the same repeated field name, one part per
        // segment in sorted order.
        for (String audioTime : audiotimes) {
            builder.addFormDataPart("aduioTimes[]", audioTime);
        }
        for (File file : files) {
            //TODO 根据文件的后缀名，获得文件类型
            builder.addFormDataPart("fileData", file.getName(), RequestBody.create(MediaType.parse("audio/wav"), file));
        }
        RequestBody requestBody = builder.build();
        // ProgressHelper wraps the body so that each write reports to the listener, which drives
        // the progress dialog.
        Request request = new Request.Builder()
                .url(getUrl(UrlConfig.addExamInfoAndFile, heads))
                .post(ProgressHelper.addProgressRequestListener(requestBody, uiProgressRequestListener))
                .build();
        // enqueue runs these callbacks on an OkHttp thread; both paths only post to the handler,
        // which does all UI work.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full here, off the main thread, whatever the HTTP status;
                // the handler decides success from its content.
                String infoStr = response.body().string();
                Log.e("TAG", infoStr);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = infoStr;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Appends the entries of paraMap to url as a query string.
     */
    public static String getUrl(String url, Map<String, String> paraMap) {
        // With a null or empty map, the URL comes back unchanged apart from trimming. Otherwise
        // keys follow the map's iteration order, so {a=1, b=2} can give url?a=1&b=2 or
        // url?b=2&a=1; keys and values are appended without encoding.
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(url);
        if (paraMap != null) {
            Iterator<String> iterator = paraMap.keySet().iterator();
            boolean isFirst = true;
            while (iterator.hasNext()) {
                String key = iterator.next();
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

    @Override
    protected void onDestroy() {
        // Deletes the segment folder whenever the activity is destroyed, whether after a
        // successful upload or a discard.
        super.onDestroy();
        String audioFilePath = CacheManager.getInstance().getAnswerFilePath() + "/" + date;
        FileUtils.clearFiles(audioFilePath);

    }
}
