/*
 * Shows the comment thread of one post and lets the user reply to it with text, a held-to-record
 * voice clip, or both. The activity loads the post and its replies by the ids in the launch intent
 * and shows them in an expandable list. The list's groups are top-level comments and its children
 * are the replies under them. Tapping the post, a comment or a reply stores a reply target in
 * shared fields. Publishing sends the text reply first, then uploads any recording against the id
 * the server returns, and reloads the thread once the last request succeeds.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.square.postdetail.CommentsListAdapter;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.view.RecordeProgress;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.KeyBoardUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.RequestParams;
import com.drasato.ispeaking.tools.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the adapter's deletion callback, so the thread is reloaded after a comment is
 * removed from the list.
 */
public class ArticeCommentActivity extends BaseActivity implements CommentsListAdapter.DeletePostInterface {

    /**
     * Sent as replyDestType: "1" when the post itself is answered, "2" when a comment or reply is
     * answered.
     */
    private static final String REPLY_MAIN = "1";//回复主题
    private static final String REPLY_VICE = "2";//回复
    PtrClassicFrameLayout swipeLayout;
    private ExpandableListView mExpandableListView;
    private CommentsListAdapter mCommentsListAdapter;

    private FrameLayout mLLBottomRecordHolder;
    private ImageView mIvBottomCallRecord;//键盘切换录音按钮
    private EditText mEtBottomComments;//底部编辑栏
    private TextView mTvBottomPublish;//发布按钮

    private Button mTvStartRecord;//开始录音
    private LinearLayout mLLRecordResultHolder;//录音结果的布局
    private FrameLayout mLLBottomPlay;//点击播放的按钮
    private ProgressBar mPbRecordTime;//录音时长
    private TextView mTvRecordTime;//录音时间
    private TextView mTvReRecode;//,重新录制按钮

    /**
     * Null until the first successful load; the click handlers and sendTxtReply read the post and
     * its reply tree from it.
     */
    PostDetailData postDetailData;
    RecordeProgress recordeProgress;

    /**
     * 回复的相关内容
     */
    private String mCurrReplyToUserId;//被回复的人的UserId
    private String mCurrReplyToUserNickName;//被回复的人的昵称
    /**
     * "0" means no nested target; a group click sets both ids to that comment's ID, and a child
     * click sets this to the parent comment and replyId2 to the child.
     */
    private String replyId = "0";//回复第二层的回复Id
    private String replyId2 = "0";// 回复第三层的回复Id
    /**
     * Starts as the post-level type and goes back to it after each successful send.
     */
    private String mCurrReplyType = REPLY_MAIN;//回复的类型,1是主题,2是回复

    private TextView favour;

    ImageView article_reply_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The callbacks of getPostDetailInfo use swipeLayout, the adapter and the list view, which
        // initViews assigns, so the first load is started last.
        setContentView(R.layout.activity_post_details);
        super.onCreate(savedInstanceState);
        recordeProgress = new RecordeProgress(this);
        // The first load has no scroll request and shows the progress dialog.
        getPostDetailInfo(false, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * 获取文章的评论列表
     */
    public void getPostDetailInfo(final boolean isrelpay, final boolean isShowProgress) {
        // Both ids come from the launching intent on every call, so pull-to-refresh, a reload
        // after a post and a reload after a delete all fetch the same thread.
        String postId = getIntent().getStringExtra("POST_ID");
        String forumId = getIntent().getStringExtra(ConstantConfig.forumId);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postId", postId);
        parameters.put("forumId", forumId);
        // A user with no saved uid is sent as "-1" here, while sendTxtReply falls back to an empty
        // string.
        parameters.put("userId", (String) SPUtils.get(this, "uid", "-1"));
        NetDataManager.getInStance()
                .postData(this, UrlConfig.postsDetail, parameters, true, false, new NetDataCallBack() {
                    @Override
                    public void requestFaile(int code, String msg) {
                    }

                    @Override
                    public void requestStart() {
                        if (isShowProgress) {
                            progress.show();
                        }
                    }

                    @Override
                    public void requestStop() {
                        if (isShowProgress) {
                            progress.close();
                        }
                        // The pull-to-refresh header is ended on every stop, whether or not a pull
                        // started this load.
                        swipeLayout.refreshComplete();
                    }

                    @Override
                    public void requestStringSuccess(String string) {
                        // postDetailData is replaced only after the success check, so the click
                        // handlers keep the last good data when a reload fails.
                        if (GsonUtils.isSuccess(string)) {
                            // The previous data is replaced only after the success check, so a
                            // failed reload leaves the click handlers on the last good tree.
                            postDetailData = GsonUtils.getEntity(string, PostDetailData.class);
                            // Each successful load points the reply target back at the post author
                            // and clears the nickname, so a later send without a tap answers the
                            // post.
                            mCurrReplyToUserId = postDetailData.getResult().getPOST_USER_ID();//主体对应的ID
                            mCurrReplyToUserNickName = "";
                            if (postDetailData.getResult().getReplyList() != null
                                    && postDetailData.getResult().getReplyList().size() != 0) {  //最新评论
                                article_reply_empty.setVisibility(View.INVISIBLE);
                                mExpandableListView.setVisibility(View.VISIBLE);
                                mCommentsListAdapter.setGroup(postDetailData.getResult().getReplyList());
                                mCommentsListAdapter.notifyDataSetChanged();
                                // Every group is expanded so that replies under each comment are
                                // always visible; the group click handler below stops taps from
                                // collapsing them.
                                for (int i = 0; i < mCommentsListAdapter.getGroupCount(); i++) {
                                    mExpandableListView.expandGroup(i);
                                }
                                // Only reloads started after a reply was sent move the list,
                                // passing the reply count as the group position.
                                if (isrelpay) {
                                    mExpandableListView.setSelectedGroup(postDetailData.getResult().getReplyList().size());
                                }
                            } else {
                                // With a null or empty reply list the placeholder image is shown;
                                // INVISIBLE keeps the list's space in the layout.
                                article_reply_empty.setVisibility(View.VISIBLE);
                                mExpandableListView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
    }


    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "评论", 0, null);
        article_reply_empty = (ImageView) findViewById(R.id.article_reply_empty);

        //初始化ListView
        mExpandableListView = (ExpandableListView) findViewById(R.id.elv_comments);
        // With no indicator or divider, the group and child rows are drawn only by the adapter's
        // own views.
        mExpandableListView.setGroupIndicator(null);//去掉父节点的展开箭头
        mExpandableListView.setDivider(null);
        mCommentsListAdapter = new CommentsListAdapter(this);
        // Gives the adapter this activity as its delete callback, so deleteSuccess runs after it
        // removes an entry.
        mCommentsListAdapter.di = this;
        getIntent().getStringExtra(ConstantConfig.forumId);
        mCommentsListAdapter.setReplyType("4");
        mExpandableListView.setAdapter(mCommentsListAdapter);
        //初始化刷新栏
        swipeLayout = (PtrClassicFrameLayout) this
                .findViewById(R.id.swipe_container);
        // Horizontal drags inside the container do not start a refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads without the progress dialog, because the refresh header already
                // shows progress.
                getPostDetailInfo(false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Refresh is allowed only when the content cannot scroll further up, so a pull in
                // the middle of the list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        // Returning true consumes the click, so ExpandableListView does not collapse the group;
        // tapping a comment only makes it the reply target.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                PostDetailData.Result.ReplyList mCurrReplyList = postDetailData.getResult().getReplyList().get(groupPosition);
                String replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                String replyId = mCurrReplyList.getID();
                // A reply to a top-level comment sends that comment's ID as both nested ids.
                String replyId2 = mCurrReplyList.getID();
                L.e(TAG, "replyUserId = " + replyUserId + " ----->  replyUserName = " + replyUserName);
                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                return true;
            }
        });
        // For a reply under a comment, replyId is the parent comment and replyId2 is the tapped
        // reply; for example, a group with ID 12 and a child with ID 34 give "12" and "34".
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                PostDetailData.Result.ReplyList mCurrReplyListMain = postDetailData.getResult().getReplyList().get(groupPosition);
                PostDetailData.Result.ReplyList mCurrReplyList = postDetailData.getResult().getReplyList().get(groupPosition).getReplyList().get(childPosition);
                String replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                String replyId = mCurrReplyListMain.getID();
                String replyId2 = mCurrReplyList.getID();
                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                return true;
            }
        });

        //初始化录音栏
        findViewById(R.id.progress_delete).setOnClickListener(this);
        mIvBottomCallRecord = (ImageView) findViewById(R.id.iv_bottom_call_record);
        mIvBottomCallRecord.setOnClickListener(this);
        mEtBottomComments = (EditText) findViewById(R.id.et_bottom_comments);
        // Gaining text focus hides the record panel, so the keyboard and the recorder are never
        // shown together.
        mEtBottomComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                }
            }
        });
        // Text input is capped at 600 characters.
        mEtBottomComments.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});//限制输入长度
        mTvBottomPublish = (TextView) findViewById(R.id.tv_bottom_publish);
        mTvBottomPublish.setOnClickListener(this);

        mLLBottomRecordHolder = (FrameLayout) findViewById(R.id.ll_record_holder);
        // The record panel starts hidden and is shown only through the microphone toggle in
        // onClick.
        mLLBottomRecordHolder.setVisibility(View.GONE);
        mTvStartRecord = (Button) findViewById(R.id.iv_bottom_record);
        // Press and hold: ACTION_DOWN starts recording, and ACTION_UP or ACTION_CANCEL ends it.
        // Returning true keeps the rest of the gesture on this button, so the release is always
        // seen here.
        mTvStartRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mTvStartRecord.setBackgroundResource(R.mipmap.record_bg_sel);
                    recordStart();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTvStartRecord.setBackgroundResource(R.mipmap.record_bg_nor);
                    recordDone();
                }
                return true;
            }
        });
        mLLRecordResultHolder = (LinearLayout) findViewById(R.id.ll_record_result_holder);
        // This holder's visibility doubles as the has-recording flag. It is shown only after
        // recordDone accepts a clip, and publishReply reads it.
        mLLRecordResultHolder.setVisibility(View.GONE);
        mLLBottomPlay = (FrameLayout) findViewById(R.id.ll_bottom_play);
        mPbRecordTime = (ProgressBar) findViewById(R.id.pb_voice);
        mPbRecordTime.setProgress(0);
        mTvRecordTime = (TextView) findViewById(R.id.tv_voice_time_post);
        mTvReRecode = (TextView) findViewById(R.id.tv_re_record);
        mTvReRecode.setOnClickListener(this);
    }

    /**
     * 发布回复的,回复的类型
     *
     * @param replyUserId
     * @param replyUserName
     */
    private void replyPost(String replyType, String replyUserId, String replyUserName,
                           String replyId, String replyId2) {
        L.e(TAG, " ++++++++++++++++++  replyId = " + replyId);
        // Saves the target for the next send; sendTxtReply reads these fields instead of taking
        // them as arguments.
        mCurrReplyType = replyType;
        mCurrReplyToUserId = replyUserId;
        mCurrReplyToUserNickName = replyUserName;
        this.replyId = replyId;
        this.replyId2 = replyId2;
        // The post-level call passes the constant itself, so this branch picks the comment prompt;
        // other targets show their nickname, or the anonymous prompt when the nickname is null or
        // empty.
        if (replyType == REPLY_MAIN) {
            //回复主体
            mEtBottomComments.setHint("写评论...");
        } else if (replyUserName != null && !TextUtils.isEmpty(replyUserName)) {
            mEtBottomComments.setHint("回复：" + replyUserName);
        } else {
            mEtBottomComments.setHint("回复：匿名用户");
        }
        // Focus plus the opened keyboard put the user straight into typing; the focus listener
        // also hides the record panel.
        mEtBottomComments.requestFocus();
        KeyBoardUtils.openKeybord(mEtBottomComments, this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_bottom_call_record:
                // Toggles the record panel. Opening it first drops focus and closes the keyboard,
                // so the listener on the text field does not hide it again.
                if (mLLBottomRecordHolder.getVisibility() == View.VISIBLE) {
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                } else if (mLLBottomRecordHolder.getVisibility() == View.GONE) {
                    //如果评论为收起状态
                    //清除焦点
                    mEtBottomComments.clearFocus();
                    //收起键盘
                    KeyBoardUtils.closeKeybord(mEtBottomComments, this);
                    //展开录音DragView
                    mLLBottomRecordHolder.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.post_comment://回复主体
                // A post-level reply targets the post author with no nested ids; this runs only if
                // a post_comment view routes its clicks here.
                replyPost(REPLY_MAIN, postDetailData.getResult().getPOST_USER_ID(),
                        postDetailData.getResult().getPOST_USER_NICKNAME(), "0", "0");
                break;
            // Discarding a clip shows the record button again and hides the result row, which also
            // clears the has-recording flag for the next publish. Any playback of the clip is
            // stopped.
            case R.id.progress_delete://删除录音
                //中断播放
                mTvStartRecord.setVisibility(View.VISIBLE);
                mLLRecordResultHolder.setVisibility(View.GONE);
                if (musicPlayOnClickListener != null) {
                    musicPlayOnClickListener.mediaComplete();
                }
                break;
            case R.id.tv_bottom_publish://发布
                //停止正在播放的音频
                if (musicPlayOnClickListener != null) {
                    musicPlayOnClickListener.mediaComplete();
                }
                // Nothing is sent when isLogin is false; text and recording are kept.
                if (isLogin()) {
                    publishReply();
                }
                break;
            case R.id.tv_re_record:
                mTvStartRecord.setVisibility(View.VISIBLE);
                mLLRecordResultHolder.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 开始录音
     */
    private void recordStart() {
        // Any playing audio is stopped first, so playback and recording don't overlap.
        if (musicPlayOnClickListener != null) {
            musicPlayOnClickListener.mediaComplete();
        }
        recordeProgress.show();

    }

    /**
     * 录音完成
     */
    private void recordDone() {
        recordeProgress.close();
        // The duration is divided by 1000 and truncated, so 1999 gives 1 second and the clip is
        // rejected below.
        int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
        // Clips under 2 seconds are refused, and the record button stays available for a new try.
        if (secondTime < 2) {// 2秒不让录
            XTosat.showShort(this, "录音时间太短");
            mTvStartRecord.setVisibility(View.VISIBLE);
            mLLRecordResultHolder.setVisibility(View.GONE);
            return;
        }
        String path = recordeProgress.getRecorderPath();
        // A clip is accepted only when its file has bytes; otherwise the screen is left as it was.
        if (new File(path).length() > 0) {
            mTvRecordTime.setText(secondTime + "\"");
            mTvStartRecord.setVisibility(View.GONE);
            mLLRecordResultHolder.setVisibility(View.VISIBLE);
            float durition = 3f;
            // The play bar grows 3 pixels per second beyond 2, from a 150-pixel base: 10 seconds
            // gives 150 + 8 * 3 = 174, and 59 seconds gives 321.
            int lentth = (int) (150 + (secondTime - 2) * durition);
            //设置宽度
            if (secondTime >= 60) {
                lentth = 350;
            }
            mLLBottomPlay.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams fp = mLLBottomPlay.getLayoutParams();
            fp.width = lentth;
            mLLBottomPlay.setLayoutParams(fp);
            //设置宽度
            ViewGroup.LayoutParams pbl = mPbRecordTime.getLayoutParams();
            // The progress bar and time label are 10 dp narrower than the play button, converted
            // to pixels for this screen.
            pbl.width = lentth - DensityUtil.dip2px(this, 10);
            mPbRecordTime.setLayoutParams(pbl);
            //设置宽度
            ViewGroup.LayoutParams tl = mTvRecordTime.getLayoutParams();
            tl.width = lentth - DensityUtil.dip2px(this, 10);
            mTvRecordTime.setLayoutParams(tl);
            // Each accepted clip gets a new play listener bound to its own path and progress bar.
            mLLBottomPlay.setOnClickListener(new MusicPlayOnClickListener(this, path, mPbRecordTime));
        }
    }

    /**
     * 发布回复
     * 1.第一步,检测是不是登陆
     * 2.第二步,检测有没有文字
     * 3.第三步,检测是不是有音频
     * 4.发布回复
     */
    private void publishReply() {
        //录音结果
        boolean isRecord = mLLRecordResultHolder.getVisibility() == View.VISIBLE;//点击后自动展开,检测下有没有录音
        //文字评论内容
        String comments = mEtBottomComments.getText().toString();
        //都没有
        if (TextUtils.isEmpty(comments) && !isRecord) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            KeyBoardUtils.closeKeybord(mEtBottomComments, this);
            mEtBottomComments.clearFocus();
            mLLBottomRecordHolder.setVisibility(View.GONE);
            //文字
            sendTxtReply(comments, isRecord);
        }
    }

    /**
     * 发布文字回复
     */
    private void sendTxtReply(final String comments, final boolean isRecord) {
        // With no loaded post, nothing is sent, and the input is kept.
        if (postDetailData != null) {
            HashMap<String, String> parameters = new HashMap<>();
            // The reply category comes from the launch intent, while replyDestType says whether
            // the post or a person is answered.
            String replyType = getIntent().getStringExtra(ConstantConfig.replyType);
            parameters.put("replyType", replyType);//回复的类型
            parameters.put("replytoUserId", mCurrReplyToUserId);//被回复的人
            parameters.put("postId", postDetailData.getResult().getID());//主题ID
            parameters.put("replyContent", comments);//回复的内容
            parameters.put("replyDestType", mCurrReplyType); //回复的类型： 1:回复主题 2:回复某人
            parameters.put("replyUserId", (String) SPUtils.get(this, "uid", ""));
            parameters.put("replyUserNickName", mCurrReplyToUserNickName);
            // Tells the server that an audio upload will follow this reply.
            parameters.put("isHaveVideo", isRecord ? "1" : "0");//是否有录音
            parameters.put("isHavePic", "0");
            parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
            //如果有二级回复
            parameters.put("replyId", replyId);
            parameters.put("replyId2", replyId2);
            String city = (String) SPUtils.get(this, ConstantConfig.city, "");
            parameters.put("PCITY", city);


            NetDataManager.getInStance()
                    .postData(this, UrlConfig.commentPosts, parameters, true, false, new NetDataCallBack() {
                        @Override
                        public void requestFaile(int code, String msg) {
                        }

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
                                // After success the input goes back to an empty text field with
                                // the record button showing.
                                mTvStartRecord.setVisibility(View.VISIBLE);
                                mLLRecordResultHolder.setVisibility(View.GONE);
                                mEtBottomComments.setText("");
                                // Only the reply type, hint and nested reply IDs are reset here. The
                                // reply target ID goes back to the post on the next successful reload.
                                mCurrReplyType = REPLY_MAIN;
                                replyId = "0";
                                replyId2 = "0";
                                mEtBottomComments.setHint("写评论...");
                                try {
                                    // optInt gives 0 when "result" is missing or not a number, so
                                    // this id string is then "0".
                                    String resoult = "" + new JSONObject(string).optInt("result");
                                    // With a clip, the reload waits until the audio upload
                                    // succeeds; without one, the thread reloads at once and moves
                                    // the list.
                                    if (isRecord) {
                                        sendMp3Reply(resoult);
                                    } else {
                                        getPostDetailInfo(true, true);
                                    }
                                } catch (JSONException e) {
                                    // If the response is not valid JSON, the exception is printed
                                    // and neither the upload nor the reload runs, although the
                                    // input was already cleared.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 发布语音消息
     */
    private void sendMp3Reply(final String resoult) {
        RequestParams parameters = new RequestParams();
        // The reply id links the audio to the text reply just created.
        if (!resoult.equals("")) {
            parameters.put("postOrReplyId", "" + resoult);
        }
        parameters.put("mediaType", "2");
        parameters.put("type","0");
        parameters.put("UID", (String) SPUtils.get(this, "uid", ""));
        parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
        // The duration is read again from the recorder, so it is the same truncated number of
        // seconds shown on the play button.
        int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
        parameters.put("audioTimes", secondTime + "");
        try {
            parameters.put("mediaOrder", "1");
            // The recording file is posted as "audio/wav". If it is missing, the exception is
            // printed and the request still goes out without fileData.
            parameters.put("fileData", new File(recordeProgress.getRecorderPath()), "audio/wav");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        NetDataManager.getInStance()
                .postData(this, UrlConfig.savePostsMedia, parameters, true, false, new NetDataCallBack() {
                    @Override
                    public void requestFaile(int code, String msg) {
                    }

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
                            // The thread is reloaded only after the audio is stored, so the new
                            // reply shows with its clip attached.
                            getPostDetailInfo(true, true);
                        }
                    }
                });
    }


    @Override
    public void deleteSuccess() {
        // After the adapter reports a deletion, the thread is fetched again with the progress
        // dialog shown and no scroll.
        getPostDetailInfo(false, true);
    }

}
