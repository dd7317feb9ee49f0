/*
 * Service that, while alive, uploads the stored uid and login date every two minutes, but only
 * when the app's activity is on top. onCreate starts a thread that loops on a sleep, checks
 * isRunningForeground, and posts message 1 to the handler. The handler runs upLoginTimes on its
 * own thread. onDestroy interrupts the thread and drops queued messages.
 */
package cn.drasato.ispeaking.application;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 轮循服务（应用在前台时定时上传登录次数）
 *
 */
public class HeartbeatService extends Service {
    private static final String TAG = HeartbeatService.class.getSimpleName();

    /**
     * Created and started in onCreate; onDestroy interrupts it.
     */
    private Thread heartbeatThread;

    @Override
    public void onCreate() {
        super.onCreate();
        Lg.e(TAG, " +++++++++++++++++++++++++++++++++  HeartbeatService --- ");
        heartbeatThread = new Thread() {
            @Override
            public void run() {
                heartbeat();
            }
        };
        heartbeatThread.start();
    }

    @Override
    public void onDestroy() {
        // The interrupt makes the sleep throw InterruptedException, which ends heartbeat();
        // removeMessages drops an upload that was queued but not yet handled.
        heartbeatThread.interrupt();
        handler.removeMessages(1);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate this service after killing it unless start requests are
        // still pending.
        return START_NOT_STICKY;
    }

    /**
     * 阻塞线程
     */
    protected void heartbeat() {
        while (true) {
            try {
                // 120000 ms is 2 minutes, so the first upload comes at least 2 minutes after
                // start. An interrupt ends the loop.
                Thread.sleep(120000L);// 睡2分钟，自动上传次数
                if (isRunningForeground(HeartbeatService.this.getApplicationContext())) {
                    // 当前界面是本应用界面
                    Lg.e(TAG, " +++++++++++++++++++++++++++++++++  isRunningForeground --- ");
                    handler.sendEmptyMessage(1);
                } else {
                    // 当前界面不是本应用界面
                    Lg.e(TAG, " +++++++++++++++++++++++++++++++++  isBackground  --- ");
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created without a Looper, so it binds to the thread that constructs the service, and
     * upLoginTimes runs on that thread, not on the heartbeat thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Lg.e("HeartbeatService", "handleMessage-------");
                upLoginTimes();
            }
        }
    };



    /**
     * Skipped when no uid is stored; logindate falls back to "-1". The callbacks are empty, so the
     * result is not used.
     */
    private void upLoginTimes(){
        Object uid =SPUtils.get(this,"uid","");
        if(!uid.equals("")){
            HashMap<String,String> pas=new HashMap<String,String>();
            pas.put("uid",(String)uid);

            pas.put("logindate",(String)SPUtils.get(this, ConstantConfig.logindate, "-1"));
            NetDataManager.getInStance().postData(this, UrlConfig.upLoginTimes,pas,true,false,new NetDataCallBack() {
                @Override
                public void requestStringSuccess(String str) {

                }

                @Override
                public void requestFaile(int faileCode, String faileString) {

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
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Reads at most one task, the top one, and returns true only when its top activity's package
     * equals this app's package; an empty list gives false.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

        if (!taskList.isEmpty()) {
            ComponentName cn = taskList.get(0).topActivity;
            if (!TextUtils.isEmpty(cn.getPackageName()) && cn.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;

    }

}
