/*
 * Launches LockActivity each time the screen turns off, handing it the answer-list flag, audio
 * count and latest LockData stored through the setters. The setters must be called on the same
 * instance that receives ACTION_SCREEN_OFF, otherwise false, 0 and no LockData are sent. The other
 * two actions do nothing beyond logging.
 */
package cn.drasato.ispeaking.ui.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LockReceiver extends BroadcastReceiver {
    private static final String TAG = "LockReceiver";
    private boolean isAnswerList = false;
    private int size;
    private LockData lockData;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Log.e(TAG, "---------ACTION_SCREEN_ON");
            Intent lockIntent = new Intent(context, LockActivity.class);
            // Required because startActivity is called from a receiver's Context, not an Activity.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockIntent.putExtra("isAnswerList",isAnswerList);
            lockIntent.putExtra("audioSize",size);
            // Left out when null, so LockActivity reads null and skips filling its views.
            if(lockData != null) {
                lockIntent.putExtra("lockData", lockData);
            }
            context.startActivity(lockIntent);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Log.e(TAG, "---------ACTION_USER_PRESENT");
        }

    }
    public void setisAnswerList(boolean isAnswerList){
        this.isAnswerList = isAnswerList;
    }
    public void setAudioSize(int size){
       this.size = size;
    }

    public void setLockData(LockData lockData) {
        this.lockData = lockData;
    }
}
