/*
 * Shows one shared speaking-answer recording: its audio clips, score bars, author, likes and
 * comment thread. The user can play the clips, like, share, mark, and reply by text or voice.
 * getShareCommentsList fetches the recording's detail and hands it to setShareDataView; with a
 * true flag it also chains to postsDetail, which fills the expandable comment list below a header
 * view. Playback state is shared by the pager, the play button, the completion listener and the
 * updateThread runnable through mediaPlayUtil, lastStaticmp3Url, isPared and handler, and each
 * progress step is broadcast for the lock screen, whose screen on/off receiver is registered only
 * while a clip plays. A reply goes out through sendTxtReply, and when a recording is attached,
 * sendMp3Reply then uploads the file under the id the server returned, after which the thread
 * reloads.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melritra.umeng.UmengManager;
import cn.melritra.umeng.view.CustomUmengView;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.PostDetailData;
import cn.drasato.ispeaking.bean.ShareDetailData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.lock.LockData;
import cn.drasato.ispeaking.ui.lock.LockReceiver;
import cn.drasato.ispeaking.ui.me.MeActivity;
import cn.drasato.ispeaking.ui.square.postdetail.CommentsListAdapter;
import cn.drasato.ispeaking.ui.square.postdetail.MusicPlayOnClickListener;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.CircleIndicator;
import cn.drasato.ispeaking.ui.view.MarkDialog;
import cn.drasato.ispeaking.ui.view.RecordeProgress;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.KeyBoardUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.MediaPlayUtil;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMShareAPI;
import com.drasato.ispeaking.tools.DateUtils;
import com.drasato.ispeaking.tools.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives deleteSuccess from the comment adapter and markOk from the marking dialog; both lead
 * back to reloads of this screen's data.
 */
public class ShareDetailActivity extends BaseActivity implements CommentsListAdapter.DeletePostInterface, MarkDialog.MarDialogInterface {
    /**
     * Recording id from the intent, sent as exId to the detail, play-count and share requests and
     * as postId when the comment thread is fetched.
     */
    String exId;
    /**
     * Owner of the recording, from the intent; sent with the detail request and compared with the
     * stored uid to choose the richer share panel.
     */
    String UID;
    /**
     * Speaking part type from the intent; "2" picks the part-two share URL and any other value the
     * part-one URL.
     */
    String speakType;
  /**
   * Pager of the recording's clips, placed inside the list header view.
   */
  CustomViewPager audio_viewpage;
    /**
     * Header view of the comment list holding the player, scores and author; most header widgets
     * are looked up through it rather than through the activity.
     */
    View share_detail_lv;
    AudioPageAdapter pageAdapter;
    MediaPlayUtil mediaPlayUtil;
    ProgressBar rating_1;
    ProgressBar rating_2;
    ProgressBar rating_3;
    ProgressBar rating_4;
    TextView audio_zize;
    private TextView favour;
    SeekBar sb_progress;
    ImageView jx_audio_play;
    /**
     * Mirrors whether the user has liked the recording; written only by setPraiseState and
     * setNoPraiseState and read by onClick to send cancel (0) or add (1).
     */
    private boolean ifHasPraise;
    /**
     * Filter and receiver for the lockStop broadcast, registered in initViews and unregistered in
     * onDestroy.
     */
    IntentFilter stopfilter;
    LookScreenRecever lookScreenRecever;
    /**
     * Marking dialog, created on the first tap and reused; markOk dismisses it after a successful
     * upload.
     */
    private MarkDialog dialog;

    /**
     * Answers the "cn.drasato.ispeaking.lockStop" broadcast, which carries a "play" flag, by
     * resuming or pausing the current clip the same way the on-screen play button does.
     */
    public class LookScreenRecever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().endsWith("cn.drasato.ispeaking.lockStop")) {
                // A missing extra counts as a play request.
                boolean play = intent.getBooleanExtra("play", true);
                if (play) {
                    // Resuming happens only once the current URL is prepared; a play request that
                    // arrives before onPrepared has set isPared is dropped.
                    if (isPared) {
                        // The screen receiver is registered before playback starts, so screen
                        // on/off events while playing carry this lockData.
                        registRecever();
                        mediaPlayUtil.start();
                        // Restarts the 100 ms progress loop; pausing removes it, so no ticks run
                        // while paused.
                        handler.post(updateThread);
                        jx_audio_play.setImageResource(R.mipmap.jx_audio_on);
                    }
                } else {
                    // The pause path turns the screen receiver off, stops the loop and shows the
                    // play icon again.
                    unRegistRecever();
                    mediaPlayUtil.pause();
                    handler.removeCallbacks(updateThread);
                    jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
                }
            }
        }
    }

    /*录音相关*/
    private int pageNo = 1;
    /**
     * Page size sent with pageNo on the detail request; pageNo starts at 1.
     */
    private static final int pageNumber = 20;

    /**
     * Captures voice replies: recordStart shows it, recordDone closes it and reads the length and
     * file path, and sendMp3Reply reads both again for the upload.
     */
    RecordeProgress recordeProgress;  // 录音处理类

    private ImageView mIvBottomCallRecord;
    private EditText mEtBottomComments;
    private TextView mTvBottomPublish;
    private CusomerExpandableListView mExpandableListView;
    private CommentsListAdapter mCommentsListAdapter;
    private FrameLayout mLLBottomRecordHolder;
    private Button mTvStartRecord;

    private LinearLayout mLLRecordResultHolder;
    private TextView mTvReRecode;
    private TextView mTvRecordTime;
    private FrameLayout mLLBottomPlay;
    private ProgressBar mPbRecordTime;

    //评论类型
    private String mCurrReplyType = REPLY_MAIN;//1:普通回复(一级), 2:二级回复
    private String mCurrReplyToUserId;//回复某人(的id 这个值应该是变化的)
    private String mCurrReplyToUserNickName;//回复某人名字 这个值应该是动态的,如果没有,就是匿名用户

    /**
     * Values sent as replyDestType: "1" targets the post itself and "2" a comment; replyPost also
     * picks the input hint by them.
     */
    private static final String REPLY_MAIN = "1";//主评论
    private static final String REPLY_VICE = "2";//二级评论
    /*分享详情数据*/
    PostDetailData postDetailData;
    ShareDetailData detailData;
    /**
     * Ids of the comment being answered. Both are "0" for the post itself, both are the group's ID
     * for a top-level comment, or they are the group ID and the child ID for a nested reply. They
     * return to "0" after a reply is accepted.
     */
    private String  replyId = "0";
    private String replyId2 = "0";
    /**
     * True only once the URL last handed to the player has fired onPrepared; the page-change and
     * play-button paths set it false before each playUrl. The play paths and the lockStop receiver
     * start playback only while it is true.
     */
    private boolean isPared = false;

    /*音频*/
    private String lastStaticmp3Url = "";
    /**
     * Main-thread handler that drives updateThread; every pause path removes its callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Maps a page index to whether the play button has already asked ClickNum for that page;
     * setShareDataView refills it with false for every index on each load.
     */
    private HashMap<Integer, Boolean> clickMap = new HashMap<>();
    /**
     * Guards ClickNum, so the play count is requested at most once per activity instance.
     */
    private boolean isClickNum;
    /**
     * Screen on/off receiver and its filter, created lazily by registRecever and then reused.
     */
    private LockReceiver receiver;
    private IntentFilter filter;
    /**
     * Title, cover image, progress, length and completion flag broadcast on
     * "cn.drasato.ispeaking.lock"; created in initViews and filled in as clips load and play.
     */
    private LockData lockData;

    /**
     * Reads exId, speakType and UID from the intent, creates the recorder and player, then
     * requests a full load; the content stays hidden until that request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_detail);
        super.onCreate(savedInstanceState);
        speakType = getIntent().getStringExtra("speakType");
        exId = getIntent().getStringExtra("exId");
        UID = getIntent().getStringExtra("UID");
        recordeProgress = new RecordeProgress(this);
        mediaPlayUtil = new MediaPlayUtil();
        // When a clip ends, the state returns to stopped at zero: screen receiver off, seek bar
        // and lock progress at 0 with complete=true broadcast, loop removed, play icon shown, and
        // the label reset to "00:00/" plus the clip's length.
        mediaPlayUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                unRegistRecever();
                Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                sb_progress.setProgress(0);
                lockData.setProcess(0);
                lockData.setComplete(true);
                lockDataIntent.putExtra("lockData", lockData);
                sendBroadcast(lockDataIntent);
                handler.removeCallbacks(updateThread);
                jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
                audio_zize.setText("00:00/" + DateUtils.getAudioDate(mp.getDuration()));
            }
        });
        // Hidden until getShareCommentsList gets a success response, which shows it and hides the
        // empty view.
        findViewById(R.id.container_ll).setVisibility(View.GONE);
        getShareCommentsList(true);
    }
    @Override
    protected void onDestroy() {
        // Unregisters both receivers, releases the player and removes pending ticks, so
        // updateThread does not run again after the player is released.
        super.onDestroy();
        unregisterReceiver(lookScreenRecever);
        unRegistRecever();
        mediaPlayUtil.release();
        handler.removeCallbacks(updateThread);
    }


    /*文字评论*/
    public void postsDetail(final boolean isReplay) {
        // Fetches the comment thread of post exId in forum "11", sending the stored uid and
        // nickname or "-1". isReplay is true only on calls made after a reply was posted. On
        // success it shows the content root, replaces the groups, writes the count label and
        // expands every group.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postId", exId);
        parameters.put("forumId", "11");
        parameters.put("userId", (String) SPUtils.get(this, "uid", "-1"));
        parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", "-1"));

        NetDataManager.getInStance().postData(this, UrlConfig.postsDetail, parameters, true, true, new NetDataCallBack() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestStringSuccess(String string) {
                // A refused response changes nothing, so the previous thread stays on screen.
                if (GsonUtils.isSuccess(string)) {
                    //显示布局
                    getWindow().getDecorView().findViewById(android.R.id.content).
                            setVisibility(View.VISIBLE);
                    // postDetailData is also read by the group and child click handlers and by
                    // sendTxtReply, which sends nothing until this has succeeded once.
                    postDetailData = GsonUtils.getEntity(string, PostDetailData.class);
                    if (GsonUtils.isSuccess(string)) {

                        mCommentsListAdapter.setGroup(postDetailData.getResult().getReplyList());
                        mCommentsListAdapter.notifyDataSetChanged();
                        TextView comment_size = (TextView) share_detail_lv.findViewById(R.id.comment_size);
                        String num = postDetailData.getResult().getReplyCount();
                        comment_size.setText("评论("+num+")");
                        // Group taps are consumed for replying and never toggle expansion, so
                        // expanding here is what makes nested replies visible.
                        for (int i = 0; i < mCommentsListAdapter.getGroupCount(); i++) {
                            mExpandableListView.expandGroup(i);
                        }
                        if (isReplay) {
                            // Passing the group count, one past the last index, asks the list to
                            // move to its end.
                            mExpandableListView.setSelectedGroup(mCommentsListAdapter.getGroupCount());
                        }
                    }
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }
        });
    }


    /**
     * view相关,提高代码的可读性
     */
    @Override
    public void initViews() {
        // Builds the title bar, registers the lockStop receiver, and wires the header, comment
        // list, bottom comment bar and recorder; the data arrive later from getShareCommentsList.
        super.initViews();
        // isMe selects the "my recording" title instead of the share-center title; both variants
        // show the share icon on the right.
        boolean isMe = getIntent().getBooleanExtra("isMe", false);
       if( isMe) {
           super.initTitleView(R.mipmap.toolbar_back, "我的录音", R.mipmap.share_bg, null);
       }else {
           super.initTitleView(R.mipmap.toolbar_back, "分享中心", R.mipmap.share_bg, null);
       }
        stopfilter = new IntentFilter("cn.drasato.ispeaking.lockStop");
        lookScreenRecever = new LookScreenRecever();
        // Registered for the activity's whole life and unregistered in onDestroy, so lock-screen
        // play and pause reach this screen.
        registerReceiver(lookScreenRecever,stopfilter);
        /*listview 头视图分享页面的详情*/
        share_detail_lv = View.inflate(this, R.layout.share_detail_lv, null);
        // The header is built in code and added through addHeaderView, so it scrolls together with
        // the comments.
        share_detail_lv.setBackgroundColor(getResources().getColor(R.color.white));
        sb_progress = (SeekBar) share_detail_lv.findViewById(R.id.sb_progress);
       audio_viewpage = (CustomViewPager) share_detail_lv.findViewById(R.id.audio_viewpage);
        // Only user drags seek; updateThread's own setProgress calls arrive with fromUser false
        // and do not feed back into the player.
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mediaPlayUtil.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        jx_audio_play = (ImageView) share_detail_lv.findViewById(R.id.jx_audio_play);
        //跳转到做题页面
        Button go_answer_bt = (Button) share_detail_lv.findViewById(R.id.go_answer_bt);
        // Pauses this screen's clip and notifies the voice-reply player before opening the answer
        // page with the same teacher, paper and name; it does nothing until the detail has loaded.
        go_answer_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailData != null) {
                    mediaStop(false);
                   if(musicPlayOnClickListener != null) {
                       musicPlayOnClickListener.mediaComplete();
                   }
                    Intent detailIntent = new Intent(ShareDetailActivity.this, AnswerDetailActivity.class);
                    detailIntent.putExtra("tid", detailData.getResult().getTeacherId());
                    detailIntent.putExtra("pid", detailData.getResult().getPaperId());
                    detailIntent.putExtra("name", detailData.getResult().getInfo().getName());
                    startActivity(detailIntent);

                }
            }
        });
        audio_zize = (TextView) share_detail_lv.findViewById(R.id.audio_zize);
        /*评论相关*/
        mExpandableListView = (CusomerExpandableListView) findViewById(R.id.elv_comments);
        // Pull-to-refresh runs a full load: detail plus comments.
        mExpandableListView.pullRefresh = new CusomerExpandableListView.PullRefresh() {
            @Override
            public void pullsuccess() {
                getShareCommentsList(true);
            }
        };
        mExpandableListView.addHeaderView(share_detail_lv);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDivider(null);
        // di routes delete callbacks to deleteSuccess; reply type "3" matches the replyType that
        // sendTxtReply posts.
        mCommentsListAdapter = new CommentsListAdapter(this);
        mCommentsListAdapter.di = this;
        mCommentsListAdapter.setReplyType("3");
        mExpandableListView.setAdapter(mCommentsListAdapter);
        //组点击事件
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Tapping a top-level comment replies to its author with that comment's ID as both
            // ids; returning true consumes the tap, so the group does not collapse.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                PostDetailData.Result.ReplyList mCurrReplyList = postDetailData.getResult().getReplyList().get(groupPosition);
                String replyUserId = mCurrReplyList.getREPLY_USER_ID();
                String replyUserName = mCurrReplyList.getREPLY_USER_NICKNAME();
                String replyId = mCurrReplyList.getID();
                String replyId2 = mCurrReplyList.getID();
                L.e(TAG, "replyUserId = " + replyUserId + " ----->  replyUserName = " + replyUserName);
                replyPost(REPLY_VICE, replyUserId, replyUserName, replyId, replyId2);
                return true;
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Tapping a nested reply answers its author, keeping the parent comment's ID as
            // replyId and the nested reply's ID as replyId2.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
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
        mIvBottomCallRecord = (ImageView) findViewById(R.id.iv_bottom_call_record);
        mIvBottomCallRecord.setOnClickListener(this);
        mEtBottomComments = (EditText) findViewById(R.id.et_bottom_comments);
        // Focusing the text field hides the record panel.
        mEtBottomComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                }
            }
        });
        // Comment text is capped at 600 characters.
        mEtBottomComments.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});
        mTvBottomPublish = (TextView) findViewById(R.id.tv_bottom_publish);
        mTvBottomPublish.setOnClickListener(this);
        mLLBottomRecordHolder = (FrameLayout) findViewById(R.id.ll_record_holder);
        mLLBottomRecordHolder.setVisibility(View.GONE);
        mTvStartRecord = (Button) findViewById(R.id.iv_bottom_record);
        // Press starts recording, and release or cancel ends it, so sliding off the button still
        // finishes the take; returning true keeps the rest of the gesture coming to this listener.
        mTvStartRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTvStartRecord.setBackgroundResource(R.mipmap.record_bg_sel);
                    recordStart();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mTvStartRecord.setBackgroundResource(R.mipmap.record_bg_nor);
                    recordDone();
                }
                return true;
            }
        });
        mLLRecordResultHolder = (LinearLayout) findViewById(R.id.ll_record_result_holder);
        // publishReply reads this holder's visibility to decide whether a recording goes with the
        // reply.
        mLLRecordResultHolder.setVisibility(View.GONE);
        mLLBottomPlay = (FrameLayout) findViewById(R.id.ll_bottom_play);
        mPbRecordTime = (ProgressBar) findViewById(R.id.pb_voice);
        mPbRecordTime.setProgress(0);
        mTvRecordTime = (TextView) findViewById(R.id.tv_voice_time_post);
        mTvReRecode = (TextView) findViewById(R.id.tv_re_record);
        mTvReRecode.setOnClickListener(this);
        ImageView progress_delete = (ImageView) findViewById(R.id.progress_delete);
        progress_delete.setOnClickListener(this);
        // Cover image from the caller, carried in lockData; the completion and playback paths
        // write to lockData, so it has to exist before any clip prepares.
        String imageurl = getIntent().getStringExtra("imageurl");
        lockData = new LockData();
        lockData.setImageUrl(imageurl);
    }


    /**
     * Fetches the recording's detail (clips, scores, author, likes) for exId, speakType and UID.
     * With b true this is a full load: the rating bars are redrawn and postsDetail fetches the
     * thread. With b false, as after a like or a play count, only the header detail is refreshed.
     */
    public void getShareCommentsList(final boolean b) {

        HashMap<String, String> pas = new HashMap<>();
        pas.put("exId", exId);
        pas.put("speakType", speakType);
        pas.put("UID", UID);
        pas.put("ownUid", (String) SPUtils.get(this, "uid", "-1"));
        pas.put("pageNumber", "" + pageNumber);
        pas.put("pageNo", "" + pageNo);

        NetDataManager.getInStance().postData(this, UrlConfig.getShareCommentsList, pas, true, true, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {

                    findViewById(R.id.container_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.empty_view).setVisibility(View.GONE);
                    right_view.setVisibility(View.VISIBLE);

                    detailData = GsonUtils.getEntity(string, ShareDetailData.class);
                    // Overwrites the reply target user and nickname with the author on every load,
                    // including one chosen earlier in replyPost; replyId and the reply type keep
                    // their values.
                    mCurrReplyToUserId = detailData.getResult().getInfo().getID();
                    mCurrReplyToUserNickName = detailData.getResult().getInfo().getNICKNAME();
                    setShareDataView(detailData, b);
                    if (b) {
                        postsDetail(false);
                    }

                } else {
                    // A refused response shows the server's "info" message and swaps the content
                    // for the empty view; optString yields an empty message when the key is
                    // absent.
                    try {
                        JSONObject jb = new JSONObject(string);
                        String info = jb.optString("info");
                        XTosat.show(ShareDetailActivity.this, info, Toast.LENGTH_SHORT);
                        findViewById(R.id.container_ll).setVisibility(View.GONE);
                        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                        right_view.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void requestFaile(int code, String msg) {
                // A network failure changes the screen only when nothing was loaded before, so a
                // failed refresh keeps the old data.
                if (detailData == null) {
                    getWindow().getDecorView().findViewById(android.R.id.content).
                            setVisibility(View.VISIBLE);
                    findViewById(R.id.container_ll).setVisibility(View.GONE);
                    findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void requestStop() {
                progress.close();
                // If nothing has loaded by the time the request ends, the empty view switches to
                // the no-network image.
                if (detailData == null) {
                    findViewById(R.id.container_ll).setVisibility(View.GONE);
                    ImageView empty_view = (ImageView) findViewById(R.id.empty_view);
                    empty_view.setImageResource(R.mipmap.answer_no_net);
                    empty_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Reuses one LockReceiver, refreshing its lockData each call, and listens for screen off and
     * screen on. Callers that may already hold a registration call unRegistRecever first; any
     * exception from registering is swallowed.
     */
    public void registRecever(){
        if(receiver == null) {
            receiver = new LockReceiver();
        }
        receiver.setLockData(lockData);
        if(filter == null) {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
        }
        try {
            registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Android throws when a receiver that is not registered is unregistered; catching that lets
     * every pause, stop and completion path call this without tracking registration.
     */
    public void unRegistRecever(){
        if(receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }


    /*准备数据*/
    private void setShareDataView(final ShareDetailData detailData, boolean b) {

        // Every reload, including those after a like or the play count, runs this method again.
        // Only the first load calls playUrl on the first audio.
        final CircleIndicator indicator = (CircleIndicator) share_detail_lv.findViewById(R.id.indicator);
        // The clip set's name becomes the lock-screen title.
        lockData.setTitle(detailData.getResult().getInfo().getName());
        // Index 0 and the pager positions are read directly from this list, so it is expected to
        // hold at least one clip.
        final List<ShareDetailData.ShareAudio> audios = detailData.getResult().getAudiolist();
        if (pageAdapter == null) {
        mediaPlayUtil.playUrl(audios.get(0).getANSWER_FILE_URL());
        lastStaticmp3Url = audios.get(0).getANSWER_FILE_URL();
        // For the first clip, preparing only records the length and sets isPared; playback waits
        // for the play button.
        mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                audio_zize.setText("00:00/" + DateUtils.getAudioDate(mp.getDuration()));
                sb_progress.setMax(mp.getDuration());
                lockData.setMaxProcess(mp.getDuration());
                isPared = true;
            }
        });
        }
        // Keeps every clip page alive, so swiping does not rebuild them.
        audio_viewpage.setOffscreenPageLimit(audios.size());
        // setOnPageChangeListener replaces the previous listener on each reload, so the handler
        // reads the newest audios list.
        audio_viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            // Switching pages drops the old clip: it is marked unprepared, progress 0 is
            // broadcast, the player pauses, the loop stops and the play icon shows; then the
            // page's clip loads and starts itself once prepared.
            isPared = false;
            lastStaticmp3Url = audios.get(position).getANSWER_FILE_URL();
                Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                lockData.setProcess(0);
                lockDataIntent.putExtra("lockData", lockData);
                sendBroadcast(lockDataIntent);
                sb_progress.setProgress(0);
                if (mediaPlayUtil.isPlay()) {
                    mediaPlayUtil.pause();
                }
                handler.removeCallbacks(updateThread);
                jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
                mediaPlayUtil.playUrl(audios.get(position).getANSWER_FILE_URL());
                mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                         isPared = true;
                        audio_zize.setText("00:00/" + DateUtils.getAudioDate(mp.getDuration()));
                        // Autostart is skipped while the voice-reply player reports that it is
                        // playing. ClickNum counts the play, and the screen receiver is dropped
                        // before registering so registrations do not stack.
                        if (musicPlayOnClickListener == null || !musicPlayOnClickListener.isPlay()) {
                            mediaPlayUtil.start();
                            ClickNum();
                            unRegistRecever();
                            registRecever();
                            sb_progress.setMax(mp.getDuration());
                            lockData.setMaxProcess(mp.getDuration());
                            handler.post(updateThread);
                            jx_audio_play.setImageResource(R.mipmap.jx_audio_on);
                        }
                    }
                });
                // The voice-reply player is notified after the new clip has been queued.
                if(musicPlayOnClickListener != null) {
                    musicPlayOnClickListener.mediaComplete();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // If the current page's URL is the one last loaded, the button toggles pause and play,
        // with play allowed only once prepared. Otherwise, for example after lastStaticmp3Url was
        // cleared, it counts the play once per page through clickMap, reloads the URL and starts
        // it in onPrepared. Either way the voice-reply player is notified.
        jx_audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int inxdex = audio_viewpage.getCurrentItem();
                final String mp3Path = audios.get(inxdex).getANSWER_FILE_URL();
                if (lastStaticmp3Url.equals(mp3Path)) {
                    boolean isplay = mediaPlayUtil.isPlay();
                        if (isplay) {
                            unRegistRecever();
                            mediaPlayUtil.pause();
                            handler.removeCallbacks(updateThread);
                            jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
                        } else {
                        if (isPared) {
                            registRecever();
                            mediaPlayUtil.start();
                            ClickNum();
                            handler.post(updateThread);
                            jx_audio_play.setImageResource(R.mipmap.jx_audio_on);
                        }
                        }
                } else {
                    // The loop below fills clickMap for every index during setShareDataView,
                    // before any tap; ClickNum itself still sends at most once because of
                    // isClickNum.
                    if (!clickMap.get(inxdex)) {
                        clickMap.put(inxdex, true);
                        ClickNum();
                    }
                    // Unregistering first keeps the register call from adding a second
                    // registration.
                    unRegistRecever();
                    registRecever();
                    isPared = false;
                        lastStaticmp3Url = mp3Path;
                        mediaPlayUtil.playUrl(mp3Path);
                        mediaPlayUtil.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayUtil.start();
                                sb_progress.setMax(mp.getDuration());
                                lockData.setMaxProcess(mp.getDuration());
                                handler.post(updateThread);
                                isPared = true;
                                jx_audio_play.setImageResource(R.mipmap.jx_audio_on);
                                audio_zize.setText("00:00/" + DateUtils.getAudioDate(mp.getDuration()));
                            }
                        });
                }
                if(musicPlayOnClickListener != null) {
                    musicPlayOnClickListener.mediaComplete();
                }
            }
        });

        // Turns each clip's question text into its page title and marks every page as not yet
        // counted.
        for (int i = 0; i < audios.size(); i++) {
            ShareDetailData.ShareAudio shareaudio = audios.get(i);
            clickMap.put(i, false);
            String text = shareaudio.getQContentClear().trim();
            // Bracketed single-digit markers split the text into questions joined by blank lines,
            // and empty pieces are dropped. Example: "[1] Where do you live? [2] Why?" splits into
            // "", " Where do you live? ", " Why?" and becomes "Where do you live?\n\nWhy?". A
            // marker such as "[12]" does not match \d and stays in the text.
            if (text.contains("[")) {
                StringBuilder textAppend = new StringBuilder();
                String[] textArray = text.split("\\[\\d\\]");
                for (int j = 0; j < textArray.length; j++) {
                    String t = textArray[j];
                    if (j == textArray.length - 1) {
                        if (!t.trim().equals("")) {
                            textAppend.append(t.trim());
                        }
                    } else {
                        if (!t.trim().equals("")) {
                            textAppend.append(t.trim() + "\n\n");
                        }
                    }
                }
                shareaudio.setAnduo_title(textAppend.toString());
            } else if (i == 0 && detailData.getResult().getTarget() == 6) {
                Lg.e("-----detailData.getResult().getTarget()----", detailData.getResult().getTarget() + "------");
                if (!text.toString().trim().equals("")) {
                    shareaudio.setAnduo_title(text);
                }
            } else {
                if (!text.toString().trim().equals("")) {
                    shareaudio.setAnduo_title(text);
                }

            }
        }

        // The adapter and indicator are created once, and later loads keep the first adapter and
        // its list; the dot indicator shows only for two or more clips.
        if (pageAdapter == null) {
            pageAdapter = new AudioPageAdapter(audios, this);
            audio_viewpage.setAdapter(pageAdapter);
            indicator.setViewPager(audio_viewpage);
            if (audios.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        ShareDetailData.Info info = detailData.getResult().getInfo();
        ImageView user_v = (ImageView) share_detail_lv.findViewById(R.id.user_v);
        String tId = detailData.getResult().getTeacherId();
        // The badge shows only for a teacher id that is present, not "(null)" and not "0".
        if (tId != null && !tId.equals("(null)")) {
            if (!tId.equals("0")) {
                user_v.setVisibility(View.VISIBLE);
            } else {
                user_v.setVisibility(View.GONE);
            }
        } else {
            user_v.setVisibility(View.GONE);
        }


        RoundImageView user_ic = (RoundImageView) share_detail_lv.findViewById(R.id.user_ic);
        ImageLoaderManager.disPlayImage(this, info.getHEAD_IMG_PATH(), R.mipmap.ic_smile_little, user_ic);
        user_ic.setOnClickListener(this);
        final TextView date = (TextView) share_detail_lv.findViewById(R.id.date);
        date.setText("" + DateUtils.getDate(info.getCreateTime()));
        final TextView nickname = (TextView) share_detail_lv.findViewById(R.id.nickname);
        nickname.setText(info.getNICKNAME());
        final TextView share_like = (TextView) share_detail_lv.findViewById(R.id.share_like);
        //noinspection ResourceType
        share_like.setTag(detailData.getResult().getUserExamScore().getExId());
        // The tag set just above is the score record's exId, which onClick passes to praise as the
        // post id.
        share_like.setText(info.getLikesNum() + "人赞过");
        share_like.setOnClickListener(this);
        // A value of "0" from the server means not liked; any other value selects the liked state.
        if (info.getIfHasPraise().equals("0")) {
            setNoPraiseState(share_like);
        } else {
            setPraiseState(share_like);
        }


           // Only a stored teacher id other than the default "0" wires the marking row to the
           // dialog.
           String teacherId = (String) SPUtils.get(this, ConstantConfig.teacherId,"0");

        LinearLayout mark_ll = (LinearLayout) findViewById(R.id.mark_ll);
        if(!teacherId.equals("0")) {
            mark_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailData != null) {
                        if (dialog == null) {
                            // The dialog is built with the detail of the load in which it was
                            // first opened and is reused for later taps.
                            dialog = new MarkDialog(ShareDetailActivity.this, detailData,UID);
                            dialog.marDialogInterface = ShareDetailActivity.this;
                        }
                        dialog.show();
                    }
                }
            });
        }

        final ShareDetailData.UserExamScore ue = detailData.getResult().getUserExamScore();
        final TextView user_mark = (TextView) share_detail_lv.findViewById(R.id.user_mark);
        final TextView user_mark_title = (TextView) share_detail_lv.findViewById(R.id.user_mark_title);
        // The overall score is made invisible, keeping its space, when it is missing or equals
        // "0.0".
        if(info.getUSER_SCORE() != null && !info.getUSER_SCORE().equals("0.0")) {
            user_mark.setVisibility(View.VISIBLE);
        user_mark.setText(""+ info.getUSER_SCORE());
            user_mark_title.setVisibility(View.VISIBLE);
        }else {
            user_mark.setVisibility(View.INVISIBLE);
            user_mark_title.setVisibility(View.INVISIBLE);
        }

        TextView rating_1_tv = (TextView) share_detail_lv.findViewById(R.id.rating_1_tv);
        rating_1 = (ProgressBar) findViewById(R.id.rating_1);
        final TextView rating_1_target = (TextView)findViewById(R.id.rating_1_target);
        final TextView rating_2_tv = (TextView) share_detail_lv.findViewById(R.id.rating_2_tv);
        rating_2 = (ProgressBar) findViewById(R.id.rating_2);
        final TextView rating_2_target = (TextView)findViewById(R.id.rating_2_target);
        final TextView rating_3_tv = (TextView) share_detail_lv.findViewById(R.id.rating_3_tv);
        rating_3 = (ProgressBar) findViewById(R.id.rating_3);
        final TextView rating_3_target = (TextView)findViewById(R.id.rating_3_target);
        final TextView rating_4_tv = (TextView) share_detail_lv.findViewById(R.id.rating_4_tv);
        rating_4 = (ProgressBar) share_detail_lv.findViewById(R.id.rating_4);
        final TextView rating_4_target = (TextView)findViewById(R.id.rating_4_target);

        // Bars are redrawn only on full loads, so a like or play-count refresh leaves them as they
        // are. Target 6 shows three 0–4 bars (Delivery, Language Use, Topic Development) tagged
        // 5–7 and hides the fourth row; any other target shows four 0–9 bars tagged 1–4.
        if (b) {
            if (detailData.getResult().getTarget() == 6) {
                rating_1.setTag(5);
            if(ue.getDelivery() != null) {
                rating_1_target.setText(""+ ue.getDelivery());
                rating_1.setMax(4);
                // Progress is the score cut to an int: "3.5" fills 3 of 4 while the label still
                // reads 3.5. A missing score leaves that bar and its label as they were.
                rating_1.setProgress((int) Float.parseFloat(ue.getDelivery()));
            }
                rating_1_tv.setText("Delivery：");
                rating_2.setTag(6);
        if(ue.getLanguageUse() != null) {
            rating_2_target.setText(""+ ue.getLanguageUse());
            rating_2.setMax(4);
            rating_2.setProgress((int) Float.parseFloat(ue.getLanguageUse()));
        }
                rating_2_tv.setText("Language Use：");
                rating_3.setTag(7);
                rating_3_tv.setText("Topic Development: ");
        if(ue.getTopicDevelopment() != null) {
            rating_3_target.setText(""+ ue.getTopicDevelopment());
            rating_3.setMax(4);
            rating_3.setProgress((int) Float.parseFloat(ue.getTopicDevelopment()));
        }
                share_detail_lv.findViewById(R.id.rating_4_ll).setVisibility(View.GONE);
            } else {
                rating_1.setTag(1);
                if(ue.getFluencyCoherenceScore() != null) {
                    rating_1_target.setText(""+ ue.getFluencyCoherenceScore());
                    rating_1.setMax(9);
                    // The same truncation applies on the 9-point scale, so "6.5" fills 6 of 9.
                    rating_1.setProgress((int)Float.parseFloat(ue.getFluencyCoherenceScore()));
                }
                rating_1_tv.setText("Fluency Coherence：");
                rating_2.setTag(2);
                if(ue.getLexicalResource() != null) {
                    rating_2_target.setText(""+ ue.getLexicalResource());
                    rating_2.setMax(9);
                    rating_2.setProgress((int)Float.parseFloat(ue.getLexicalResource()));
                }
                rating_2_tv.setText("Lexical Resource：");
                rating_3.setTag(3);
                rating_3_tv.setText("Grammar：");
                if(ue.getGrammaticalRange() != null) {
                    rating_3_target.setText(""+ ue.getGrammaticalRange());
                    rating_3.setMax(9);
                    rating_3.setProgress((int)Float.parseFloat(ue.getGrammaticalRange()));
                }

                rating_4.setTag(4);
                rating_4_tv.setText("Pronunciation：");
                if(ue.getPronunciation() != null) {
                    rating_4_target.setText(""+ ue.getPronunciation());
                    rating_4.setMax(9);
                    rating_4.setProgress((int)Float.parseFloat(ue.getPronunciation()));
                }

            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first. Also records the state that decides the next like tap.
     */
    private void setNoPraiseState(TextView artice_praise) {
        ifHasPraise = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.share_unlike);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        artice_praise.setCompoundDrawables(drawable, null, null, null);
        artice_praise.setSelected(false);
    }

    /**
     * Liked state: the same as setNoPraiseState, but with the filled icon and the view selected.
     */
    private void setPraiseState(TextView artice_praise) {
        ifHasPraise = true;
        Drawable drawable = getResources().getDrawable(R.mipmap.share_like);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        artice_praise.setCompoundDrawables(drawable, null, null, null);
        artice_praise.setSelected(true);
    }


    /*文字评论相关*/
    private void replyPost(String replyType, String replyUserId, String replyUserName, String replyid, String replyid2) {
        // Stores the target user, nickname and ids that sendTxtReply posts, and sets the hint: a
        // plain prompt for the post, otherwise a reply prompt with the name or the anonymous label
        // when the name is empty. It then focuses the field and opens the keyboard.
        L.e(TAG, " ++++++++++++++++++  replyId = " + replyid);
        mCurrReplyType = replyType;
        mCurrReplyToUserId = replyUserId;
        mCurrReplyToUserNickName = replyUserName;
        replyId = replyid;
        replyId2 = replyid2;

        if (replyType == REPLY_MAIN) {
            mEtBottomComments.setHint("写评论...");
        } else {
            if (replyUserName != null && !TextUtils.isEmpty(replyUserName)) {
                mEtBottomComments.setHint("回复：" + replyUserName);
            } else {
                mEtBottomComments.setHint("回复：" + "匿名用户");
            }
        }

        //获取焦点,弹出键盘
        mEtBottomComments.requestFocus();
        // Gaining focus also hides the record panel through the focus listener set in initViews.
        KeyBoardUtils.openKeybord(mEtBottomComments, this);
    }


    /**
     * Adds (i = 1) or cancels (i = 0) a like on the given id with type "5". Any success callback,
     * whatever the response says, triggers a light reload that refreshes the like count and icon.
     */
    private void praise(int i, String id) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("postId", id);
        parameters.put("userId", (String) SPUtils.get(this, "uid", ""));
        parameters.put("type", "5");
        parameters.put("isPostOrReply", "1");
        parameters.put("isAddOrCancel", "" + i);
        NetDataManager.getInStance().postData(this, UrlConfig.postsPraiseTread, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {

                getShareCommentsList(false);


            }

            @Override
            public void requestFaile(int code, String msg) {
            }

            @Override
            public void requestStop() {

            }
        });
    }

    /**
     * Handles the views wired with setOnClickListener(this), after calling the base handler.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Toggles the record panel; before showing it, the field loses focus and the keyboard
            // closes.
            case R.id.iv_bottom_call_record: //切换到录音
                if (mLLBottomRecordHolder.getVisibility() == View.VISIBLE) {
                    mLLBottomRecordHolder.setVisibility(View.GONE);
                } else if (mLLBottomRecordHolder.getVisibility() == View.GONE) {
                    mEtBottomComments.clearFocus();  //*获得焦点之前先清除下,以便之后回复别人的时候重新获得焦点
                    KeyBoardUtils.closeKeybord(mEtBottomComments, this);
                    mLLBottomRecordHolder.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_bottom_publish:
               // Notifies the voice-reply player; publishing also requires sign-in.
               if(musicPlayOnClickListener != null) {
                   musicPlayOnClickListener.mediaComplete();
               }
                if (isLogin()) {
                    publishReply();
                }
                break;
            case R.id.post_comment: //底部评论 文字回复帖子
                // Replies to the post itself with both ids "0"; this needs the thread to have
                // loaded.
                replyPost(REPLY_MAIN, postDetailData.getResult().getPOST_USER_ID(), postDetailData.getResult().getPOST_USER_NICKNAME(), "0", "0");
                break;
            case R.id.progress_delete:
                // Deleting a take only brings the record button back and hides the result. The
                // file stays, but publishReply no longer attaches it because the result holder is
                // hidden.
                mTvStartRecord.setVisibility(View.VISIBLE);
                mLLRecordResultHolder.setVisibility(View.GONE);
                break;
            case R.id.tv_re_record:
                //重新录制语音
                mTvStartRecord.setVisibility(View.VISIBLE);
                // Re-recording resets the panel the same way; the next press overwrites the take
                // through recordStart.
                mLLRecordResultHolder.setVisibility(View.GONE);
                break;
            case R.id.share_like:
                // Requires sign-in; the stored like state chooses cancel or add.
                if (isLogin()) {
                    if (ifHasPraise) {
                        praise(0, (String) v.getTag());
                   } else {
                        praise(1, (String) v.getTag());
                    }
                }
                break;
            case R.id.user_ic:
                // Teacher authors open the teacher page with their id; other authors open the user
                // page with their uid and nickname.
                String tId = detailData.getResult().getTeacherId();
                if(tId != null && !tId.equals("0")) {
                    Intent i = new Intent(this, TeacherActivity.class);
                    i.putExtra("id", tId);
                    i.putExtra("name", detailData.getResult().getInfo().getNICKNAME());
                    startActivity(i);
                }else {
                    Intent i = new Intent(this,MeActivity.class);
                    i.putExtra("uid",detailData.getResult().getInfo().getID());
                    i.putExtra("nickname",detailData.getResult().getInfo().getNICKNAME());
                    startActivity(i);
                }
                break;
            case R.id.right_view:
                if (detailData != null) {
                    // Share link: the part-two page for speakType "2" and the part-one page
                    // otherwise, with UID, speakType, exId and pid appended as query values, e.g.
                    // spokenPartOneShare + "UID=…&speakType=1&exId=…&pid=…".
                    final String pid = getIntent().getStringExtra("pid");
                    String url;
                    if (speakType.equals("2")) {
                        url = UrlConfig.spokenPartTwoShare
                                + "UID=" + UID
                                + "&speakType=" + speakType
                                + "&exId=" + exId
                                + "&pid=" + pid;
                    } else {
                        url = UrlConfig.spokenPartOneShare
                                + "UID=" + UID
                                + "&speakType=" + speakType
                                + "&exId=" + exId
                                + "&pid=" + pid;
                    }
                    Lg.i("shareurl---", url);
                    String content = detailData.getResult().getInfo().getNICKNAME() + "的答题录音:[" + detailData.getResult().getInfo().getName() + "]";
                    String myuid = (String) SPUtils.get(this, "uid", "-1");

                    // The owner, whose UID equals the stored uid, or a caller that set isRich,
                    // gets the panel with a share-center entry that forwards the recording's
                    // details, plus a success callback that records the share. Everyone else gets
                    // the plain panel.
                    boolean isonly = UID.equals(myuid);
                    boolean isRich = getIntent().getBooleanExtra("isRich",false);

                    if (isonly || isRich) {
                        UmengManager.getInstance().shareByUmeng(this, ConstantConfig.title, content, null, R.mipmap.ic_launcher, url, null,new CustomUmengView.ShareCenter() {
                            @Override
                            public void shareCenter() {
                                Intent i = new Intent(ShareDetailActivity.this, ForwardShareCenterActivity.class);
                                i.putExtra("imageurl",getIntent().getStringExtra("imageurl"));
                                i.putExtra("pid",pid);
                                i.putExtra("speakType",speakType);
                                boolean isMe = getIntent().getBooleanExtra("isMe", false);
                                i.putExtra("isMe", isMe);
                                i.putExtra("name",detailData.getResult().getInfo().getName());
                                i.putExtra("nickName",detailData.getResult().getInfo().getNICKNAME());
                                i.putExtra("uid",detailData.getResult().getInfo().getID());
                                i.putExtra("teacherId",detailData.getResult().getTeacherId());
                                i.putExtra("exid",exId);
                                i.putExtra("pusetype",detailData.getResult().getPuseType());
                                startActivity(i);
                            }

                            @Override
                            public void shareOther() {

                            }

                            @Override
                            public void shareSccess() {
                                addShareEscrow(exId);
                            }
                        });
                    } else {
                        UmengManager.getInstance().shareByUmeng(this, ConstantConfig.title, content, null, R.mipmap.ic_launcher, url, null);
                    }
                }
                break;

        }

    }

    /**
     * Records a completed share of exid under the signed-in uid; it is skipped when no uid is
     * stored, and the response is ignored.
     */
    public void addShareEscrow(String exid) {
        String UID = (String) SPUtils.get(this, "uid", "");
        if (!UID.equals("")) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UID", UID);
            parameters.put("exId", exid);
            NetDataManager.getInStance().postData(this, UrlConfig.addShareEscrow, parameters, true, false, new NetDataCallBack() {
                @Override
                public void requestStart() {

                }

                @Override
                public void requestStringSuccess(String string) {

                }

                @Override
                public void requestFaile(int code, String msg) {

                }

                @Override
                public void requestStop() {

                }
            });
        }
    }

    /**
     * Posts a share for exId and uid, then toasts success or the server's "info". getString throws
     * when "info" is absent; that exception is caught and printed.
     */
    private void addShare(String exId, String uid) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("exId", exId);
        parameters.put("UID", uid);
        NetDataManager.getInStance().postData(this, UrlConfig.addShare, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    XTosat.show(ShareDetailActivity.this, "分享成功", Toast.LENGTH_SHORT);
                } else {
                    try {
                        JSONObject jb = new JSONObject(string);
                        String info = jb.getString("info");
                        XTosat.show(ShareDetailActivity.this, info, Toast.LENGTH_SHORT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }
        });
    }

    /**
     * Forwards activity results to the share SDK, so share flows started from the panel can
     * complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*录音相关*/
    private void recordStart() {
  // Silences both players and the progress loop and drops the screen receiver before the recorder
  // is shown.
  if (musicPlayOnClickListener != null) {
  musicPlayOnClickListener.mediaComplete();
  }
        unRegistRecever();
        if (mediaPlayUtil.isPlay()) {
            mediaPlayUtil.pause();
        }
        jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
        handler.removeCallbacks(updateThread);
        recordeProgress.show();
    }

    /*完成录制*/
    private void recordDone() {
        // The take length is truncated to whole seconds, so 2.9 s counts as 2 and passes while 1.9
        // s counts as 1 and is rejected.
        recordeProgress.close();

        //录音时长至少2s才可以发送语音
        int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
        if (secondTime < 2) {
            XTosat.showShort(this, "录音时间太短");
            mTvStartRecord.setVisibility(View.VISIBLE);
            mLLRecordResultHolder.setVisibility(View.GONE);
        } else {
            String path = recordeProgress.getRecorderPath();
            // An empty file leaves the panel unchanged, with no result shown.
            if (new File(path).length() > 0) {
                mTvRecordTime.setText(secondTime + "\"");
                mTvStartRecord.setVisibility(View.GONE);
                mLLRecordResultHolder.setVisibility(View.VISIBLE);

                float durition = 3;
                int lentth;
                //处理Item的长度
                lentth = (int) (150 + (secondTime - 2) * durition);
                // The bubble width in pixels grows 3 px per second above 2: 10 s gives 150 + 8 × 3
                // = 174 and 59 s gives 321, while 60 s or more is fixed at 350. The bar and label
                // inside are 10 dp narrower.
                if (secondTime >= 60) {
                    lentth = 350;
                }
                mLLBottomPlay.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams fp = mLLBottomPlay.getLayoutParams();
                fp.width = lentth;
                mLLBottomPlay.setLayoutParams(fp);
                ViewGroup.LayoutParams pbl = mPbRecordTime.getLayoutParams();
                pbl.width = lentth - DensityUtil.dip2px(this, 10);
                mPbRecordTime.setLayoutParams(pbl);

                ViewGroup.LayoutParams tl = mTvRecordTime.getLayoutParams();
                tl.width = lentth - DensityUtil.dip2px(this, 10);
                mTvRecordTime.setLayoutParams(tl);

                // Tapping the bubble plays the local take through a new MusicPlayOnClickListener.
                mLLBottomPlay.setOnClickListener(new MusicPlayOnClickListener(this, path, mPbRecordTime));
            }
        }
    }

    /**
     * A reply needs text or a visible recording result, and the text may be empty when a take is
     * attached. The keyboard, focus and record panel are closed before sending.
     */
    private void publishReply() {
        boolean isRecord = false;
        if (mLLRecordResultHolder.getVisibility() == View.VISIBLE) {
            isRecord = true;
        }
        String comments = mEtBottomComments.getText().toString();

        if (TextUtils.isEmpty(comments) && !isRecord) {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
        } else {
            KeyBoardUtils.closeKeybord(mEtBottomComments, this);
            mEtBottomComments.clearFocus();
            mLLBottomRecordHolder.setVisibility(View.GONE);
            //发送内容
            sendTxtReply(comments, isRecord);
        }
    }

    /**
     * Sends the reply with replyType "3" and the stored target, ids and city, but only once
     * postDetailData has loaded. isHaveVideo is 1 when a take goes with it.
     */
    private void sendTxtReply(final String comments, final boolean isRecord) {
        if (postDetailData != null) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("replyType", "3");
            parameters.put("replytoUserId", mCurrReplyToUserId);
            parameters.put("postId", postDetailData.getResult().getID());
            parameters.put("replyContent", comments);
            parameters.put("replyDestType", mCurrReplyType);
            parameters.put("replyUserId", (String) SPUtils.get(this, "uid", ""));
            // replyUserNickName carries the target's nickname, while replyUserId is the signed-in
            // uid.
            parameters.put("replyUserNickName", mCurrReplyToUserNickName);
            parameters.put("isHaveVideo", "" + (isRecord ? 1 : 0));
            parameters.put("isHavePic", "0");
            parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
            parameters.put("replyId", replyId);
            parameters.put("replyId2", replyId2);
            // The stored city, or empty when none is saved, is sent as PCITY.
            String city = (String) SPUtils.get(this, ConstantConfig.city, "");
            parameters.put("PCITY", city);
            NetDataManager.getInStance().postData(this, UrlConfig.commentPosts, parameters, true, false, new NetDataCallBack() {
                @Override
                public void requestStart() {
                    progress.show();
                }

                @Override
                public void requestStringSuccess(String string) {
                    // A refused reply leaves the input, the take and the reply target untouched.
                    if (GsonUtils.isSuccess(string)) {
                        //初始化控件
                        mTvStartRecord.setVisibility(View.VISIBLE);
                        mLLRecordResultHolder.setVisibility(View.GONE);
                        mEtBottomComments.setText("");
                        // The bar resets to a main comment once the server has taken the reply, so
                        // a refused one keeps it. The reply target goes back to the post author.
                        mCurrReplyType = REPLY_MAIN;
                        replyId = "0";
                        replyId2 = "0";
                        mCurrReplyToUserId = detailData.getResult().getInfo().getID();
                        mCurrReplyToUserNickName = detailData.getResult().getInfo().getNICKNAME();
                        mEtBottomComments.setHint("写评论...");
                        try {
                            // The server's "result", read with optInt (0 when absent), becomes the
                            // id the take is filed under; without a take, the thread reloads right
                            // away and scrolls to the end.
                            JSONObject jb = new JSONObject(string);
                            String resoult = "" + jb.optInt("result");
                            if (isRecord) {
                                sendMp3Reply(resoult);
                            } else {
                                postsDetail(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void requestFaile(int code, String msg) {

                }

                @Override
                public void requestStop() {
                    progress.close();
                }
            });
        }
    }

    /**
     * Uploads the take as "audio/wav" under postOrReplyId. When the file is missing, the exception
     * is caught and the request still goes out.
     */
    private void sendMp3Reply(String resoult) {
        RequestParams parameters = new RequestParams();
        if (!resoult.equals("")) {
            parameters.put("postOrReplyId", "" + resoult);
        }
        parameters.put("mediaType", "2");
        parameters.put("type", "0");
        parameters.put("UID", (String) SPUtils.get(this, "uid", ""));
        parameters.put("NICKNAME", (String) SPUtils.get(this, "nickname", ""));
        // Uses the same truncated seconds as recordDone.
        int secondTime = (int) (recordeProgress.preparePlaying() / 1000);
        parameters.put("audioTimes", "" + secondTime);
        try {
            parameters.put("mediaOrder", "1");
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
            public void requestStringSuccess(String string) {
                // After the upload is accepted, the thread reloads and scrolls toward the end.
                if (GsonUtils.isSuccess(string)) {
                    postsDetail(true);
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });

    }


    /**
     * Reports one play of this recording. isClickNum is set before the request, so a failed report
     * is not retried; success triggers a light reload that refreshes the count.
     */
    public void ClickNum() {
        if (!isClickNum) {
            isClickNum = true;
            HashMap<String, String> pa = new HashMap<>();
            pa.put("UID", (String) SPUtils.get(this, "uid", "-1"));
            pa.put("exId", exId);
            pa.put("speakType", speakType);
            NetDataManager.getInStance().postData(this, UrlConfig.upPlayTimes, pa, true, false, new NetDataCallBack() {
                @Override
                public void requestStart() {

                }

                @Override
                public void requestStringSuccess(String string) {
                    if (GsonUtils.isSuccess(string)) {
                        getShareCommentsList(false);
                    }
                }

                @Override
                public void requestFaile(int code, String msg) {

                }

                @Override
                public void requestStop() {

                }
            });
        }
    }

    /**
     * Adapter callback after a comment is deleted: reloads the thread without scrolling.
     */
    @Override
    public void deleteSuccess() {
        postsDetail(false);
    }

    /**
     * Uploads the teacher's marks from the dialog. On success it closes the dialog and runs a full
     * load, so the rating bars, which are drawn only on full loads, show the new scores.
     */
    @Override
    public void markOk(RequestParams pars) {
        NetDataManager.getInStance().postData(this, UrlConfig.upUserExamScoreBatch, pars, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    dialog.dismiss();
                    getShareCommentsList(true);
                }
            }

            @Override
            public void requestFaile(int code, String msg) {
            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }

    /**
     * When the base class moves to another audio, this screen's clip pauses.
     */
    @Override
    public void playNextAudio() {
        super.playNextAudio();
        mediaStop(false);
    }

    /**
     * Acts only while a clip is playing: pauses it, stops the loop, shows the play icon and drops
     * the screen receiver. With isStop it also forgets the URL, so the next play tap takes the
     * reload path, and resets the bar and label.
     */
    private void mediaStop(boolean isStop) {
        if (mediaPlayUtil.isPlay()) {

            mediaPlayUtil.pause();
            handler.removeCallbacks(updateThread);
            jx_audio_play.setImageResource(R.mipmap.jx_audio_down);
            unRegistRecever();
            if(isStop) {
                lastStaticmp3Url = "";
                sb_progress.setProgress(0);
                audio_zize.setText("00:00/" + DateUtils.getAudioDate(mediaPlayUtil.getDuration()));
            }
        }
    }

    /**
     * Every 100 ms, while the player's URL equals lastStaticmp3Url, moves the seek bar and label
     * and broadcasts the position with complete false. When the URLs differ it does not repost, so
     * the loop ends by itself.
     */
    Runnable updateThread = new Runnable() {
        public void run() {
                if (mediaPlayUtil.getUrl().equals(lastStaticmp3Url)) {
                    int currentPosition = mediaPlayUtil.getCurrentPosition();
                    sb_progress.setProgress(currentPosition);
                audio_zize.setText(DateUtils.getAudioDate(currentPosition) + "/" + DateUtils.getAudioDate(mediaPlayUtil.getDuration()));
                handler.postDelayed(updateThread, 100);
                    Intent lockDataIntent = new Intent("cn.drasato.ispeaking.lock");
                    lockData.setProcess(mediaPlayUtil.getCurrentPosition());
                lockData.setComplete(false);
                    lockDataIntent.putExtra("lockData", lockData);
                    sendBroadcast(lockDataIntent);

            }
        }
    };

}
