/*
 * Binds PostData items to reusable hot-post rows, showing author, time, title, content, avatar,
 * praise count and reply count. Each row's praise label toggles the current user's praise through
 * postsPraise. That method posts to the praise URL and, only on a successful reply, flips the
 * post's praise flag, adjusts its count and shows a floating +1 or -1 that is hidden after two
 * seconds. The comment label opens the post's details. The list is held by reference, so callers
 * that change it call setDataList to redraw.
 */
package cn.drasato.ispeaking.ui.square;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.tools.DateUtils;

import java.util.HashMap;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private List<PostData> dataList;
    private Context context;
    /**
     * One animation, loaded once in the constructor and shared by every row's floating +1/-1
     * label.
     */
    private Animation animation;

    public TopicListAdapter(List<PostData> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, R.anim.praise_anim);
    }

    public List<PostData> getDataList() {
        return dataList;
    }

    /**
     * Stores the reference as given and notifies the list, so passing the same list back after
     * changing it is enough to redraw.
     */
    public void setDataList(List<PostData> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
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
        // Returns the position, which TopicListActivity uses as an index into its list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final PostData postData = dataList.get(position);
        // Rows are inflated only when there is none to recycle; View.inflate is static, so calling
        // it through the null reference still inflates. The holder caches view lookups in the
        // row's tag.
        if (convertView == null) {
            convertView = convertView.inflate(context, R.layout.item_hot_post, null);
            holder = new ViewHolder();
            holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder.item_nickname = (TextView) convertView.findViewById(R.id.item_nickname);
            holder.item_hot_time = (TextView) convertView.findViewById(R.id.item_hot_time);
            holder.item_hot_subtitle = (TextView) convertView.findViewById(R.id.item_hot_subtitle);
            holder.item_hot_name = (TextView) convertView.findViewById(R.id.item_hot_name);
            holder.item_hot_favour = (TextView) convertView.findViewById(R.id.item_hot_favour);
            holder.item_hot_comment = (TextView) convertView.findViewById(R.id.item_hot_comment);
            holder.has_tread = (TextView) convertView.findViewById(R.id.has_tread);
            holder.favour = (TextView) convertView.findViewById(R.id.favour);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_nickname.setText(postData.getPOST_USER_NICKNAME());
        holder.item_hot_time.setText(DateUtils.formatStringDate(postData.getCREATE_DATE()));
        holder.item_hot_name.setText(postData.getPOST_TITLE());
        holder.has_tread.setVisibility(View.VISIBLE);
        holder.has_tread.setText("我考过" + postData.getIfHasTread());
        // A flag of "1" means the user has praised; any other value counts as not praised and gets
        // the grey colour.
        final boolean isPraise = postData.getIfHasPraise().equals("1") ? true : false;
        if (isPraise) {
            holder.item_hot_favour.setTextColor(context.getResources().getColor(
                    R.color.me_chart_color_selected));
        } else {
            holder.item_hot_favour.setTextColor(context.getResources().getColor(
                    R.color.item_hot_subtitle));
        }
        holder.item_hot_favour.setText("赞" + postData.getPRAISE_NUM());
        holder.item_hot_comment.setText("评论" + postData.getReplyCount());
        holder.item_hot_subtitle.setText(postData.getPOST_CONTENT());
        // Final copy so the click listener can reach this row's views.
        final ViewHolder holder1 = holder;
        holder.item_hot_favour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The flag is read again at click time rather than reusing the bound value,
                // because a successful praise call updates it. A praised post sends 0 to cancel,
                // otherwise 1 to add.
                final boolean isPraise = postData.getIfHasPraise().equals("1") ? true : false;
                if (isPraise) {
                    postsPraise(postData, 0, holder1.favour,holder1.item_hot_favour);
                } else {
                    postsPraise(postData, 1, holder1.favour,holder1.item_hot_favour);
                }
            }
        });
        holder.item_hot_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String postUid = postData.getPOST_USER_ID();
                String postForumId = postData.getFORUM_ID();
                String postId = postData.getID();
                Intent detailIntent = new Intent(context, PostDetailsActivity.class);
                detailIntent.putExtra("POST_USERID", postUid);
                detailIntent.putExtra("POST_ID", postId);
                detailIntent.putExtra("POST_USERID", postForumId);
                context.startActivity(detailIntent);
            }
        });
        // Loads the avatar through ImageLoaderManager, passing ic_smile_little as the default
        // image resource.
        ImageLoaderManager.disPlayImage(context, postData.getHEAD_IMG_PATH(),
                R.mipmap.ic_smile_little, holder.iv_head);
        return convertView;
    }

    /**
     * 赞贴
     * 
     * @param postData
     */
    private void postsPraise(final PostData postData, final int addOrCancel,
            final TextView favour,final TextView item_hot_favour) {

        // addOrCancel is sent as isAddOrCancel: 1 adds the praise and 0 removes it, matching how
        // the row's click listener picks it.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("postId", postData.getID());
        parameters.put("userId", (String) SPUtils.get(context, "uid", ""));
        parameters.put("type", "1");
        parameters.put("isAddOrCancel", "" + addOrCancel);
        parameters.put("isPostOrReply", "1");
        NetDataManager.getInStance().postData(context, UrlConfig.postsPraiseTread, parameters,
                true, false, new NetDataCallBack() {

                    // On failure nothing changes, so the row keeps its previous colour, count and
                    // flag.
                    @Override
                    public void requestFaile(int E, String Msg) {
                    }

                    @Override
                    public void requestStart() {

                    }

                    @Override
                    public void requestStop() {

                    }

                    @Override
                    public void requestStringSuccess(String string) {
                        // Only a reply that GsonUtils.isSuccess accepts updates the row; otherwise
                        // the local state stays as it was.
                        if (!GsonUtils.isSuccess(string))
                            return;
                        favour.setVisibility(View.VISIBLE);
                        if (addOrCancel == 0) {
                            favour.setText("-1");
                            item_hot_favour.setTextColor(context.getResources().getColor(
                                    R.color.item_hot_subtitle));
                            favour.setTextColor(context.getResources().getColor(
                                    R.color.item_hot_subtitle));
                            item_hot_favour.setTextColor(context.getResources().getColor(
                                    R.color.item_hot_subtitle));
                            // The count is stored as a string, so it is parsed, adjusted and
                            // written back: "5" becomes "4" here, or "6" in the add branch.
                            postData.setPRAISE_NUM(Integer.parseInt(postData.getPRAISE_NUM()) - 1+"");
                            item_hot_favour.setText("赞" + postData.getPRAISE_NUM());

                            favour.startAnimation(animation);
                            // Updating the flag makes the next tap on this row send the opposite
                            // action.
                            postData.setIfHasPraise("0");
                            // The floating label is hidden again 2000 ms after the animation
                            // starts.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    favour.setVisibility(View.GONE);
                                }
                            }, 2000);
                        } else {
                            favour.setText("+1");
                            item_hot_favour.setTextColor(context.getResources().getColor(
                                    R.color.me_chart_color_selected));
                            favour.setTextColor(context.getResources().getColor(
                                    R.color.me_chart_color_selected));
                            item_hot_favour.setTextColor(context.getResources().getColor(
                                    R.color.me_chart_color_selected));
                            postData.setPRAISE_NUM(Integer.parseInt(postData.getPRAISE_NUM()) + 1+"");
                            item_hot_favour.setText("赞" + postData.getPRAISE_NUM());

                            favour.startAnimation(animation);
                            postData.setIfHasPraise("1");
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    favour.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }

                    }
                });

    }

    /**
     * Caches a row's views in its tag so rebinding skips findViewById; favour is the floating
     * +1/-1 label.
     */
    static class ViewHolder {
        public TextView item_nickname;
        public TextView item_hot_time;
        public TextView item_hot_subtitle;
        public TextView item_hot_name;
        public TextView item_hot_favour;
        public TextView item_hot_comment;
        public TextView has_tread;
        private RoundImageView iv_head;

        public TextView favour;
    }

}
