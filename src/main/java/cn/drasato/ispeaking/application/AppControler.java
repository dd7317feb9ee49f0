/*
 * Application class that sets up the app's process-wide services and routes push, location and
 * chat events into the UI. On every process start, onCreate installs leak watching (when enabled),
 * a default crash handler and push plus feedback through initUm. Only in the main process does
 * init then start location updates, the cache, DemoContext and RongIM, register the chat hooks in
 * onterInit, and connect chat when a uid is stored. Location results return through update(), push
 * tokens are posted to the server, and chat connection results land in isConnect.
 */
package cn.drasato.ispeaking.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.view.View;

import cn.melritra.umeng.UmengManager;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.exception.DefaultExceptionHandler;
import cn.drasato.ispeaking.net.Executor;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.MyLocationListener;
import cn.drasato.ispeaking.ui.highfrequency.answer.ShareDetailActivity;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.questionbank.ArticeDetailActivity;
import cn.drasato.ispeaking.ui.rongyun.CImageMessageItemProvider;
import cn.drasato.ispeaking.ui.rongyun.CRichContentMessageItemProvider;
import cn.drasato.ispeaking.ui.rongyun.CuVoiceMessageItemProvider;
import cn.drasato.ispeaking.ui.rongyun.DemoContext;
import cn.drasato.ispeaking.ui.rongyun.MyTextMessageItemProvider;
import cn.drasato.ispeaking.ui.rongyun.PhotoActivity;
import cn.drasato.ispeaking.ui.rongyun.UserInfos;
import cn.drasato.ispeaking.ui.setting.UmengFeedBackActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.drasato.ispeaking.tools.CacheManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppControler extends Application implements MyLocationListener.UpdateCity {
    /**
     * Set only when ConstantConfig.isWatch is on; otherwise it stays null.
     */
    private RefWatcher refWatcher;
    /**
     * Action of the ordered broadcast sent once for each received chat message.
     */
    public static final String SHUTTLE_ACTION = "cn.drasato.ispeaking.shuttle";
    /**
     * Last city reported through update(); empty until the first location callback.
     */
    protected String city = "";
    public BDLocationListener myListener;
    /**
     * Set to true by a successful RongIM connect and to false by a connect error; an incorrect
     * token leaves it unchanged.
     */
    public boolean isConnect;
    public LocationClient mLocationClient;
    private static final String TAG = "APPCONTROLER";

    @Override
    public void onCreate() {
        super.onCreate();
        if (ConstantConfig.isWatch) {
            refWatcher = LeakCanary.install(this);
        }

        // Until this assignment, getInstance() and getContext() return null.
        sContext = this;

        // Installed in every process and before initUm, so uncaught exceptions thrown during the
        // rest of startup reach this handler.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
                getApplicationContext()));
        // Runs in every process of the app, unlike init().
        initUm();


        // The main process carries the package name, so a process with any other name skips
        // init(); a null process name also skips it.
        if (getApplicationInfo().packageName
                .equals(getCurProcessName(getApplicationContext()))) {
            init();
        }
    }


    private static AppControler sContext;

    /**
     * Returns the same static instance as getContext().
     */
    public static AppControler getInstance() {
        return sContext;
    }

    /**
     * Registers MyLocationListener with this object as its UpdateCity, so each result reaches
     * update(). Requests high-accuracy fixes in bd09ll coordinates with address, semantic
     * description and POI list.
     */
    private void initLocation() {
        myListener = new MyLocationListener(this);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // In milliseconds: 1000 asks for a fix about once per second while the client runs.
        int span = 1000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);

        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Returns null whenever isWatch is off, so callers must handle null. The context's application
     * context must be an AppControler or the cast fails.
     */
    public static RefWatcher getRefWatcher(Context context) {
        RefWatcher watcher = null;
        if (ConstantConfig.isWatch) {
            AppControler application = (AppControler) context.getApplicationContext();
            watcher = application.refWatcher;
        }
        return watcher;
    }

    /**
     * Finds the running process whose pid equals this one and returns its name; returns null when
     * none matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Runs before onCreate, so MultiDex is installed before any library class is loaded there.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static AppControler getContext() {
        return sContext;
    }

    /**
     * Order matters: RongIM.init must come before onterInit, which registers providers and
     * listeners on the initialized RongIM instance.
     */
    private void init() {
        initLocation();
        CacheManager.getInstance().initialize(this);
        DemoContext.init(this);
        RongIM.init(this);
        onterInit();

        // The default "" means no uid is stored; in that case no chat connection is attempted
        // here.
        Object uid = SPUtils.get(this, "uid", "");
        if (!uid.equals("")) {
            initRongyun();
        }

    }

    /**
     * Posts the stored uid and the push device token to UrlConfig.storeDeviceToken. Skipped when
     * no uid is stored, detected by the default "-1" (unlike init(), which uses ""). The callbacks
     * are empty, so the outcome is not used.
     */
    private void storeDeviceToken(final String deviceToken) {
        final HashMap<String, String> map = new HashMap<String, String>();
        final String uid = (String) SPUtils.get(this, "uid", "-1");
        if (!uid.equals("-1")) {
            map.put("uid", uid);
            map.put("deviceToken", deviceToken);
            NetDataManager.getInStance().postData(this,
                    UrlConfig.storeDeviceToken, map, true, false,
                    new NetDataCallBack() {

                        @Override
                        public void requestStringSuccess(String resultStr) {

                        }

                        @Override
                        public void requestFaile(int faileCode,
                                                 String faileString) {

                        }

                        @Override
                        public void requestStart() {

                        }

                        @Override
                        public void requestStop() {

                        }
                    });

        }

    }

    /**
     * Sets up push (at most 5 notifications shown), registers for a device token, installs a
     * custom notification click handler, and turns on feedback sync, audio feedback and feedback
     * push.
     */
    public void initUm() {
        UmengManager.getInstance().initialize();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDisplayNotificationNumber(5);//通知栏最多显示5条
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {

                // A null or empty token is only dropped, not stored.
                if (deviceToken != null && !deviceToken.equals("")) {
                    Lg.e("dev", deviceToken);
                    storeDeviceToken(deviceToken);
                }

            }

            @Override
            public void onFailure(String s, String s1) {
                Lg.e("dev", s + "----" + s1);
            }
        });
        // openActivity keeps the default behaviour; dealWithCustomAction opens a screen chosen by
        // the msgType field of the custom JSON payload.
        UmengNotificationClickHandler mUmengNotificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);


            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                String custom = msg.custom;
                try {
                    JSONObject customJob = new JSONObject(custom);
                    // optString yields "" for a missing key, so a payload without msgType matches
                    // neither branch and only reaches the log.
                    String msgType = customJob.optString("msgType");
                    if (msgType.equals("1001")) {
                        //分享消息的推送
                        String uid = customJob.optString("UID");
                        String exId = customJob.optString("exId");
                        String imageurl = customJob.optString("imageurl");
                        String pid = customJob.optString("pid");
                        String pusetype = customJob.optString("pusetype");
                        String speakType = customJob.optString("speakType");

                        String muid = (String) SPUtils.get(AppControler.this, "uid", "-1");
                        // With no stored uid, muid is "-1", so isMe is true only when the pushed
                        // UID is literally "-1" or equals the stored uid.
                        boolean isMe = uid.equals(muid);
                        Intent i = new Intent(context, ShareDetailActivity.class);
                        i.putExtra("isMe", isMe);
                        i.putExtra("exId", exId);
                        i.putExtra("speakType", speakType);
                        i.putExtra("UID", uid);
                        i.putExtra("pid", pid);
                        i.putExtra("imageurl", imageurl);
                        i.putExtra("pusetype", pusetype);
                        // NEW_TASK is required because the start comes from the Application, not
                        // from an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    } else if (msgType.equals("1004")) {
                        //话题的推送
                        String articleId = customJob.optString("articleId");
                        String articleTitle = customJob.optString("articleTitle");
                        String linkAddress = customJob.optString("linkAddress");
                        Intent i = new Intent(context, ArticeDetailActivity.class);
                        i.putExtra("title", articleTitle);
                        i.putExtra("sharetitle", articleTitle);

                        i.putExtra("articleId", articleId);
                        i.putExtra("linkAddress", linkAddress);
                        i.putExtra("isDryCargo", false);
                        i.putExtra("bookingCourseURL", "");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);

                    }
                } catch (JSONException e) {
                    // Malformed JSON is printed here and execution continues to the log line.
                    e.printStackTrace();
                }


                // Runs whether or not parsing succeeded.
                Lg.d("--exId---", custom + "-----");
            }
        };
        //使用自定义的NotificationHandler处理消息通知
        mPushAgent.setNotificationClickHandler(mUmengNotificationClickHandler);
        FeedbackAgent fb = new FeedbackAgent(this);
        fb.sync();
        fb.openAudioFeedback();
        fb.openFeedbackPush();

        FeedbackPush.getInstance(this).init(UmengFeedBackActivity.class, true);


    }

    /**
     * Re-reads the uid and, when one is stored, runs connect() on the Executor rather than on the
     * calling thread.
     */
    public void initRongyun() {
        Object uid = SPUtils.get(this, "uid", "");
        if (!uid.equals("")) {
            Executor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
        }
    }

    /**
     * Reads the stored rongyunToken (default "") and hands it to RongIM.connect; the outcome
     * arrives later in the callbacks.
     */
    public void connect() {


        Lg.d("rongyun", "----------------");
        String rong = (String) SPUtils.get(this, "rongyunToken", "");
        RongIM.connect(rong, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Lg.d("rongyun", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Lg.d("rongyun", "--userid==" + userid);
                isConnect = true;

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Lg.d("rongyun", "--onError" + errorCode);
                isConnect = false;
            }
        });
    }

    /**
     * Must run after RongIM.init. Registers the user info provider, private-chat input extensions,
     * click handling, the receive listener and the custom message templates.
     */
    private void onterInit() {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                // If DemoContext has no cached entry for this id, a nickname and avatar fetch is
                // started first, and DemoContext's current entry for the id is returned either
                // way.
                UserInfos userInfo1 = DemoContext.getInstance().getUserInfosById(userId);
                if (userInfo1 == null) {
                    DemoContext.getInstance().getNickNameHeadImg(userId);
                }
                return DemoContext.getInstance().getUserInfoById(userId);
            }

        }, true);

        // Replaces the private-chat extensions with exactly two: image picker and camera.
        InputProvider.ExtendProvider[] provider = new InputProvider.ExtendProvider[]{
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };

        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);

        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                if (userInfo != null) {
                    if (userInfo.getName() != null && userInfo.getUserId() != null) {

                        // TeacherIdSPUtils maps a chat user id to a teacher id; the default "0"
                        // means no mapping, which opens MeActivity, while any other value opens
                        // TeacherActivity.
                        String tid = (String) TeacherIdSPUtils.get(context, userInfo.getUserId(), "0");
                        if (tid.equals("0")) {

                            Intent i = new Intent(context, MeActivity.class);
                            i.putExtra("uid", userInfo.getUserId());
                            i.putExtra("nickname", userInfo.getName());
                            context.startActivity(i);

                        } else {

                            Intent i = new Intent(context, TeacherActivity.class);
                            i.putExtra("id", tid);
                            i.putExtra("name", userInfo.getName());
                            context.startActivity(i);
                        }
                    }
                }


                // Returns false in every case, so the click is not reported as handled.
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {

                if (message.getContent() instanceof ImageMessage) {
                    ImageMessage imageMessage = (ImageMessage) message.getContent();
                    Intent intent = new Intent(context, PhotoActivity.class);

                    // Prefers the local file URI and falls back to the remote one; a thumbnail is
                    // added only when present.
                    intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
                    if (imageMessage.getThumUri() != null)
                        intent.putExtra("thumbnail", imageMessage.getThumUri());

                    context.startActivity(intent);

                    // True reports the click as handled.
                    return true;
                } else if (message.getContent() instanceof RichContentMessage) {


                    RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                    String content = richContentMessage.getContent();
                    String url = richContentMessage.getUrl();
                    String extra = richContentMessage.getExtra();
                    Lg.e("content-----", content);
                    Lg.e("ur,l-----", url);
                    Lg.e("extra-----", extra);

                    // The url carries comma-separated fields: 0 exId, 1 UID, 2 speakType, 4 title,
                    // 5 pid, 6 teacherId, 7 imageurl; index 3 is not read. For "a,b,c,d,e,f,g,h",
                    // exId is a, UID is b, title is e and imageurl is h. A null url or fewer than
                    // 8 parts returns false.
                    if (url == null) {
                        return false;
                    }
                    String[] ps = url.split(",");
                    if (ps.length < 8) {
                        return false;
                    }
                    Intent i = new Intent(context, ShareDetailActivity.class);
                    i.putExtra("isMe", false);
                    i.putExtra("isRich", false);
                    i.putExtra("exId", ps[0]);
                    i.putExtra("speakType", ps[2]);
                    i.putExtra("UID", ps[1]);
                    i.putExtra("pid", ps[5]);

                    i.putExtra("teacherId", ps[6]);
                    i.putExtra("imageurl", ps[7]);
                    i.putExtra("title", ps[4]);
                    context.startActivity(i);

                    return true;
                }
                // Any other message type returns false, leaving it unhandled here.
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {

                return false;
            }

        });


        /**
         * 消息监听器
         */
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            // For each incoming message, starts fetching the sender's profile and sends the
            // SHUTTLE_ACTION ordered broadcast with no permission, then returns false.
            @Override
            public boolean onReceived(Message message, int i) {
                final String userId = message.getSenderUserId();
                DemoContext.getInstance().getNickNameHeadImg(userId);//获取发送者的昵称和头像

                Intent friendIntent = new Intent();
                friendIntent.setAction(SHUTTLE_ACTION);
                AppControler.this.sendOrderedBroadcast(friendIntent, null);
                return false;
            }
        });
        // Custom item providers for text, image, voice and rich-content messages.
        RongIM.getInstance().registerMessageTemplate(new MyTextMessageItemProvider());
        RongIM.getInstance().registerMessageTemplate(new CImageMessageItemProvider());
        RongIM.getInstance().registerMessageTemplate(new CuVoiceMessageItemProvider(this));
        RongIM.getInstance().registerMessageTemplate(new CRichContentMessageItemProvider());
    }

    @Override
    public void update(String str) {
        this.city = str;
        SPUtils.put(AppControler.this, ConstantConfig.city, city);
    }
}
