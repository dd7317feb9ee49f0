// Stand-in for the Umeng social SDK (not served): the screen Weibo returns to after a share. With
// no Weibo app to return from, it is a plain Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
