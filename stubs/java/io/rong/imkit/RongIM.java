// Stand-in for the Rong IM 2.x SDK (not served): the chat kit. It keeps what the app registers
// (user info provider, conversation behaviour listener, input extensions, message templates,
// unread listener) and hands them back through getters, so tests can call the app's code through
// them. Chat screens open nothing: startPrivateChat records the chat and marks it read. The unread
// listener hears the count of unread messages of its types when it is set and whenever a message
// arrives (RongIMClient.receiveMessage) or a chat is opened, on the main thread.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static RongIM instance;
    private static volatile UserInfoProvider userInfoProvider;
    private static volatile ConversationBehaviorListener conversationBehaviorListener;

    private final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> inputExtensions =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();
    private final List<IContainerItemProvider.MessageProvider<?>> messageTemplates =
            new ArrayList<IContainerItemProvider.MessageProvider<?>>();
    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;
    private String chatTargetId;
    private String chatTitle;

    public static synchronized void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
        userInfoProvider = null;
        conversationBehaviorListener = null;
        instance = new RongIM();
    }

    /** Null before init. */
    public static synchronized RongIM getInstance() {
        return instance;
    }

    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
        return getInstance();
    }

    /** The stand-in keeps no user cache, so isCacheUserInfo changes nothing. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public synchronized void resetInputExtensionProvider(Conversation.ConversationType type,
                                                         InputProvider.ExtendProvider[] providers) {
        inputExtensions.put(type, providers);
    }

    public synchronized InputProvider.ExtendProvider[] getInputExtensionProviders(
            Conversation.ConversationType type) {
        return inputExtensions.get(type);
    }

    public synchronized void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        messageTemplates.add(provider);
    }

    public synchronized List<IContainerItemProvider.MessageProvider<?>> getMessageTemplates() {
        return new ArrayList<IContainerItemProvider.MessageProvider<?>>(messageTemplates);
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        synchronized (this) {
            unreadListener = listener;
            unreadTypes = types;
        }
        notifyUnreadCount();
    }

    /** Tells the unread listener the current count of its types (also called by RongIMClient). */
    public void notifyUnreadCount() {
        final OnReceiveUnreadCountChangedListener listener;
        final Conversation.ConversationType[] types;
        synchronized (this) {
            listener = unreadListener;
            types = unreadTypes;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onMessageIncreased(RongIMClient.getInstance().getUnreadCount(types));
            }
        });
    }

    /** Opens no screen: records the chat and marks its messages read. */
    public void startPrivateChat(Context context, String targetId, String title) {
        synchronized (this) {
            chatTargetId = targetId;
            chatTitle = title;
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(
                Conversation.ConversationType.PRIVATE, targetId);
        notifyUnreadCount();
    }

    public synchronized String getChatTargetId() {
        return chatTargetId;
    }

    public synchronized String getChatTitle() {
        return chatTitle;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }
}
