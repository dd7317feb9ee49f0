/*
 * Handles the daily practice alarm broadcast. Each delivery first re-arms the alarm for the same
 * minute one day later, then posts a reminder notification that opens MainActivity. setupAlarm and
 * cancleAlarm build the same broadcast PendingIntent, with the ACTION_LEARN_ALARM action and
 * request code 0, so cancel matches the alarm that setup registered. Re-arming on every delivery
 * keeps the reminder repeating as a chain of one-shot alarms.
 */
package cn.drasato.ispeaking.receiver;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.main.MainActivity;

import com.drasato.ispeaking.tools.L;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlamrReceiver";
    /**
     * The alarm's PendingIntent is built on this action, and cancel finds only alarms built with
     * the same action.
     */
    public static final String ACTION_LEARN_ALARM ="xdf.ispeaking.cn";
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++  re setup alarm 1--- ");
        // Cancel and then set leaves exactly one pending alarm for this action.
        cancleAlarm(context);
        setupAlarm(context);
        L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++  re setup alarm 2--- ");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        CharSequence contentTitle = "爱说口语";
        CharSequence contentText = "亲，今天练习口语时间到了!";
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // A random request code gives each notification its own PendingIntent instead of updating
        // a shared one.
        int requestCode= new Random().nextInt();
        PendingIntent contentItent = PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder =new Notification.Builder(context);
        builder.setContentIntent(contentItent);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);

        Notification notification = builder.getNotification();
        // Only the default sound is used, with no default vibration or lights.
        notification.defaults = Notification.DEFAULT_SOUND;

        // The fixed id 0 makes each new reminder replace the previous one instead of stacking.
        notificationManager.notify(0, notification);

    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupAlarm(Context mContext) {
        Intent intent =new Intent();
        intent .setAction(ACTION_LEARN_ALARM);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        // A fixed-offset zone has no daylight saving, so adding one date below always moves the
        // time exactly 24 hours.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Adds one day to the current moment and zeroes seconds and milliseconds, keeping hour and
        // minute. Example: a delivery at 20:30:17.450 schedules the next alarm for 20:30:00.000
        // the following day.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // API 19 及以上使用 setExact 设定精确闹钟
        if (Build.VERSION.SDK_INT >= 19) {
            // RTC_WAKEUP wakes the device so the alarm is delivered at the set time.
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            // Below API 19, set already fires at the exact time, so both branches aim at the same
            // computed moment.
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
        L.e(TAG," +++++++++++++++++++++++++++++++++++++++++++++++++++  setup alarm sucess --- ");
    }
    private void cancleAlarm(Context mContext) {
        AlarmManager mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent =new Intent();
        intent .setAction(ACTION_LEARN_ALARM);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        mAlarmManager.cancel(pi);
    }
}
