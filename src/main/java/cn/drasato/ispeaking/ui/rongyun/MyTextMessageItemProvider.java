/*
 * Builds the chat-list summary for a text message by wrapping its plain text in a SpannableString,
 * which the base provider's TextView then shows.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.TextMessage;

/**
 * 聊天界面中 TextMessage 消息的显示模板。
 */
public class MyTextMessageItemProvider extends SummaryMessageProvider<TextMessage> {

    @Override
    public Spannable getContentSummary(TextMessage content) {
        return new SpannableString(content.getContent());
    }
}
