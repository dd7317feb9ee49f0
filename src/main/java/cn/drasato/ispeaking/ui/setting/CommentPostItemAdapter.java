/*
 * Binds a list of comment replies to rows that show the author, date, text, an optional voice
 * clip, the poster's city and, for the signed-in user's own replies, a delete action. getView
 * fills each row through a ViewHolder cached in the row tag. The head image opens a profile
 * screen, the voice block hands playback to MusicPlayOnClickListener, and the delete text asks for
 * confirmation before delete sends a request. A successful delete calls getInfo on the owning
 * CommentActivity to reload the list. When registered on the list, onItemClick opens the post
 * detail screen for the tapped row.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.CommentPostData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.DateUtils;

import java.util.HashMap;
import java.util.List;

public class CommentPostItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Backing list shared by reference with the caller. getCount, getItem, getView and onItemClick
     * all index into it, so it must not be null, and a replacement should go through setDataList
     * so the list redraws.
     */
    private List<CommentPostData.CommentPost> dataList;
    /**
     * Typed as CommentActivity rather than a plain Context because delete calls its getInfo to
     * reload after a successful removal.
     */
    private CommentActivity context;
    private Animation animation;

    public CommentPostItemAdapter(CommentActivity context, List<CommentPostData.CommentPost> dataList) {
        this.dataList = dataList;
        this.context = context;
        this.animation = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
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
        // The id is the data index, and onItemClick depends on this to find the row's data from
        // the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentPostData.CommentPost postData = dataList.get(position);
        ViewHolder holder = null;
        // New rows are inflated and their child views cached once. Recycled rows reuse the
        // ViewHolder in the tag, so each branch below sets visibility in both directions to clear
        // what a previous row left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.mLLTimeHolder = (FrameLayout) convertView.findViewById(R.id.ll_voice_holder);
            holder.mPbTime = (ProgressBar) convertView.findViewById(R.id.pb_voice);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.mTvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.post_position = (TextView) convertView.findViewById(R.id.post_position);
            holder.user_v = (ImageView) convertView.findViewById(R.id.user_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getTeacherId must be non-null, both here and in the head click listener, because equals
        // is called on it.
        if (postData.getTeacherId().equals("0")) {//不是老师
            holder.user_v.setVisibility(View.GONE);
        } else {//是老师
            holder.user_v.setVisibility(View.VISIBLE);
        }
        if (postData.getREPLY_USER_NICKNAME() != null) {
            holder.mTvName.setText(postData.getREPLY_USER_NICKNAME());
        } else {
            holder.mTvName.setText("匿名用户");
        }
        holder.mTvDate.setText(DateUtils.formatStringDate(postData.getREPLY_DATE()));
        String url = postData.getHEAD_IMG_PATH();
        ImageLoaderManager.disPlayImage(context, url, R.mipmap.ic_smile_little, holder.mIvHead);

        // A fresh listener is attached on every bind so that it captures this row's postData
        // rather than the data of the row the view was recycled from.
        holder.mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postData.getTeacherId().equals("0")) {//不是老师
                    Intent i = new Intent(context, MeActivity.class);
                    i.putExtra("uid", postData.getREPLY_USER_ID());
                    i.putExtra("nickname", postData.getREPLY_USER_NICKNAME());
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, TeacherActivity.class);
                    i.putExtra("id", postData.getTeacherId());
                    i.putExtra("name", postData.getREPLY_USER_NICKNAME());
                    context.startActivity(i);
                }
            }
        });

        // getREPLY_CONTENT must be non-null. An empty string hides the text view.
        if (!postData.getREPLY_CONTENT().equals("")) {
            holder.mTvContent.setVisibility(View.VISIBLE);
            holder.mTvContent.setText(postData.getREPLY_CONTENT());
        } else {
            holder.mTvContent.setVisibility(View.GONE);
        }

        // The voice block appears only when the flag is not "0" and an audio object is present.
        // Otherwise it is hidden so a recycled row does not keep an old clip.
        if (!postData.getIS_HAVE_VIDEO().equals("0") && postData.getAudio() != null) {
            holder.mLLTimeHolder.setVisibility(View.VISIBLE);
            String voiceTime = postData.getAudio().getAUDIO_TIMES();
            holder.mPbTime.setProgress(0);
            // AUDIO_TIMES is parsed as a float and truncated toward zero, so "12.7" is shown as
            // 12". A null or unparsable string throws here.
            long secondTime = (long) Float.parseFloat(voiceTime);
            holder.mTvTime.setText(secondTime + "\"");

            float durition = 3f;

            // The bubble width in pixels grows by 3 per second from 150 at 2 seconds. For example,
            // 10 s gives 150 + 8 * 3 = 174 and 0 s gives 144. Any length of 60 s or more is fixed
            // at 350.
            int lentth = (int) (150 + (secondTime - 2) * durition);
            if (secondTime >= 60) {
                lentth = 350;
            }

            ViewGroup.LayoutParams fp = holder.mLLTimeHolder.getLayoutParams();
            fp.width = lentth;
            holder.mLLTimeHolder.setLayoutParams(fp);

            ViewGroup.LayoutParams pbl = holder.mPbTime.getLayoutParams();
            // Keeps the progress bar 10dp narrower than the bubble, converted to pixels for this
            // screen.
            pbl.width = lentth - DensityUtil.dip2px(context, 10);
            holder.mPbTime.setLayoutParams(pbl);

            ViewGroup.LayoutParams tl = holder.mTvTime.getLayoutParams();
            tl.width = lentth - DensityUtil.dip2px(context, 10);


            // Index 2 of getCompoundDrawables is the right-hand drawable. The layout must place an
            // AnimationDrawable there, or this cast throws.
            AnimationDrawable drawable = (AnimationDrawable) holder.mTvTime.getCompoundDrawables()[2];
            // The listener receives the media path, the progress bar and the animated icon so that
            // it can drive both playback and the row's playback display.
            MusicPlayOnClickListener clickListener = new MusicPlayOnClickListener(context, postData.getAudio().getMEDIA_PATH(), holder.mPbTime, drawable);
            holder.mLLTimeHolder.setOnClickListener(clickListener);
        } else {
            holder.mLLTimeHolder.setVisibility(View.GONE);
        }
        //如果是本人，有删除功能
        if (TextUtils.equals(postData.getREPLY_USER_ID(), (String) SPUtils.get(context, "uid", ""))) {
            holder.mTvDelete.setVisibility(View.VISIBLE);
            holder.mTvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("确定删除此条回复？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is not removed locally. The list changes only after the
                            // server confirms and getInfo reloads it.
                            delete(postData);
                            dialog.dismiss();

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                }
            });
        } else {
            holder.mTvDelete.setVisibility(View.GONE);
        }
        //只显示市  区不显示
        String pcity = postData.getPCITY();
        // Null, empty and whitespace-only cities hide the label. Otherwise every "市" is removed
        // and "用户" is appended, so "上海市" becomes "上海用户".
        if (pcity != null && !TextUtils.isEmpty(pcity.trim()) && !pcity.trim().equals("")) {
            holder.post_position.setVisibility(View.VISIBLE);
            pcity = pcity.replace("市", "");
            holder.post_position.setText(pcity.trim() + "用户".trim());
        } else {
            holder.post_position.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, kept in the row's tag so that findViewById runs only when a
     * row is inflated.
     */
    static class ViewHolder {
        TextView mTvName, mTvDate;
        TextView mTvContent;
        RoundImageView mIvHead;
        FrameLayout mLLTimeHolder;
        ProgressBar mPbTime;
        TextView mTvTime;
        TextView mTvDelete;
        TextView post_position;
        public ImageView user_v;
    }

    /**
     * 删除
     */
    private void delete(CommentPostData.CommentPost postData) {
        // Sends the reply's own ID as postId, with replyType 1 and delType 1, which the inline
        // notes describe as deleting a comment under a post.
        HashMap<String, String> parameters = new HashMap<String, String>();
        //根据id删帖
        parameters.put("postId", postData.getID());
        //replyType 回复类型
        // 1/代表回复帖子的动态  2、代表回复回帖
        parameters.put("replyType", "1");
        //     delType      删除的标识   1为删除帖子下评论   2为删除当前帖子
        parameters.put("delType", "1");
        NetDataManager.getInStance().postData(context, UrlConfig.postsDelete, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {
                // Only a response accepted by GsonUtils.isSuccess triggers the toast and the
                // reload. Any other response, and a request failure, leave the list unchanged.
                if (GsonUtils.isSuccess(string)) {
                    XTosat.show(context, "删除成功", 0);
                    context.getInfo();//刷新

                }
            }

            @Override
            public void requestFaile(int errorCode, String ErrorInfo) {

            }

            @Override
            public void requestStop() {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are skipped. A list that wraps this adapter with header or footer views
        // reports -1 for those rows.
        if (id < 0) {
            return;
        }
        // The id is used instead of the position because getItemId returns the data index, while
        // the position would be offset by any header rows.
        CommentPostData.CommentPost postData = dataList.get((int) id);
        String postUid = postData.getREPLY_USER_ID();
        String postForumId = postData.getFORUM_ID();
        String postId = postData.getPOST_ID();

        // Builds the detail intent from the row's reply user, post and forum ids.
        Intent detailIntent = new Intent(context, PostDetailsActivity.class);
        detailIntent.putExtra("POST_USERID", postUid);
        detailIntent.putExtra("POST_ID", postId);
        detailIntent.putExtra("POST_USERID", postForumId);
        context.startActivity(detailIntent);
    }

    public List<CommentPostData.CommentPost> getDataList() {
        return dataList;
    }

    /**
     * Replaces the backing list reference and redraws the attached list right away.
     */
    public void setDataList(List<CommentPostData.CommentPost> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }
}
