/*
 * Binds a list of PostData records to list rows and reuses inflated rows through a ViewHolder kept
 * in each row's tag. getView fills in the poster, time, title, praise and reply counts, content
 * text and city, and attaches click listeners. Tapping the praise label calls postsPraise, which
 * sends an add or cancel request and, on success, animates a +1 or -1 label and notifies the
 * optional Praise listener. Tapping the comment label opens PostDetailsActivity, and tapping the
 * avatar opens MeActivity or TeacherActivity depending on the teacher id.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.tools.DateUtils;

import java.util.HashMap;
import java.util.List;

public class HostPostAdapter extends BaseAdapter {

    /**
     * Backing list read directly by getCount, getItem and getView, so a changed list must go
     * through setDataList or be followed by notifyDataSetChanged.
     */
    private List<PostData> dataList;
    /**
     * Used to inflate rows, read colors and start activities; the praise click casts it to
     * MainActivity, so praise taps need a MainActivity context.
     */
    private Context context;
    /**
     * Optional host listener called after every successful praise request; left null, nothing is
     * notified.
     */
    public Praise praise;

    public HostPostAdapter(List<PostData> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

    }

    public List<PostData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PostData> dataList) {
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PostData postData = dataList.get(position);
        ViewHolder holder;
        // A new row inflates the layout and looks up its child views once; a recycled row takes
        // the cached holder from its tag instead.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_hot_post, null);
            holder = new ViewHolder();
            holder.iv_head = (RoundImageView)convertView.findViewById(R.id.iv_head);
            holder.item_nickname = (TextView) convertView.findViewById(R.id.item_nickname);
            holder.item_hot_time = (TextView) convertView.findViewById(R.id.item_hot_time);
            holder.item_hot_subtitle = (TextView) convertView.findViewById(R.id.item_hot_subtitle);
            holder.item_hot_name = (TextView) convertView.findViewById(R.id.item_hot_name);
            holder.item_hot_favour = (TextView) convertView.findViewById(R.id.item_hot_favour);
            holder.item_hot_comment = (TextView) convertView.findViewById(R.id.item_hot_comment);
            holder.favour = (TextView) convertView.findViewById(R.id.favour);
            holder.item_hot_pcity = (TextView) convertView.findViewById(R.id.item_hot_pcity);
            holder.user_v = (ImageView) convertView.findViewById(R.id.user_v);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The verified badge is hidden when teacherId is null or "0"; the avatar click below uses
        // the same test to pick its target.
        if (postData.getTeacherId() == null || postData.getTeacherId().equals("0")) {
            holder.user_v.setVisibility(View.GONE);
        } else {
            holder.user_v.setVisibility(View.VISIBLE);
        }

        holder.item_nickname.setText(postData.getPOST_USER_NICKNAME());
        // CREATE_DATE is trimmed before formatting, so a null date throws here.
        holder.item_hot_time.setText(DateUtils.formatStringDate(postData.getCREATE_DATE().trim()) + "发布");
        holder.item_hot_name.setText(postData.getPOST_TITLE());
        holder.item_hot_favour.setText("赞" + postData.getPRAISE_NUM());
        // "1" means the current user has praised the post and selects the highlight color; any
        // other value uses the normal color, and a null value throws.
        final boolean isPraise = postData.getIfHasPraise().equals("1") ? true : false;
        if (isPraise) {
            holder.item_hot_favour.setTextColor(context.getResources().getColor(R.color.me_chart_color_selected));
        } else {
            holder.item_hot_favour.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));
        }

        holder.item_hot_comment.setText("评论" + postData.getReplyCount());
        //内容为空时显示语音或图片占位文字
        if (TextUtils.isEmpty(postData.getPOST_CONTENT())) {
            // Video is checked before picture, so empty content with both flags "1" shows
            // "[语音内容]".
            if (postData.getIS_HAVE_VIDEO().equals("1")) {
                holder.item_hot_subtitle.setText("[语音内容]");
            } else if (postData.getIS_HAVE_PIC().equals("1")) {
                holder.item_hot_subtitle.setText("[图片内容]");
            } else {
                holder.item_hot_subtitle.setText("");
            }
        } else {
            holder.item_hot_subtitle.setText(postData.getPOST_CONTENT());
        }
        //去掉城市名称中的 "市"
        String pcity = postData.getPCITY();
        if (TextUtils.isEmpty(pcity)) {
            holder.item_hot_pcity.setVisibility(View.GONE);
        } else {
            holder.item_hot_pcity.setVisibility(View.VISIBLE);
            // Every occurrence of "市" is removed, e.g. "北京市" becomes "北京".
            pcity = pcity.replace("市", "");
            holder.item_hot_pcity.setText(pcity.trim());
        }
        // A final copy is needed because the anonymous listener cannot capture holder, which is
        // assigned in two branches.
        final ViewHolder capturedHolder = holder; // 先赋值 holder
        //点赞的点击事件
        holder.item_hot_favour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again at click time, so any update made to this PostData after
                // binding decides between cancel and add.
                boolean isPraise = postData.getIfHasPraise().equals("1") ? true : false;
                // Without a login the tap does nothing.
                if (((MainActivity) context).isLogin()) {
                    if (isPraise) {
                        // 0 cancels an existing praise and 1 adds one.
                        postsPraise(postData, 0, capturedHolder.favour, capturedHolder.item_hot_favour);
                    } else {
                        postsPraise(postData, 1, capturedHolder.favour, capturedHolder.item_hot_favour);
                    }
                }
            }
        });
        //评论的点击事件
        holder.item_hot_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String postUid = postData.getPOST_USER_ID();
                String postForumId = postData.getFORUM_ID();
                String postId = postData.getID();
                // Carries the poster id, the post id and the forum id to the detail screen.
                Intent detailIntent = new Intent(context, PostDetailsActivity.class);
                detailIntent.putExtra("POST_USERID", postUid);
                detailIntent.putExtra("POST_ID", postId);
                detailIntent.putExtra("POST_USERID", postForumId);
                context.startActivity(detailIntent);
            }
        });
        //点击头像跳转到个人或老师页面
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(postData.getTeacherId() == null || postData.getTeacherId().equals("0")){
                    Intent i = new Intent(context, MeActivity.class);
                    i.putExtra("uid",postData.getPOST_USER_ID());
                    i.putExtra("nickname",postData.getPOST_USER_NICKNAME());
                    context.startActivity(i);
                }else{
                    Intent i = new Intent(context, TeacherActivity.class);
                    i.putExtra("id",postData.getTeacherId());
                    i.putExtra("name",postData.getPOST_USER_NICKNAME());
                    context.startActivity(i);
                }
            }
        });
        //加载头像
        ImageLoaderManager.disPlayImage(context,postData.getHEAD_IMG_PATH(), R.mipmap.ic_smile_little, holder.iv_head);
        return convertView;
    }

    /**
     * 提交点赞或取消点赞请求，成功后显示 +1/-1 动画
     */
    private void postsPraise(final PostData postDetailData, final int addOrCancel, final TextView favour, final TextView post_detail_praise) {

        // Request fields: post id, the stored uid (empty string if none), type "1", the 0/1
        // add-or-cancel flag, and "1" to mark a post rather than a reply.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("postId", postDetailData.getID());
        parameters.put("userId", (String) SPUtils.get(context, "uid", ""));
        parameters.put("type", "1");
        parameters.put("isAddOrCancel", "" + addOrCancel);
        parameters.put("isPostOrReply", "1");// 1为post
        NetDataManager.getInStance().postData(context, UrlConfig.postsPraiseTread, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                // The praise label stays unclickable while the request runs, so repeated taps
                // cannot send duplicate requests.
                post_detail_praise.setClickable(false);
            }

            // A failed request shows nothing and leaves the row unchanged.
            @Override
            public void requestFaile(int errorCode, String errorMsg) {

            }

            @Override
            public void requestStop() {
                post_detail_praise.setClickable(true);
            }

            @Override
            public void requestStringSuccess(String string) {
                // 点击后执行一个动画
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
                favour.setVisibility(View.VISIBLE);
                if (addOrCancel == 0) {
                    favour.setText("-1");
                    //点赞递减
                    favour.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));
                    favour.startAnimation(animation);
                    // The floating label is hidden again 2000 ms after the animation starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    favour.setText("+1");
                    //点赞递增
                    favour.setTextColor(context.getResources().getColor(R.color.me_chart_color_selected));
                    favour.startAnimation(animation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }
                    }, 2000);
                }

                // The adapter updates neither PRAISE_NUM nor the praise flag, so the host must
                // reload the data for the count and color to change.
                if (praise != null) {
                    praise.praiseSuccess();
                }
            }

        });
    }

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        private RoundImageView iv_head;
        public TextView item_hot_subtitle;
        public TextView item_hot_time;
        public TextView item_hot_name;
        public TextView item_hot_favour;
        public TextView item_hot_comment;
        public TextView item_nickname;
        /**
         * Floating +1/-1 label that shows only for about 2 seconds after a successful praise
         * request.
         */
        public TextView favour;
        public TextView item_hot_pcity;
        private ImageView user_v;
    }

    /**
     * Callback that lets the host react after a successful praise or cancel.
     */
    public interface Praise {
        public void praiseSuccess();
    }

}
