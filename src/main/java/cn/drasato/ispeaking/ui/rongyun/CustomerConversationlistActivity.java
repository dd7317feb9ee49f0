/*
 * Shows one row per private chat, built from the messages held by the RongIM client, and opens
 * that chat on tap. refreshConversations runs on every onResume. It keeps each target's last
 * message, fills the parallel targetIds and rows lists in reverse order, and notifies the
 * SimpleAdapter, which reads rows directly. Names come from the DemoContext cache; a missing name
 * triggers a fetch, and the user id is shown until a later refresh.
 */
package cn.drasato.ispeaking.ui.rongyun;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信列表：每个私聊一行（对方昵称和最后一条消息），最近的在上面；点击进入与对方的私聊。
 */
public class CustomerConversationlistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView conversation_lv;
    TextView conversation_empty;
    /** Target user ids of the rows, in row order. */
    private final List<String> targetIds = new ArrayList<String>();
    /**
     * Each row map holds the keys name and content, bound to the two text lines; index i here
     * matches index i in targetIds.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, which calls initViews.
        setContentView(R.layout.activity_conversation_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "私信", 0, null);
        conversation_lv = (ListView) findViewById(R.id.conversation_lv);
        conversation_empty = (TextView) findViewById(R.id.conversation_empty);
        // The adapter keeps a reference to rows, so refreshes must refill this same list rather
        // than replace it.
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "content"}, new int[]{android.R.id.text1, android.R.id.text2});
        conversation_lv.setAdapter(adapter);
        conversation_lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshConversations();
    }

    /**
     * Builds one row per private chat from the messages kept by the IM client; a chat moves to the
     * top with its latest message.
     */
    private void refreshConversations() {
        LinkedHashMap<String, Message> latest = new LinkedHashMap<String, Message>();
        for (Message message : RongIMClient.getInstance().getMessages()) {
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                // Removing first moves a target to the end of the insertion order, so the map ends
                // up ordered by each target's last message; e.g. A1, B1, A2 gives B then A.
                latest.remove(message.getTargetId());
                latest.put(message.getTargetId(), message);
            }
        }
        targetIds.clear();
        rows.clear();
        for (Message message : latest.values()) {
            String targetId = message.getTargetId();
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", getName(targetId));
            row.put("content", getSummary(message));
            // Inserting at index 0 reverses that order, so the rows become A, B and the chat whose
            // last message came last is on top.
            targetIds.add(0, targetId);
            rows.add(0, row);
        }
        adapter.notifyDataSetChanged();
        // An empty-state text replaces the list when no private chat has messages.
        if (rows.isEmpty()) {
            conversation_empty.setVisibility(View.VISIBLE);
            conversation_lv.setVisibility(View.GONE);
        } else {
            conversation_empty.setVisibility(View.GONE);
            conversation_lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The cached nickname, or the user id until DemoContext has fetched it.
     */
    private String getName(String targetId) {
        DemoContext demoContext = DemoContext.getInstance();
        if (demoContext != null) {
            UserInfos infos = demoContext.getUserInfosById(targetId);
            // A null or empty nickname counts as unknown.
            if (infos != null && infos.getUsername() != null && !infos.getUsername().equals("")) {
                return infos.getUsername();
            }
            // This only fills the cache; the list shows the name on its next refresh.
            demoContext.getNickNameHeadImg(targetId);
        }
        return targetId;
    }

    private String getSummary(Message message) {
        if (message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        } else if (message.getContent() instanceof ImageMessage) {
            return "[图片]";
        } else if (message.getContent() instanceof VoiceMessage) {
            return "[语音]";
        }
        // Other message types show an empty second line.
        return "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (RongIM.getInstance() != null) {
            // position indexes both parallel lists directly because this list has no header rows;
            // the shown name, which may be the id, becomes the chat title.
            RongIM.getInstance().startPrivateChat(this, targetIds.get(position), rows.get(position).get("name"));
        }
    }
}
