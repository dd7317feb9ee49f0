/*
 * Summarizes a RichContentMessage as an unstyled SpannableString of its own content text, through
 * SummaryMessageProvider.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.RichContentMessage;

/**
 * 聊天界面中 RichContentMessage 消息的显示模板。
 */
public class CRichContentMessageItemProvider extends SummaryMessageProvider<RichContentMessage> {

    @Override
    public Spannable getContentSummary(RichContentMessage content) {
        return new SpannableString(content.getContent());
    }
}
