/*
 * Summarizes every VoiceMessage as the fixed text [语音] through SummaryMessageProvider, the same
 * label the conversation list shows for voice messages.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.VoiceMessage;

/**
 * 聊天界面中 VoiceMessage 消息的显示模板。
 */
public class CuVoiceMessageItemProvider extends SummaryMessageProvider<VoiceMessage> {

    public CuVoiceMessageItemProvider(Context context) {
    }

    @Override
    public Spannable getContentSummary(VoiceMessage content) {
        return new SpannableString("[语音]");
    }
}
