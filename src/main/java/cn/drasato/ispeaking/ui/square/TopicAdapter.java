/*
 * Binds topic rows for SquatTopicActivity's list and opens TopicListActivity when a row is tapped.
 * The data is swapped whole through setDataList, which redraws the list. Row views are reused
 * through a ViewHolder kept in each view's tag. Because getItemId returns the position, the click
 * handler can index dataList with the id it receives, and it passes the owner's forumId with the
 * topic's name and id.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.TopicData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Starts empty, so getCount is 0 before data arrives. setDataList keeps the given list object,
     * not a copy, and a null list would make getCount throw.
     */
    private List<TopicData.Topic> dataList = new ArrayList<>();
    private Context context;
    private int forumId = 1;

    public TopicAdapter(Context context) {
        dataList = dataList;
        this.context = context;
    }

    public List<TopicData.Topic> getDataList() {

        return dataList;
    }

    public void setDataList(List<TopicData.Topic> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicData.Topic topic = dataList.get(position);
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its child lookups are done once
        // and cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_topic, null);
            holder = new ViewHolder();
            holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.topic_place_name = (TextView) convertView.findViewById(R.id.topic_place_name);
            holder.posted_size = (TextView) convertView.findViewById(R.id.posted_size);
            holder.replay_size = (TextView) convertView.findViewById(R.id.replay_size);
            holder.test_over = (TextView) convertView.findViewById(R.id.test_over);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Counts follow fixed labels; for example, a post count of 12 shows "帖子 12".
        holder.topic_place_name.setText(topic.getName());
        holder.posted_size.setText("帖子 " + topic.getPostCount());
        holder.replay_size.setText("回复 ：" + topic.getReplyCount());
        holder.test_over.setText("考过 ：" + topic.getExamSum());

        ImageLoaderManager.disPlayImage(context, topic.getImageURL(), R.mipmap.ic_smile_little, holder.iv_head);
        return convertView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        // id equals the position in dataList. Negative ids, which belong to rows outside the
        // adapter, are ignored.
        if (id >= 0) {

            TopicData.Topic topic = dataList.get((int) id);

            // Started from the adapter's context, which SquatTopicActivity supplies as itself.
            Intent listIntent = new Intent(context, TopicListActivity.class);
            listIntent.putExtra("name", topic.getName());
            listIntent.putExtra("id", topic.getID());
            listIntent.putExtra("forumId", forumId);
            context.startActivity(listIntent);
        }
    }

    /**
     * Must be called before a click to forward anything other than the default 1.
     */
    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    static
    class ViewHolder {
        private RoundImageView iv_head;
        public TextView topic_place_name;
        public TextView posted_size;
        public TextView replay_size;
        public TextView test_over;
    }
}
