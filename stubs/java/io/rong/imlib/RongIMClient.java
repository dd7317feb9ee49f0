// Stand-in for the Rong IM 2.x SDK (not served): the messaging service, kept in memory for this
// process. connect succeeds for a non-empty token; the user id is the token up to its first ':'
// (the whole token when it has none). Sent messages are kept (getSentMessages) and succeed.
// receiveMessage(Message) is the service delivering a message to this user: it is kept (also after
// it is read; getMessages holds sent and received, oldest first), counted as unread and handed to
// the app's OnReceiveMessageListener. Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static RongIMClient instance;
    private static volatile OnReceiveMessageListener receiveMessageListener;

    private String currentUserId;
    private final List<Message> sentMessages = new ArrayList<Message>();
    private final List<Message> unreadMessages = new ArrayList<Message>();
    private final List<Message> messages = new ArrayList<Message>();

    /** Starts with no user, no messages and no listener. */
    public static synchronized void init(Context context) {
        instance = new RongIMClient();
        receiveMessageListener = null;
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    public static void connect(String token, final ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        int colon = token.indexOf(':');
        final String userId = colon < 0 ? token : token.substring(0, colon);
        RongIMClient client = getInstance();
        synchronized (client) {
            client.currentUserId = userId;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
    }

    public synchronized void logout() {
        currentUserId = null;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static OnReceiveMessageListener getOnReceiveMessageListener() {
        return receiveMessageListener;
    }

    public void sendMessage(Conversation.ConversationType type, String targetId,
                            MessageContent content, String pushContent, String pushData,
                            final SendMessageCallback sendCallback,
                            final ResultCallback<Message> resultCallback) {
        final Message message = Message.obtain(targetId, type, content);
        final Integer messageId;
        synchronized (this) {
            message.setSenderUserId(currentUserId);
            sentMessages.add(message);
            messages.add(message);
            messageId = sentMessages.size();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
                if (sendCallback != null) {
                    sendCallback.onSuccess(messageId);
                }
            }
        });
    }

    public synchronized List<Message> getSentMessages() {
        return new ArrayList<Message>(sentMessages);
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<Message>(messages);
    }

    /** The service delivers a message to this user (a test plays the other side). */
    public void receiveMessage(Message message) {
        synchronized (this) {
            unreadMessages.add(message);
            messages.add(message);
        }
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        RongIM im = RongIM.getInstance();
        if (im != null) {
            im.notifyUnreadCount();
        }
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        int count = 0;
        for (Message message : unreadMessages) {
            if (wanted.contains(message.getConversationType())) {
                count++;
            }
        }
        return count;
    }

    /** Marks every received message of that conversation as read. */
    public synchronized boolean clearMessagesUnreadStatus(Conversation.ConversationType type,
                                                          String targetId) {
        Iterator<Message> it = unreadMessages.iterator();
        while (it.hasNext()) {
            Message message = it.next();
            if (message.getConversationType() == type
                    && (targetId == null ? message.getTargetId() == null
                    : targetId.equals(message.getTargetId()))) {
                it.remove();
            }
        }
        return true;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The stand-in service reports no errors, so no code is defined. */
    public enum ErrorCode {
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are on their way. */
        boolean onReceived(Message message, int left);
    }
}
