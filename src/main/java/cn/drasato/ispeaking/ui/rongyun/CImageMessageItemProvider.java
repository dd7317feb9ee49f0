/*
 * Gives every ImageMessage the fixed summary text [图片] through SummaryMessageProvider, whatever
 * the image is.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.message.ImageMessage;

/**
 * 聊天界面中 ImageMessage 消息的显示模板。
 */
public class CImageMessageItemProvider extends SummaryMessageProvider<ImageMessage> {

    @Override
    public Spannable getContentSummary(ImageMessage content) {
        return new SpannableString("[图片]");
    }
}
