/*
 * Feeds the feedback list, one row per entry. Each row has a coloured left bar that depends on who
 * wrote it (1 for the user, 2 for the assistant's reply), either text or an image depending on the
 * content type, and a relative time label. setResult swaps the whole backing list and notifies the
 * ListView. getView reuses rows through a ViewHolder stored in the view's tag. Because of that
 * reuse, each text or image branch sets the visibility of both the text and the image views, and
 * each image branch either attaches a viewer or clears the picture and its click listener.
 */
package cn.drasato.ispeaking.ui.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.setting.PictureShowActivity;
import cn.drasato.ispeaking.utils.Lg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

    private static final String TAG = FeedBackAdapter.class.getSimpleName();
    private Context context;
    /**
     * Starts empty, so getCount is 0 until the first setResult. setResult keeps the caller's list
     * reference as given.
     */
    private List<CustomFeedbackPack.Result> result = new ArrayList<>();

    public FeedBackAdapter(Context context) {
        this.context = context;
    }

    public List<CustomFeedbackPack.Result> getResult() {
        return result;
    }

    public void setResult(List<CustomFeedbackPack.Result> result) {
        this.result = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a brand-new row is inflated and has its child views looked up; a recycled row
        // reuses the holder found in its tag.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.activity_feed_back_list_item, null);

            holder = new ViewHolder();
            holder.mVLeftBar = convertView.findViewById(R.id.v_left_bar);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.mIvContent = (ImageView) convertView.findViewById(R.id.iv_content);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final CustomFeedbackPack.Result mCurrResult = result.get(position);

        String name = mCurrResult.getFbContent(); //反馈内容
        int contentType = mCurrResult.getFbContentType(); //反馈类型 1：文字，2：图片
        int replyType = mCurrResult.getFbReplyType(); //回复 1：我的反馈, 2: 小助手回复
        long time = mCurrResult.getCreateDate(); //创建时间
        final String path = mCurrResult.getImgUrl(); //获取图片路径

        switch (replyType) {

            case 1: // 我的反馈
                holder.mVLeftBar.setBackgroundColor(context.getResources().getColor(R.color.tabtv_color_normal));
                switch (contentType) {
                    case 1: // 文字
                        holder.mTvContent.setVisibility(View.VISIBLE);
                        holder.mIvContent.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(name)) {
                            holder.mTvContent.setText(name);
                        }
                        break;

                    case 2: // 图片
                        holder.mTvContent.setVisibility(View.GONE);
                        holder.mIvContent.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(path)) {
                            // The listener captures this row's final path, so tapping opens the
                            // image of the entry currently bound to the row.
                            ImageLoaderManager.disPlayImage(context, path, 0, holder.mIvContent);

                            holder.mIvContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    PictureShowActivity.actionStartPictureShowActivity(context, path, "反馈图片");
                                }
                            });
                        } else {
                            // Clears any image still loaded or pending in a recycled view, so an
                            // entry with no image URL does not show the previous entry's picture.
                            Glide.clear(holder.mIvContent);
                            holder.mIvContent.setOnClickListener(null);
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 2: // 回复
                holder.mVLeftBar.setBackgroundColor(context.getResources().getColor(R.color.tabtv_color_selected));
                switch (contentType) {
                    case 1: // 文字
                        holder.mTvContent.setVisibility(View.VISIBLE);
                        holder.mIvContent.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(name)) {
                            // Assistant replies are prefixed with a label before the text.
                            holder.mTvContent.setText("小助手：" + name);
                        }
                        break;

                    case 2: // 图片

                        holder.mTvContent.setVisibility(View.GONE);
                        holder.mIvContent.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(path)) {

                            ImageLoaderManager.disPlayImage(context, path, 0, holder.mIvContent);

                            holder.mIvContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    PictureShowActivity.actionStartPictureShowActivity(context, path, "反馈图片");
                                }
                            });
                        } else {
                            Glide.clear(holder.mIvContent);
                            holder.mIvContent.setOnClickListener(null);
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }

        //时间
        String showTime = getCommentsTime(time);
        holder.mTvTime.setText(showTime);

        return convertView;
    }

    /**
     * Turns a creation time in milliseconds into a label by its distance from now. A gap of up to
     * 60 s gives "刚刚". Up to one hour it gives whole minutes; for example, 150,000 ms becomes
     * 150000 / 60000 = 2, giving "2分钟前". Up to 24 hours it gives "今天 HH:mm" or "昨天 HH:mm".
     * Anything older gives only "MM月dd日", with no year. A time in the future gives a negative gap
     * and so also shows "刚刚".
     */
    private String getCommentsTime(long commentsTime) {

        long mCurrTime = System.currentTimeMillis(); // 获取当前时间

        long gapTime = mCurrTime - commentsTime; // 时间差
        Lg.e(TAG, " +++++++++++++  gapTime = " + gapTime);

        String showCommentsTimeStr = null;

        if (gapTime <= 60 * 1000) {
            showCommentsTimeStr = "刚刚";
        } else if (gapTime <= 60 * 60 * 1000) {
            // Integer division floors the value, so 119 s shows as 1 minute.
            int gapTimeInt = (int) (gapTime / (60 * 1000));
            showCommentsTimeStr = gapTimeInt + "分钟前";
        } else if (gapTime <= 60 * 60 * 1000 * 24) {

            SimpleDateFormat sdfDay = new SimpleDateFormat("MM月dd日");
            SimpleDateFormat sdfMinutes = new SimpleDateFormat("HH:mm");

            String currDays = sdfDay.format(new Date(mCurrTime));
            String commentsDays = sdfDay.format(new Date(commentsTime));

            Lg.e(TAG, "+++++++++++++ currDays = " + currDays);
            Lg.e(TAG, "+++++++++++++ commentsDays = " + commentsDays);

            // Days are compared by their formatted "MM月dd日" strings in the default time zone.
            // Since the gap is at most 24 hours, a different day string can only mean the previous
            // day.
            if (TextUtils.equals(currDays, commentsDays)) {
                String commentsMinutes = sdfMinutes.format(new Date(commentsTime));
                showCommentsTimeStr = "今天 " + commentsMinutes;
            } else {
                String commentsMinutes = sdfMinutes.format(new Date(commentsTime));
                showCommentsTimeStr = "昨天 " + commentsMinutes;
            }

        } else {
            SimpleDateFormat sdfDay = new SimpleDateFormat("MM月dd日");
            String commentsDays = sdfDay.format(new Date(commentsTime));
            showCommentsTimeStr = commentsDays;
        }

        return showCommentsTimeStr;
    }

    /**
     * Caches the four child views of a row so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView mTvTime;
        View mVLeftBar;
        TextView mTvContent;
        ImageView mIvContent;
    }
}
