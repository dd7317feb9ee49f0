/*
 * Base for chat message templates that show each message as one line of text. newView creates a
 * bare TextView, and bindView fills it with whatever the subclass's getContentSummary returns for
 * the message content.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * 消息模板的共同部分：一行文字显示消息摘要；图片和图文消息的点击由 AppControler 处理。
 */
public abstract class SummaryMessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    /**
     * The cast holds because newView in this class always returns a TextView.
     */
    @Override
    public void bindView(View view, int position, T content, UIMessage message) {
        ((TextView) view).setText(getContentSummary(content));
    }

    /**
     * Left empty, so a tap on an item has no effect in this provider.
     */
    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }
}
