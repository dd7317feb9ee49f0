/*
 * Binds a list of a user's posts to list rows and lets the user praise, open, view images, play
 * audio or delete each post through server requests. getView fills a recycled row through a
 * ViewHolder cached in the row's tag. It also wires click listeners that call postsPraise or start
 * other activities. postsPraise and deletePost send requests through NetDataManager, and their
 * success callbacks change the PostData objects in dataList in place and then redraw. When
 * dataList is empty, the adapter shows one placeholder row instead of post rows.
 */
package cn.drasato.ispeaking.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostData;
import cn.drasato.ispeaking.bean.PostImage;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.setting.PictureShowActivity;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.square.postdetail.PostDetailsActivity;
import cn.drasato.ispeaking.ui.square.posted.GalayrActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;

import com.drasato.ispeaking.tools.DateUtils;

import java.util.HashMap;
import java.util.List;

public class MePostItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The list passed in by the caller, held by reference. deletePost removes from it, postsPraise
     * mutates its elements, and setDataList swaps it out.
     */
    private List<PostData> dataList;
    private Activity context;

    public MePostItemAdapter(Activity context, List<PostData> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the placeholder layout appears instead of a
        // blank list.
        return dataList.size() == 0 ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list every position is type 0 (placeholder); otherwise every position is
        // type 1 (post). This matches the two types declared by getViewTypeCount.
        return dataList.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list index. onItemClick and deletePost rely on this to index dataList
        // directly.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The placeholder is inflated fresh and never reuses convertView, so it needs no
            // holder.
            convertView = View.inflate(context, R.layout.me_lv_empty, null);
            return convertView;
        }
        final PostData postData = dataList.get(position);

        final ViewHolder holder1;
        // A new row caches its child views in a ViewHolder stored as the row's tag. A recycled row
        // reads them back and skips the findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.me_lv_post_item, null);
            holder1 = new ViewHolder();
            holder1.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
            holder1.post_position = (TextView) convertView.findViewById(R.id.post_position);
            holder1.post_subtitle = (TextView) convertView.findViewById(R.id.post_subtitle);
            holder1.post_time = (TextView) convertView.findViewById(R.id.post_time);
            holder1.post_title = (TextView) convertView.findViewById(R.id.post_title);
            holder1.post_nickname = (TextView) convertView.findViewById(R.id.post_nickname);
            holder1.post_image_grid = (NineGridlayout) convertView.findViewById(R.id.post_image_grid);
            holder1.post_detail_praise = (TextView) convertView.findViewById(R.id.post_detail_praise);
            holder1.favour = (TextView) convertView.findViewById(R.id.favour);
            holder1.post_comment = (TextView) convertView.findViewById(R.id.post_comment);
            holder1.mLLTimeHolder = (FrameLayout) convertView.findViewById(R.id.ll_voice_holder);
            holder1.mPbTime = (ProgressBar) convertView.findViewById(R.id.pb_voice);
            holder1.mTvTime = (TextView) convertView.findViewById(R.id.tv_voice_time);

            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder) convertView.getTag();
        }

        String pcity = postData.getPCITY();
        // Blank or whitespace-only cities hide the label. Otherwise "市" is stripped and "用户"
        // appended, so "北京市" becomes "北京用户".
        if (pcity != null && !TextUtils.isEmpty(pcity.trim()) && !pcity.trim().equals("")) {
            holder1.post_position.setVisibility(View.VISIBLE);
            pcity = pcity.replace("市", "");
            holder1.post_position.setText(pcity.trim() + "用户".trim());
        } else {
            holder1.post_position.setVisibility(View.GONE);
        }
        // Records which position this row is currently bound to. postsPraise compares it when its
        // response arrives, to tell whether the row has since been recycled for another post.
        holder1.favour.setTag(position);
        if (!postData.getPOST_CONTENT().equals("")) {
            holder1.post_subtitle.setVisibility(View.VISIBLE);
            holder1.post_subtitle.setText(postData.getPOST_CONTENT());
        } else {
            holder1.post_subtitle.setVisibility(View.GONE);
        }

        // The server date string is formatted by DateUtils; a null or empty date hides the label.
        if (postData.getCREATE_DATE() != null && !TextUtils.isEmpty(postData.getCREATE_DATE())) {
            holder1.post_time.setVisibility(View.VISIBLE);
            holder1.post_time.setText(DateUtils.formatStringDate(postData.getCREATE_DATE()));

        } else {
            holder1.post_time.setVisibility(View.GONE);
        }
        if (!postData.getPOST_TITLE().equals("")) {
            holder1.post_title.setVisibility(View.VISIBLE);
            holder1.post_title.setText(postData.getPOST_TITLE());
        } else {
            holder1.post_title.setVisibility(View.GONE);
        }
        if (postData.getPOST_USER_NICKNAME() != null && !TextUtils.isEmpty(postData.getPOST_USER_NICKNAME())) {
            holder1.post_nickname.setVisibility(View.VISIBLE);
            holder1.post_nickname.setText(postData.getPOST_USER_NICKNAME());
        } else {
            holder1.post_nickname.setVisibility(View.GONE);
        }
        // The flag "1" marks a post the current user has already praised. Any other value is
        // treated as not praised.
        boolean isPraise = (postData.getIfHasPraise().equals("1")) ? true : false;
        if (isPraise) {
            holder1.post_detail_praise.setTextColor(context.getResources().getColor(R.color.me_chart_color_selected));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.praise_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder1.post_detail_praise.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder1.post_detail_praise.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));
            Drawable drawable = context.getResources().getDrawable(R.mipmap.praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder1.post_detail_praise.setCompoundDrawables(drawable, null, null, null);
        }
        holder1.post_detail_praise.setText("赞" + postData.getPRAISE_NUM());
        // The click re-reads the flag instead of using the isPraise computed above, because an
        // earlier praise response may have flipped it since binding. A praised post sends 0
        // (cancel) and an unpraised one sends 1 (add).
        holder1.post_detail_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isPraise = (postData.getIfHasPraise().equals("1")) ? true : false;
                if (isPraise) {
                    postsPraise(postData, 0, holder1.favour, holder1.post_detail_praise, position);
                } else {
                    postsPraise(postData, 1, holder1.favour, holder1.post_detail_praise, position);
                }
            }
        });

        holder1.post_comment.setText("评论" + postData.getReplyCount());
        // Tapping the comment count opens the same detail screen as tapping the row in
        // onItemClick.
        holder1.post_comment.setOnClickListener(new View.OnClickListener() {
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


        // The nine-image grid is shown and rebound only when the post has at least one image.
        if ((postData.getImages() != null && !postData.getImages().isEmpty())) {
            holder1.post_image_grid.setVisibility(View.VISIBLE);
            handlerOneImage(holder1, postData.getImages());
        } else {
            holder1.post_image_grid.setVisibility(View.GONE);
        }

        // An IS_HAVE_VIDEO of "0" hides the voice bar. Any other value shows it only if the post
        // carries audio with a duration.
        if (postData.getIS_HAVE_VIDEO().trim().equals("0")) {
            holder1.mLLTimeHolder.setVisibility(View.GONE);
        } else {
            if (postData.getAudio() != null && postData.getAudio().getAUDIO_TIMES() != null) {
                String voiceTime = postData.getAudio().getAUDIO_TIMES();
                // The duration string is parsed as a float and truncated, so "12.7" shows as 12".
                long secondTime = (long) Float.parseFloat(voiceTime);
                holder1.mPbTime.setProgress(0);
                holder1.mTvTime.setText(secondTime + "\"");
                holder1.mLLTimeHolder.setVisibility(View.VISIBLE);
                // voice bar width grows with the audio length, capped at 350 from 60 seconds on
                float durition = (350 - 150) / (60 - 2);
                // For example, 10 seconds gives 150 + 8 × 3 = 174 pixels. Durations under 2
                // seconds fall below 150, and 0 seconds gives 144.
                int lentth = (int) (150 + (secondTime - 2) * durition);
                if (secondTime >= 60) {
                    lentth = 350;
                }

                ViewGroup.LayoutParams fp = holder1.mLLTimeHolder.getLayoutParams();
                fp.width = lentth;
                holder1.mLLTimeHolder.setLayoutParams(fp);
                ViewGroup.LayoutParams pbl = holder1.mPbTime.getLayoutParams();
                // The progress bar and time label are kept 10 dp narrower than their holder.
                pbl.width = lentth - DensityUtil.dip2px(context, 10);
                holder1.mPbTime.setLayoutParams(pbl);
                ViewGroup.LayoutParams tl = holder1.mTvTime.getLayoutParams();
                tl.width = lentth - DensityUtil.dip2px(context, 10);

                // Index 2 is the label's right-hand compound drawable. It must be an
                // AnimationDrawable for this cast to succeed, and it is handed to the play
                // listener together with the progress bar.
                AnimationDrawable drawable = (AnimationDrawable) holder1.mTvTime.getCompoundDrawables()[2];
                MusicPlayOnClickListener clickListener = new MusicPlayOnClickListener(context, postData.getAudio().getMEDIA_PATH(), holder1.mPbTime, drawable);
                holder1.mLLTimeHolder.setOnClickListener(clickListener);
            } else {
                holder1.mLLTimeHolder.setVisibility(View.GONE);
            }
        }

        ImageLoaderManager.disPlayImage(context,
                postData.getHEAD_IMG_PATH(), R.mipmap.ic_smile_little, holder1.iv_head);
        // Tapping the avatar opens PictureShowActivity with the avatar path and the poster's
        // nickname.
        holder1.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureShowActivity.actionStartPictureShowActivity(context, postData.getHEAD_IMG_PATH(), postData.getPOST_USER_NICKNAME());
            }
        });
        return convertView;
    }

    /**
     * A new PostNineGridAdapter is built on every bind, so the grid always shows this post's
     * images even when the row is recycled.
     */
    private void handlerOneImage(ViewHolder holder1, final List<PostImage> images) {
        PostNineGridAdapter adapter = new PostNineGridAdapter(context, images);
        holder1.post_image_grid.setAdapter(adapter);

        holder1.post_image_grid.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
            @Override
            public void onItemClick(View view, int position) {
                Lg.i("onItemClick : " + position);
                Intent intent = new Intent(context, GalayrActivity.class);
                intent.putExtra(ConstantConfig.imageIndex, position);
                // Only the tapped index travels as an intent extra. The image list is passed
                // through the static ConstantConfig.imageList field, which is overwritten on each
                // tap.
                ConstantConfig.imageList = images;
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds a row's child views so getView can rebind a recycled row without looking them up
     * again.
     */
    static class ViewHolder {
        public RoundImageView iv_head;
        public TextView post_position;
        public TextView post_subtitle;
        public TextView post_time;
        public TextView post_title;
        public TextView post_nickname;
        public NineGridlayout post_image_grid;
        public TextView post_detail_praise;
        /**
         * A floating label used only by postsPraise to show +1 or -1. Its tag carries the bound
         * position.
         */
        public TextView favour;
        public TextView post_comment;
        public FrameLayout mLLTimeHolder;
        public ProgressBar mPbTime;
        public TextView mTvTime;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check stops a tap on the placeholder row from indexing an empty list. The id is
        // used as an index because getItemId returns the position.
        if (id >= 0 && dataList.size() != 0) {
            PostData postData = dataList.get((int) id);
            String postUid = postData.getPOST_USER_ID();
            String postForumId = postData.getFORUM_ID();
            String postId = postData.getID();
            Intent detailIntent = new Intent(context, PostDetailsActivity.class);
            detailIntent.putExtra("POST_USERID", postUid);
            detailIntent.putExtra("POST_ID", postId);
            detailIntent.putExtra("POST_USERID", postForumId);
            context.startActivity(detailIntent);
        }

    }

    /**
     * id is a list index, the value getItemId returns. The row is removed only after the server
     * reports success, removing the post captured when the request was sent.
     */
    public void deletePost(final long id) {
        Lg.i("id---------", id + "---------");
        if (id >= 0) {
            //删除我的帖子
            HashMap<String, String> parameters = new HashMap<>();
            // The post is looked up by index now, so the index must be valid when deletePost is
            // called. An index at or beyond the list size throws before any request is sent.
            final PostData target = dataList.get((int) id);
            parameters.put("postId", target.getID());
            parameters.put("replyType", "1");
            parameters.put("delType", "0");
            NetDataManager.getInStance().postData(context, UrlConfig.postsDelete, parameters, true, false, new NetDataCallBack() {

                @Override
                public void requestStart() {

                }

                @Override
                public void requestFaile(int code, String msg) {

                }

                @Override
                public void requestStringSuccess(String string) {
                    // A response that GsonUtils does not judge successful leaves the list
                    // unchanged, and failures are ignored, so the row stays.
                    if (GsonUtils.isSuccess(string)) {
                        dataList.remove(target);
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void requestStop() {

                }


            });
        }
    }

    /**
     * Returns the adapter's own list rather than a copy. Changes made through it appear only after
     * notifyDataSetChanged.
     */
    public List<PostData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PostData> dataList) {
        // The new list is held by reference and the view refreshes at once. A later deletePost or
        // praise response still works on whichever list is current when it finishes.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * addOrCancel 0 withdraws a praise and 1 adds one. The favour and post_detail_praise arguments
     * belong to the row as it was bound when clicked, and position is the post's index at that
     * time.
     */
    private void postsPraise(final PostData postDetailData, final int addOrCancel, final TextView favour, final TextView post_detail_praise, int position) {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postId", postDetailData.getID());
        parameters.put("userId", postDetailData.getPOST_USER_ID());
        parameters.put("type", "1");

        parameters.put("isAddOrCancel", addOrCancel + "");
        parameters.put("isPostOrReply", 1 + "");
        NetDataManager.getInStance().postData(context, UrlConfig.postsPraiseTread, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
            }


            @Override
            public void requestStart() {

            }

            @Override
            public void requestStop() {

            }

            @Override
            public void requestStringSuccess(String string) {
                // A failed or unsuccessful response changes nothing, so the count and flag stay as
                // they were before the click.
                if (!GsonUtils.isSuccess(string))
                    return;
                // The row is redrawn only when it still shows the clicked position. Otherwise only
                // the local count and flag are updated.
                int p = (int) favour.getTag();
                // p comes from the tag set during binding. Any mismatch means the row now shows a
                // different post, so its views must not be touched.
                if (p == position) {
                    Animation animation = AnimationUtils.loadAnimation(context,
                            R.anim.praise_anim);
                    AccelerateInterpolator acc2 = new AccelerateInterpolator();
                    animation.setInterpolator(acc2);
                    // setFillAfter keeps the label at the animation's end state until the delayed
                    // task hides it.
                    animation.setFillAfter(true);
                    favour.setVisibility(View.VISIBLE);
                    if (addOrCancel == 0) {
                        post_detail_praise.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));
                        favour.setText("-1");

                        favour.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));
                        post_detail_praise.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));

                        // PRAISE_NUM is stored as a string and must parse as an int. For example,
                        // "5" becomes "4" on cancel.
                        postDetailData.setPRAISE_NUM("" + (Integer.parseInt(postDetailData.getPRAISE_NUM()) - 1));
                        post_detail_praise.setText("赞" + postDetailData.getPRAISE_NUM());

                        post_detail_praise.setTextColor(context.getResources().getColor(R.color.item_hot_subtitle));
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.praise);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        post_detail_praise.setCompoundDrawables(drawable, null, null, null);

                        favour.startAnimation(animation);
                        // The flag is updated after the views, so the next tap on this row sends
                        // the opposite request.
                        postDetailData.setIfHasPraise("0");
                    } else {
                        favour.setText("+1");

                        post_detail_praise.setTextColor(context.getResources().getColor(R.color.me_chart_color_selected));
                        favour.setTextColor(context.getResources().getColor(R.color.me_chart_color_selected));
                        post_detail_praise.setTextColor(context.getResources().getColor(R.color.me_chart_color_selected));
                        // For example, a count of "5" becomes "6" on add.
                        postDetailData.setPRAISE_NUM("" + (Integer.parseInt(postDetailData.getPRAISE_NUM()) + 1));
                        post_detail_praise.setText("赞" + postDetailData.getPRAISE_NUM());

                        Drawable drawable = context.getResources().getDrawable(R.mipmap.praise_on);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        post_detail_praise.setCompoundDrawables(drawable, null, null, null);
                        favour.startAnimation(animation);
                        postDetailData.setIfHasPraise("1");

                    }
                    // Hides the floating label 2000 ms after the response, on the looper of the
                    // thread that ran this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }
                    }, 2000);
                } else {
                    // The data still changes even though no view does, so the next bind of this
                    // post shows the new count and icon. For example, "5" becomes "6" with flag
                    // "1" when adding.
                    postDetailData.setPRAISE_NUM("" + (Integer.parseInt(postDetailData.getPRAISE_NUM()) + (addOrCancel == 0 ? -1 : 1)));
                    postDetailData.setIfHasPraise(addOrCancel == 0 ? "0" : "1");
                }
            }
        });
    }
}
