/*
 * Supplies the one row of a profile page: a panel of shortcut entries that open recordings, posts,
 * collections and friends for the current uid. setUid compares that uid with the "uid" stored in
 * SPUtils to decide whether the profile is the user's own. That result picks the layout, the label
 * texts and whether a downloads entry is wired. setUid must therefore run before the first
 * getView. Every click listener reads the uid field when clicked, so the target activities get the
 * uid in effect at that moment.
 */
package cn.drasato.ispeaking.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.download.DownloadActivity;
import cn.drasato.ispeaking.ui.me.more.MoreAudioActivity;
import cn.drasato.ispeaking.ui.me.more.MoreCollectionActivity;
import cn.drasato.ispeaking.ui.me.more.MorePostActivity;
import cn.drasato.ispeaking.ui.setting.FansActivity;
import cn.drasato.ispeaking.utils.SPUtils;

public class MeAdapter extends BaseAdapter {

    /**
     * True when the shown uid equals the stored login uid; set only in setUid.
     */
    private boolean isMe;
    private String uid;
    private Activity context;

    public String getUid() {
        return uid;
    }

    /**
     * The stored value defaults to "-1" when no login uid is saved. In that case any real uid
     * compares unequal, and the profile is treated as someone else's. uid must be non-null,
     * because equals is called on it.
     */
    public void setUid(String uid) {
        this.uid = uid;

        String mid = (String) SPUtils
                .get(context, "uid", "-1");

        isMe = uid.equals(mid);
    }

    public MeAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Always a single row holding the whole shortcut panel; getItem and getItemId return a fixed
     * 1.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        // The layout is chosen only when a new view is inflated; a recycled view keeps whichever
        // layout it was created with.
        if (convertView == null) {

            if (isMe) {
                convertView = View.inflate(context, R.layout.me_lv_item, null);
            } else {
                convertView = View.inflate(context, R.layout.me_lv_item_other, null);
            }

            holder = new Holder();
            holder.me_audio = (LinearLayout) convertView.findViewById(R.id.me_audio);

            // The download entry and its label are looked up only in the own-profile case and are
            // used only inside isMe branches.
            if (isMe) {
                holder.me_download = (LinearLayout) convertView.findViewById(R.id.me_download);
            }

            holder.me_collection = (LinearLayout) convertView.findViewById(R.id.me_collection);
            holder.me_friends = (LinearLayout) convertView.findViewById(R.id.me_friends);
            holder.me_post = (LinearLayout) convertView.findViewById(R.id.me_post);
            holder.me_audio_lable = (TextView) convertView.findViewById(R.id.me_audio_lable);
            if (isMe) {
                holder.me_download_lable = (TextView) convertView.findViewById(R.id.me_download_lable);
            }
            holder.me_collection_lable = (TextView) convertView.findViewById(R.id.me_collection_lable);
            holder.me_friends_lable = (TextView) convertView.findViewById(R.id.me_friends_lable);
            holder.me_post_lable = (TextView) convertView.findViewById(R.id.me_post_lable);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Listeners are set again on each getView, whether the view is new or recycled, so each
        // entry starts its activity with the "uid" extra.
        holder.me_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent audioItent = new Intent(context, MoreAudioActivity.class);
                audioItent.putExtra("uid", uid);
                context.startActivity(audioItent);
            }
        });

        holder.me_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent postItent = new Intent(context, MorePostActivity.class);
                postItent.putExtra("uid", uid);
                context.startActivity(postItent);

            }
        });


        holder.me_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent collectionItent = new Intent(context, MoreCollectionActivity.class);
                collectionItent.putExtra("uid", uid);
                context.startActivity(collectionItent);

            }
        });

        holder.me_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent f = new Intent(context, FansActivity.class);
                f.putExtra("uid", uid);
                context.startActivity(f);

            }
        });

        // Own-profile labels use the "我的" wording and add the downloads entry; other profiles use
        // "TA的" wording and have no download handler. Both cases use the same audio label.
        if (isMe) {
            holder.me_post_lable.setText("我的帖子");
            holder.me_friends_lable.setText("我的好友");
            holder.me_collection_lable.setText("我的收藏");
            holder.me_download_lable.setText("我的下载");
            holder.me_audio_lable.setText("答题记录");

            holder.me_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent f = new Intent(context, DownloadActivity.class);
                    f.putExtra("uid", uid);
                    context.startActivity(f);
                }
            });
        } else {
            holder.me_post_lable.setText("TA的帖子");
            holder.me_friends_lable.setText("TA的好友");
            holder.me_collection_lable.setText("TA的收藏");
            holder.me_audio_lable.setText("答题记录");
        }

        return convertView;
    }


    /**
     * Caches the looked-up views on the row through setTag so recycled rows skip findViewById.
     */
    static class Holder {
        public LinearLayout me_audio;
        public LinearLayout me_download;
        public LinearLayout me_collection;
        public LinearLayout me_friends;
        public LinearLayout me_post;

        public TextView me_audio_lable;
        public TextView me_download_lable;
        public TextView me_collection_lable;
        public TextView me_post_lable;
        public TextView me_friends_lable;


    }

}
