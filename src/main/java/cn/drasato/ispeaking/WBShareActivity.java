package cn.drasato.ispeaking;

import com.umeng.socialize.media.WBShareCallBackActivity;

/*
* 描述：微博分享回调
*/
public class WBShareActivity extends WBShareCallBackActivity {
}
