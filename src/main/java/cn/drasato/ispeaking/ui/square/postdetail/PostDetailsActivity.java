/*
 * Shows one forum post with its threaded replies and lets the signed-in user praise it, report it,
 * and reply by text or by a recorded voice clip. getPostDetailInfo fetches the post by the ids in
 * the launching Intent. Its result fills the comment adapter, with every group expanded, and
 * setView fills the header view above the list. Tapping a comment, a sub-reply or the comment
 * button stores a reply target in shared fields (mCurrReplyType, mCurrReplyToUserId,
 * mCurrReplyToUserNickName, replyId, replyId2), which sendTxtReply later sends. A voice reply is
 * posted first as a text reply; the id returned for it is then used to upload the audio file, and
 * only after that does the list reload and scroll to the end.
 */
package cn.drasato.ispeaking.ui.square.postdetail;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostDetailData;
import cn.drasato.ispeaking.bean.PostImage;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.me.NineGridlayout;
import cn.drasato.ispeaking.ui.me.PostNineGridAdapter;
import cn.drasato.ispeaking.ui.square.posted.GalayrActivity;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.RecordeProgress;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.KeyBoardUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.tools.DateUtils;
import com.drasato.ispeaking.tools.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 帖子详情页
 */
public class PostDetailsActivity extends BaseActivity implements ReportPopWindow.PostReport, CustomReportDialog.ReportChoice, CommentsListAdapter.DeletePostInterface {

    /**
     * Sent as replyDestType: REPLY_MAIN ("1") marks a comment on the post itself, and REPLY_VICE
     * ("2") marks a reply to an existing comment or sub-reply.
     */
    private static final String REPLY_VICE = "2";
    private static final String REPLY_MAIN = "1";
    /**
     * Starts as a comment on the post, and a successful send sets it back to REPLY_MAIN.
     */
    private String mCurrReplyType = REPLY_MAIN;
    /**
     * 当前回复的 userId
     */
    private String mCurrReplyToUserId;
    /**
     * 当前回复的 UserName
     */
    private String mCurrReplyToUserNickName;

    /**
     * ExpandableListView related
     */

    private ExpandableListView mExpandableListView;
    /**
     * Holds the reply list as groups (comments) and children (sub-replies); initViews sets it to
     * call back into deleteSuccess after a deletion.
     */
    private CommentsListAdapter mCommentsListAdapter;


    /**
     * 底部评论与语音回复相关控件
     */
    private FrameLayout mLLBottomRecordHolder;
    private ImageView mIvBottomCallRecord;
    private EditText mEtBottomComments;
    private TextView mTvBottomPublish;
    /**
     * A Button driven by touch rather than clicks: pressing starts recording and releasing or
     * cancelling ends it.
     */
    private Button mTvStartRecord;
    /**
     * Its visibility is also the flag publishReply uses to decide that a voice clip goes with the
     * reply.
     */
    private LinearLayout mLLRecordResultHolder;
    private FrameLayout mLLBottomPlay;
    private ProgressBar mPbRecordTime;
    private TextView mTvRecordTime;
    private TextView mTvReRecode;
    /**
     * Stays null until a load returns a success response; handlers that touch the post check it
     * first.
     */
    PostDetailData postDetailData;
    /**
     * "0" in both ids means a reply to the post itself; a comment tap sets both to that comment's
     * ID, and a sub-reply tap sets replyId to the parent comment and replyId2 to the sub-reply.
     */
    private String replyId = "0";
    private String replyId2 = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before the base class's onCreate runs.
        setContentView(R.layout.activity_post_details);
        super.onCreate(savedInstanceState);
        // The recorder dialog and the praise animation are built once here; recordStart,
        // recordDone, sendMp3Reply and postsPraise reuse them.
        recordeProgress = new RecordeProgress(this);
        animation = AnimationUtils.loadAnimation(this, R.anim.praise_anim);
        // The first load does not scroll; only loads after the user's own reply pass true.
        getPostDetailInfo(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The inflated post header; setView looks up all the post widgets inside it rather than in the
     * activity layout.
     */
    View header;

    /**
     * Posts postId and forumId from the Intent extras POST_ID and POST_USERID, plus the stored
     * uid, which defaults to "-1" when none is saved; scrollToEnd decides whether the list jumps
     * to the newest reply after loading.
     */
    private void getPostDetailInfo(final boolean scrollToEnd) {
        String postId = getIntent().getStringExtra("POST_ID");
        String forumId = getIntent().getStringExtra("POST_USERID");
        String userId = (String) SPUtils.get(this, "uid", "-1");


        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postId", postId);
        parameters.put("forumId", forumId);
        parameters.put("userId", userId);
        NetDataManager.getInStance().postData(this, UrlConfig.postsDetail, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                // The shared progress indicator is shown for the request and closed in
                // requestStop.
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
                // Ends the pull-to-refresh animation whether or not the load produced data.
                swipeLayout.refreshComplete();
                // A non-success response keeps any earlier data, so the empty view only replaces
                // the content when nothing is held at all.
                if (postDetailData == null) {
                    findViewById(R.id.posdetail_container).setVisibility(View.GONE);
                    findViewById(R.id.post_detail_empty).setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void requestStringSuccess(String string) {

                // The field is replaced only after the success check, so a non-success response
                // keeps the previously loaded data.
                if (GsonUtils.isSuccess(string)) {
                    postDetailData = GsonUtils.getEntity(string, PostDetailData.class);
                    if (postDetailData == null) {

                        findViewById(R.id.posdetail_container).setVisibility(View.GONE);
                        findViewById(R.id.post_detail_empty).setVisibility(View.VISIBLE);
                    } else {
                        // The whole group list is replaced on every load, then each group is
                        // expanded so sub-replies are always visible.
                        mCommentsListAdapter.setGroup(postDetailData.getResult().getReplyList());
                        mCommentsListAdapter.notifyDataSetChanged();
                        for (int i = 0; i < mCommentsListAdapter.getGroupCount(); i++) {
                            mExpandableListView.expandGroup(i);
                        }
                        if (scrollToEnd) {
                            // With scrollToEnd the list selection is moved to the end of the
                            // groups, so a reply the user just posted comes into view.
                            mExpandableListView.setSelectedGroup(mCommentsListAdapter.getGroupCount());
                        }
                        // The header is filled after the list, from the same result object.
                        setView(postDetailData.getResult());
                    }
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        // Back icon on the left and report icon on the right; a tap on the right view is handled
        // in onClick and opens the report pop-up.
        super.initTitleView(R.mipmap.toolbar_back, "帖子详情", R.mipmap.toolbar_report, null);
        mExpandableListView = (ExpandableListView) findViewById(R.id.elv_comments);
        mExpandableListView.setGroupIndicator(null);
        // Stored in the field header; the RefreshHeadView further down is a local that only
        // shadows the name inside this method.
        header = View.inflate(this, R.layout.post_detail_head, null);
        post_detail_praise = (TextView) header.findViewById(R.id.post_detail_praise);
        favour = (TextView) header.findViewById(R.id.favour);
        post_detail_praise.setOnClickListener(this);
        TextView post_comment = (TextView) header.findViewById(R.id.post_comment);
        post_comment.setOnClickListener(this);
        mExpandableListView.setDivider(null);
        // The header is added before setAdapter, which older ListView versions require.
        mExpandableListView.addHeaderView(header);

        mCommentsListAdapter = new CommentsListAdapter(this);
        // Lets the adapter report a finished deletion back to deleteSuccess.
        mCommentsListAdapter.di = this;
        mExpandableListView.setAdapter(mCommentsListAdapter);
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        // Keeps sideways swipes from starting a pull-to-refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull-to-refresh reloads the post without scrolling.
                getPostDetailInfo(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is only allowed when the list content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);

        // Discards the recorded clip and brings back the record button.
        findViewById(R.id.progress_delete).setOnClickListener(this);

//=============================回复

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override

            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Tapping a comment targets its author, with both reply ids set to that comment's
                // ID.
                PostDetailData.Result.ReplyList mCurrReplyList = postDetailData.getResult().getReplyList().get(groupPosition);
                String replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                String replyId = mCurrReplyList.getID();
                String replyId2 = mCurrReplyList.getID();

                L.e(TAG, "replyUserId = " + replyUserId + " ----->  replyUserName = " + replyUserName);
                //回复具体 2 级回复
                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                // Returning true consumes the tap, so groups never collapse and their sub-replies
                // stay shown.
                return true;

            }

        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // For a sub-reply the target user is that sub-reply's author, while replyId is the
                // parent comment's ID and replyId2 the sub-reply's own ID; for example, sub-reply
                // 42 under comment 7 gives replyId "7" and replyId2 "42".
                PostDetailData.Result.ReplyList mCurrReplyListMain = postDetailData.getResult().getReplyList().get(groupPosition);
                PostDetailData.Result.ReplyList mCurrReplyList = postDetailData.getResult().getReplyList().get(groupPosition).getReplyList().get(childPosition);
                String replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                String replyId = mCurrReplyListMain.getID();
                String replyId2 = mCurrReplyList.getID();

                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                // Consumes the tap so no other child-click handling runs.
                return true;

            }

        });
//回复--评论=================================================================
        mLLBottomRecordHolder = (FrameLayout) findViewById(R.id.ll_record_holder);
        // The voice panel starts hidden; the microphone icon toggles it in onClick.
        mLLBottomRecordHolder.setVisibility(View.GONE);
        mIvBottomCallRecord = (ImageView) findViewById(R.id.iv_bottom_call_record);
        mIvBottomCallRecord.setOnClickListener(this);
        mEtBottomComments = (EditText) findViewById(R.id.et_bottom_comments);
        // Caps typed or pasted text at 600 characters.
        mEtBottomComments.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});
        mEtBottomComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the text box hides the voice panel, so the keyboard and the panel
                    // are not shown together.
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                }
            }
        });
        mTvBottomPublish = (TextView) findViewById(R.id.tv_bottom_publish);
        mTvBottomPublish.setOnClickListener(this);

        mTvStartRecord = (Button) findViewById(R.id.iv_bottom_record);
        mTvStartRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts recording, and both ACTION_UP and ACTION_CANCEL end it, so a
                // gesture taken over by a parent view still stops the recorder.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTvStartRecord.setBackgroundResource(R.mipmap.record_bg_sel);
                    recordStart();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTvStartRecord.setBackgroundResource(R.mipmap.record_bg_nor);
                    recordDone();
                }
                // Returning true keeps this view receiving the rest of the gesture, including the
                // UP event that ends recording.
                return true;
            }
        });

        mLLRecordResultHolder = (LinearLayout) findViewById(R.id.ll_record_result_holder);
        // Hidden until recordDone accepts a clip of at least two seconds.
        mLLRecordResultHolder.setVisibility(View.GONE);

        mLLBottomPlay = (FrameLayout) findViewById(R.id.ll_bottom_play);
        mPbRecordTime = (ProgressBar) findViewById(R.id.pb_voice);
        mPbRecordTime.setProgress(0);
        mTvRecordTime = (TextView) findViewById(R.id.tv_voice_time_post);
        mTvReRecode = (TextView) findViewById(R.id.tv_re_record);
        mTvReRecode.setOnClickListener(this);


    }

    /**
     * Stores the reply target in the shared fields that sendTxtReply reads, sets the input hint,
     * then focuses the box and opens the keyboard.
     */
    private void replyPost(String replyType, String replyUserId, String replyUserName, String replyId, String replyId2) {
        L.e(TAG, " ++++++++++++++++++  replyId = " + replyId);
        mCurrReplyType = replyType;
        mCurrReplyToUserId = replyUserId;
        mCurrReplyToUserNickName = replyUserName;
        this.replyId = replyId;
        this.replyId2 = replyId2;
        // Post comments get the plain hint; replies name the target user, and a null or empty name
        // gives "回复：匿名用户".
        if (replyType == REPLY_MAIN) {
            mEtBottomComments.setHint("写评论...");
        } else {
            if (replyUserName != null && !TextUtils.isEmpty(replyUserName)) {
                mEtBottomComments.setHint("回复：" + replyUserName);
            } else {
                mEtBottomComments.setHint("回复：匿名用户");
            }
        }
        mEtBottomComments.requestFocus();
        KeyBoardUtils.openKeybord(mEtBottomComments, PostDetailsActivity.this);
    }

    @Override
    public void deleteSuccess() {
        // Reloads the post so the list and the reply count reflect the deletion.
        getPostDetailInfo(false);
    }

    @Override
    public void reportChoice(int tag) {

        // Does nothing until a post has loaded; the chosen tag goes out as reportType along with
        // the post author's id and the post id.
        if (postDetailData != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("uid", postDetailData.getResult().getPOST_USER_ID());
            parameters.put("postId", postDetailData.getResult().getID());
            parameters.put("reportType", tag + "");
            NetDataManager.getInStance().postData(this, UrlConfig.addPostsReport, parameters, true, false, new NetDataCallBack() {
                @Override
                public void requestStart() {
                    // Only the progress indicator reacts to the report request; the success and
                    // failure callbacks are empty.
                    progress.show();
                }

                @Override
                public void requestStop() {
                    progress.close();
                }

                @Override
                public void requestStringSuccess(String string) {

                }

                @Override
                public void requestFaile(int code, String msg) {

                }
            });

        }
    }


    @Override
    public void report() {
        // The dialog is built on first use and reused afterwards, with this activity as its choice
        // listener.
        if (dialog == null) {
            dialog = new CustomReportDialog(this);
            dialog.reportChoice = this;
        }
        dialog.show();
    }

    /**
     * The parameter is the Result and shadows the postDetailData field. The reply target is also
     * reset to the post author here, so each load makes plain comments address the author.
     */
    private void setView(PostDetailData.Result postDetailData) {
        mCurrReplyToUserId = postDetailData.getPOST_USER_ID();
        mCurrReplyToUserNickName = postDetailData.getPOST_USER_NICKNAME();
        final FrameLayout mLLTimeHolder = (FrameLayout) header.findViewById(R.id.ll_voice_holder);
        ProgressBar mPbTime = (ProgressBar) header.findViewById(R.id.pb_voice);
        TextView mTvTime = (TextView) header.findViewById(R.id.tv_voice_time);
        // Index 2 of the compound drawables is the right-hand one; its frame animation is passed
        // to the voice player.
        AnimationDrawable andrawable = (AnimationDrawable) mTvTime.getCompoundDrawables()[2];


        // IfHasPraise "1" means this user already praised the post, which gives the highlighted
        // colour and icon; setBounds is needed because setCompoundDrawables does not size the
        // drawable itself.
        if (postDetailData.getIfHasPraise().equals("1")) {
            post_detail_praise.setTextColor(getResources().getColor(R.color.me_chart_color_selected));
            Drawable drawable = getResources().getDrawable(R.mipmap.praise_on);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            post_detail_praise.setCompoundDrawables(drawable, null, null, null);
        } else {
            post_detail_praise.setTextColor(getResources().getColor(R.color.item_hot_subtitle));
            Drawable drawable = getResources().getDrawable(R.mipmap.praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            post_detail_praise.setCompoundDrawables(drawable, null, null, null);
        }

        final ImageView user_v = (ImageView) header.findViewById(R.id.user_v);
        // TeacherId "0" marks an ordinary user; any other value shows the badge and, in the avatar
        // click below, opens the teacher page.
        if (postDetailData.getTeacherId().equals("0")) {
            user_v.setVisibility(View.GONE);
        } else {
            user_v.setVisibility(View.VISIBLE);
        }

        post_detail_praise.setText("赞" + postDetailData.getPRAISE_NUM());

        TextView comment_size = (TextView) header.findViewById(R.id.comment_size);
        // The header shows the server's reply count, not the number of loaded groups.
        comment_size.setText("评论(" + postDetailData.getReplyCount() + ")");
        final RoundImageView iv_head = (RoundImageView) header.findViewById(R.id.iv_head);
        final TextView post_position = (TextView) header.findViewById(R.id.post_position);
        final TextView post_subtitle = (TextView) header.findViewById(R.id.post_subtitle);
        final TextView post_time = (TextView) header.findViewById(R.id.post_time);
        final TextView post_title = (TextView) header.findViewById(R.id.post_title);
        final TextView post_nickname = (TextView) header.findViewById(R.id.post_nickname);
        final NineGridlayout post_image_grid = (NineGridlayout) header.findViewById(R.id.post_image_grid);
        String pcity = postDetailData.getPCITY();
        // The location line is hidden for a null, empty or blank city. Otherwise the character 市
        // is removed and 用户 is appended, so "北京市" shows as "北京用户".
        if (pcity == null || TextUtils.isEmpty(pcity.trim()) || pcity.trim().equals(""))
            post_position.setVisibility(View.GONE);
        else{
            post_position.setVisibility(View.VISIBLE);
            pcity = pcity.replace("市", "");
            post_position.setText(pcity.trim() + "用户".trim());
        }

        if (postDetailData.getPOST_CONTENT() == null || TextUtils.isEmpty(postDetailData.getPOST_CONTENT()))
            post_subtitle.setVisibility(View.GONE);
        else {
            post_subtitle.setVisibility(View.VISIBLE);
            post_subtitle.setText(postDetailData.getPOST_CONTENT());
        }
        post_time.setText(DateUtils.formatStringDate(postDetailData.getCREATE_DATE()));
        post_title.setText(postDetailData.getPOST_TITLE());
        post_nickname.setText(postDetailData.getPOST_USER_NICKNAME());
        // The image grid is shown only for a non-empty image list.
        if (postDetailData.getImages() != null && !postDetailData.getImages().isEmpty()) {
            post_image_grid.setVisibility(View.VISIBLE);
            handlerOneImage(post_image_grid, postDetailData.getImages());

        } else {
            post_image_grid.setVisibility(View.GONE);
        }

        // IS_HAVE_VIDEO "0" hides the voice bubble. If it is not "0" but the audio or its duration
        // is missing, neither branch runs and the bubble keeps its layout visibility.
        if (postDetailData.getIS_HAVE_VIDEO().trim().equals("0")) {
            mLLTimeHolder.setVisibility(View.GONE);
        } else if (postDetailData.getAudio() != null && postDetailData.getAudio().getAUDIO_TIMES() != null) {

            String voiceTime = postDetailData.getAudio().getAUDIO_TIMES();
            // The duration string may carry a fraction, and the cast drops it: "12.7" becomes 12.
            long secondTime = (long) Float.parseFloat(voiceTime);

            mPbTime.setProgress(0);
            mTvTime.setText(secondTime + "\"");

            // The bubble grows 3 px per second from 150 px at two seconds. 10 s gives 150 + 8 × 3
            // = 174, 59 s gives 321, and anything from 60 s up is fixed at 350.
            int lentth = (int) (150 + (secondTime - 2) * 3f);
            if (secondTime >= 60) {
                lentth = 350;
            }

            ViewGroup.LayoutParams fp = mLLTimeHolder.getLayoutParams();
            fp.width = lentth;
            mLLTimeHolder.setLayoutParams(fp);

            ViewGroup.LayoutParams pbl = mPbTime.getLayoutParams();
            // The progress bar and time label are kept 10 dp narrower than the bubble.
            pbl.width = lentth - DensityUtil.dip2px(this, 10);
            mPbTime.setLayoutParams(pbl);

            ViewGroup.LayoutParams tl = mTvTime.getLayoutParams();
            tl.width = lentth - DensityUtil.dip2px(this, 10);
            mTvTime.setLayoutParams(tl);

            mLLTimeHolder.setVisibility(View.VISIBLE);

            // Each tap plays the post's audio through the listener, which drives this progress bar
            // and the speaker animation.
            mLLTimeHolder.setOnClickListener(new MusicPlayOnClickListener(this, postDetailData.getAudio().getMEDIA_PATH(), mPbTime, andrawable));

        }


        // Shows the placeholder icon until the author's avatar arrives.
        ImageLoaderManager.disPlayImage(this, postDetailData.getHEAD_IMG_PATH(), R.mipmap.ic_smile_little, iv_head);

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String teacherId = postDetailData.getTeacherId();
                // Ordinary authors open the user profile by uid and nickname; teachers open the
                // teacher page by teacher id.
                if (teacherId.equals("0")) {
                    Intent i = new Intent(PostDetailsActivity.this, MeActivity.class);
                    i.putExtra("uid", postDetailData.getPOST_USER_ID());
                    i.putExtra("nickname", postDetailData.getPOST_USER_NICKNAME());
                    startActivity(i);
                } else {
                    Intent i = new Intent(PostDetailsActivity.this, TeacherActivity.class);
                    i.putExtra("id", teacherId);
                    i.putExtra("name", postDetailData.getPOST_USER_NICKNAME());
                    startActivity(i);
                }
            }
        });
    }

    /**
     * 设置帖子图片九宫格，点击图片打开大图浏览
     *
     * @param post_image_grid
     * @param images
     */
    private void handlerOneImage(NineGridlayout post_image_grid, final List<PostImage> images) {

        // A fresh adapter is set on every load, so the grid always mirrors the current image list.
        PostNineGridAdapter adapter = new PostNineGridAdapter(this, images);
        post_image_grid.setAdapter(adapter);

        post_image_grid.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
            @Override
            public void onItemClick(View view, int position) {

                Lg.i("onItemClick : " + position);
                Intent intent = new Intent(PostDetailsActivity.this, GalayrActivity.class);
                intent.putExtra(ConstantConfig.imageIndex, position);
                // The gallery receives the list through the static ConstantConfig.imageList, set
                // right before the launch, and the tapped index through the Intent.
                ConstantConfig.imageList = images;
                startActivity(intent);
            }
        });

    }


    /**
     * The "赞" label in the header; its colour, icon and count change with the praise state.
     */
    TextView post_detail_praise;
    /**
     * The floating "+1"/"-1" label that animates after a praise change and hides two seconds
     * later.
     */
    private TextView favour;
    PtrClassicFrameLayout swipeLayout;
    private Animation animation;

    /**
     * 点赞
     */
    private void postsPraise(final PostDetailData postData, final int addOrCancel, final TextView favour, final TextView item_hot_favour) {

        // Type and isPostOrReply are fixed at "1" for praising a post; isAddOrCancel is 1 to add a
        // praise and 0 to remove it.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("postId", postData.getResult().getID());
        parameters.put("userId", (String) SPUtils.get(this, "uid", ""));
        parameters.put("type", "1");
        parameters.put("isAddOrCancel", "" + addOrCancel);
        parameters.put("isPostOrReply", "1");

        NetDataManager.getInStance().postData(this, UrlConfig.postsPraiseTread, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStart() {
            }

            @Override
            public void requestStop() {
            }

            @Override
            public void requestStringSuccess(String string) {
                // A refused request changes nothing, so the local state only follows the server.
                if (!GsonUtils.isSuccess(string))
                    return;
                favour.setVisibility(View.VISIBLE);
                if (addOrCancel == 0) {
                    item_hot_favour.setTextColor(getResources().getColor(R.color.item_hot_subtitle));
                    favour.setText("-1");
                    favour.setTextColor(getResources().getColor(R.color.item_hot_subtitle));
                    item_hot_favour.setTextColor(getResources().getColor(R.color.item_hot_subtitle));
                    // The count string is parsed, changed and stored back, so "5" becomes "4", and
                    // IfHasPraise flips to "0" so the next tap adds again.
                    postData.getResult().setPRAISE_NUM("" + (Integer.parseInt(postData.getResult().getPRAISE_NUM()) - 1));
                    item_hot_favour.setText("赞"
                            + postData.getResult().getPRAISE_NUM());
                    Drawable drawable = getResources().getDrawable(
                            R.mipmap.praise);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    item_hot_favour.setCompoundDrawables(drawable, null, null,
                            null);
                    favour.startAnimation(animation);
                    postData.getResult().setIfHasPraise("0");
                    // Hides the floating label once the animation has had two seconds to run.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            favour.setVisibility(View.GONE);

                        }
                    }, 2000);

                } else {
                    favour.setText("+1");
                    item_hot_favour.setTextColor(getResources().getColor(R.color.me_chart_color_selected));
                    favour.setTextColor(getResources().getColor(R.color.me_chart_color_selected));
                    item_hot_favour.setTextColor(getResources().getColor(R.color.me_chart_color_selected));
                    // Adding turns "5" into "6" and sets IfHasPraise to "1", so the next tap
                    // cancels.
                    postData.getResult().setPRAISE_NUM("" + (Integer.parseInt(postData.getResult().getPRAISE_NUM()) + 1));
                    item_hot_favour.setText("赞"
                            + postData.getResult().getPRAISE_NUM());
                    Drawable drawable = getResources().getDrawable(
                            R.mipmap.praise_on);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    item_hot_favour.setCompoundDrawables(drawable, null, null,
                            null);

                    favour.startAnimation(animation);
                    postData.getResult().setIfHasPraise("1");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }

            @Override
            public void requestFaile(int code, String msg) {
            }
        });
    }

    /**
     * Shared by the recording handlers and sendMp3Reply, which both read the last clip's duration
     * and path from it.
     */
    RecordeProgress recordeProgress;

    /**
     * The gravity overload of showAsDropDown exists from API 19 (KitKat) on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_view:
                ReportPopWindow popWindow = new ReportPopWindow(this);
                popWindow.report = this;
                // 此方法是在view的下方弹出
                popWindow.showAsDropDown(findViewById(R.id.right_view), 0, 0, Gravity.CENTER);
                break;

            case R.id.post_detail_praise:
                // Needs a loaded post and a signed-in user; the stored praise state decides
                // whether this tap cancels (0) or adds (1).
                if (postDetailData != null && isLogin()) {
                    boolean isHasePraise;
                    if (postDetailData.getResult().getIfHasPraise().equals("1"))
                        isHasePraise = true;
                    else
                        isHasePraise = false;
                    if (isHasePraise) {
                        postsPraise(postDetailData, 0, favour, post_detail_praise);
                    } else {
                        postsPraise(postDetailData, 1, favour, post_detail_praise);
                    }
                }
                break;


            case R.id.iv_bottom_call_record:
                // Toggles the voice panel. Opening it also drops focus from the text box and
                // closes the keyboard, since focusing the box hides the panel.
                if (mLLBottomRecordHolder.getVisibility() == View.VISIBLE) {
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                } else if (mLLBottomRecordHolder.getVisibility() == View.GONE) {
                    mLLBottomRecordHolder.setVisibility(View.VISIBLE);
                    mEtBottomComments.clearFocus();
                    KeyBoardUtils.closeKeybord(mEtBottomComments, this);
                }

                break;

            case R.id.post_comment:
                // The comment button resets the target to the post author, with both reply ids
                // "0".
                if (postDetailData != null)
                    replyPost(REPLY_MAIN, postDetailData.getResult().getPOST_USER_ID(), postDetailData.getResult().getPOST_USER_NICKNAME(), "0", "0");
                break;
            case R.id.tv_bottom_publish:
                // Any playing clip is stopped before publishing, and publishing needs a signed-in
                // user.
                if (musicPlayOnClickListener != null)
                    musicPlayOnClickListener.mediaComplete();
                if (isLogin())
                    publishReply();
                break;
            case R.id.progress_delete:
                // Deleting the clip also stops its playback; re-recording only swaps the views,
                // and the next recording replaces the clip.
                mTvStartRecord.setVisibility(View.VISIBLE);
                mLLRecordResultHolder.setVisibility(View.GONE);
                if (musicPlayOnClickListener != null)
                    musicPlayOnClickListener.mediaComplete();
                break;
            case R.id.tv_re_record:
                mTvStartRecord.setVisibility(View.VISIBLE);
                mLLRecordResultHolder.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Created lazily in report() and kept for reuse.
     */
    CustomReportDialog dialog;

// ====================录音相关===========================

    private void recordStart() {
        // Stops any playing clip before the recorder dialog opens.
        if (musicPlayOnClickListener != null)
            musicPlayOnClickListener.mediaComplete();
        recordeProgress.show();
    }

    private void recordDone() {
        recordeProgress.close();

        // The recorded length in milliseconds is cut to whole seconds, so 1999 ms becomes 1 and is
        // rejected as too short.
        int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
        if (secondTime < 2) {
            XTosat.showShort(PostDetailsActivity.this, "录音时间太短");
            mTvStartRecord.setVisibility(View.VISIBLE);
            mLLRecordResultHolder.setVisibility(View.GONE);
            return;
        }
        final String path = recordeProgress.getRecorderPath();
        File compressFile = new File(path);
        // An empty or missing file leaves the panel unchanged, with the record button still shown.
        if (compressFile.length() > 0) {
            mTvRecordTime.setText(secondTime + "\"");

            mTvStartRecord.setVisibility(View.GONE);
            mLLRecordResultHolder.setVisibility(View.VISIBLE);

            // Same width rule as the post's voice bubble, done in int: 10 s gives 174 px, and 60 s
            // or more gives 350.
            int lentth = 150 + (secondTime - 2) * 3;
            if (secondTime >= 60) {
                lentth = 350;
            }

            mLLBottomPlay.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams fp = mLLBottomPlay.getLayoutParams();
            fp.width = lentth;
            mLLBottomPlay.setLayoutParams(fp);

            ProgressBar pb = (ProgressBar) mLLBottomPlay.findViewById(R.id.pb_voice);
            ViewGroup.LayoutParams pbl = pb.getLayoutParams();
            pbl.width = lentth - DensityUtil.dip2px(this, 10);
            pb.setLayoutParams(pbl);

            ViewGroup.LayoutParams tl = mTvRecordTime.getLayoutParams();
            tl.width = lentth - DensityUtil.dip2px(this, 10);
            mTvRecordTime.setLayoutParams(tl);

            // The preview plays the local recording with this panel's own progress bar.
            mLLBottomPlay.setOnClickListener(new MusicPlayOnClickListener(this, path, pb));
        }
    }

    /**
     * 发布回复
     */
    private void publishReply() {
        // A visible result panel means a clip is attached. The text may then be empty, and the
        // reply is sent with empty content.
        boolean isRecord = (mLLRecordResultHolder.getVisibility() == View.VISIBLE);

        String comments = mEtBottomComments.getText().toString();
        if (TextUtils.isEmpty(comments) && !isRecord) {
            Toast.makeText(PostDetailsActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The keyboard and voice panel are closed before the request, whatever its outcome.
        KeyBoardUtils.closeKeybord(mEtBottomComments, PostDetailsActivity.this);
        mEtBottomComments.clearFocus();
        mLLBottomRecordHolder.setVisibility(View.GONE);

        sendTxtReply(comments, isRecord);

    }

    private void sendTxtReply(final String comments, final boolean isRecord) {

        if (postDetailData != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            // Text and voice replies are both posted here. ReplyUserNickName carries the target's
            // nickname and NICKNAME the sender's own, and isHaveVideo flags a clip that
            // sendMp3Reply uploads afterwards.
            parameters.put("replyType", "1");
            parameters.put("replytoUserId", mCurrReplyToUserId);
            parameters.put("postId", postDetailData.getResult().getID());
            parameters.put("replyContent", comments);
            parameters.put("replyDestType", mCurrReplyType);
            parameters.put("replyUserId", (String) SPUtils.get(this, "uid", ""));
            parameters.put("replyUserNickName", mCurrReplyToUserNickName);
            parameters.put("isHaveVideo", isRecord ? "1" : "0");
            parameters.put("isHavePic", "0");
            parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
            // The ids chosen by the last tap; see replyPost and the list click listeners.
            parameters.put("replyId", replyId);
            parameters.put("replyId2", replyId2);
            String city = (String) SPUtils.get(this, ConstantConfig.city, "");
            parameters.put("PCITY", city);

            NetDataManager.getInStance().postData(this, UrlConfig.commentPosts, parameters, true, false, new NetDataCallBack() {

                @Override
                public void requestStart() {
                    progress.show();
                }

                @Override
                public void requestStop() {
                    progress.close();
                }

                @Override
                public void requestStringSuccess(String string) {

                    if (GsonUtils.isSuccess(string)) {
                        // The input and voice panel are reset once the server has taken the reply,
                        // so a refused one keeps them. The reply type returns to a comment on the post.
                        mTvStartRecord.setVisibility(View.VISIBLE);
                        mLLRecordResultHolder.setVisibility(View.GONE);
                        mEtBottomComments.setText("");
                        mCurrReplyType = REPLY_MAIN;
                        replyId = "0";
                        replyId2 = "0";
                        mEtBottomComments.setHint("写评论...");
                        JSONObject job = null;
                        try {
                            job = new JSONObject(string);

                            // The new reply's id comes from the integer "result" field and reads
                            // "0" when the field is missing; it becomes postOrReplyId for the
                            // audio upload.
                            String resoult = "" + job.optInt("result");

                            // A voice reply reloads only after its audio upload succeeds; a text
                            // reply reloads at once and scrolls to the end.
                            if (isRecord) {
                                sendMp3Reply(resoult);

                            } else
                                getPostDetailInfo(true);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void requestFaile(int code, String msg) {
                }
            });
        }

    }

    private void sendMp3Reply(String resoult) {
        // A multipart request, because the recording is attached as a file.
        RequestParams parameters = new RequestParams();
        if (!resoult.equals(""))
            parameters.put("postOrReplyId", "" + resoult);
        parameters.put("mediaType", "2");
        parameters.put("type", "0");
        parameters.put("UID", (String) SPUtils.get(this, "uid", ""));
        parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
        // The duration is read again from the recorder, which still holds the last clip.
        int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
        parameters.put("audioTimes", "" + secondTime);
        try {
            parameters.put("mediaOrder", "1");
            // The clip goes up as fileData with type audio/wav; if the file cannot be found, the
            // exception is printed and the request is sent without it.
            parameters.put("fileData", new File(recordeProgress.getRecorderPath()), "audio/wav");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        NetDataManager.getInStance().postData(this, UrlConfig.savePostsMedia, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }

            @Override
            public void requestStringSuccess(String string) {
                // Reloads and scrolls to the end once the server accepts the audio.
                if (GsonUtils.isSuccess(string))
                    getPostDetailInfo(true);

            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });
    }
}
