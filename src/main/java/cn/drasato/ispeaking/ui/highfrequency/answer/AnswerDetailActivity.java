/*
 * Shows the detail screen for one paper, identified by the "pid" intent extra. It fetches the
 * paper's data, fills the header, description, counters and download area, and then loads either a
 * teacher introduction or a share list into one ListView, switched by a two-tab strip. The fetched
 * data lives in answerData, is also copied to ConstantConfig.answerData, and is read by the click
 * handlers, so most actions do nothing until the first fetch succeeds. Control runs
 * getShareAnswersById, then setView and setDownloadState, then getTeacherIntroduce; adding or
 * removing a collection repeats that whole chain. Downloads go through a Download object, taken
 * from DownloadQue or built here, whose callbacks drive the progress bar.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.bean.MyAudio;
import cn.drasato.ispeaking.bean.ShareData;
import cn.drasato.ispeaking.bean.TeacherIntroduceData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.download.Download;
import cn.drasato.ispeaking.download.DownloadData;
import cn.drasato.ispeaking.download.DownloadQue;
import cn.drasato.ispeaking.download.ZipDownLoadManager;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.main.MainActivity;
import cn.drasato.ispeaking.ui.me.CustomerPagerSlidingTabStrip;
import cn.drasato.ispeaking.ui.me.MeAudioAdapter;
import cn.drasato.ispeaking.ui.square.search.TeacherActivity;
import cn.drasato.ispeaking.ui.view.AnswerFirstTipWindow;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.FloatUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.ScreenUtils;
import cn.drasato.ispeaking.utils.TeacherIdSPUtils;
import cn.drasato.ispeaking.utils.XActivityManager;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("deprecation")
public class AnswerDetailActivity extends BaseActivity {
    /**
     * Paper id read once from the launching intent; every request, the download lookup and the
     * extras passed to later screens use it.
     */
    String pid;
    FrameLayout paperdesc_fl;
    FrameLayout download_progrss_fl;

    LinearLayout paperdesc_ll;
    TextView paperdesc;
    TextView answer_collected;
    TextView answer_history;
    Button dowanload_bt;
    Button start_answer;
    Button lv_footer_bt;
    View answer_detail_lv_head;
    View lv_footer_view;
    TextView progress_text;
    ProgressBar download_progrss;
    ListView teacher_list;
    /**
     * Set in setView from FileUtils.ifHasDownload on the paper's zip; when true, the "downloaded"
     * row wins over any queue state.
     */
    private boolean ifHasDownload = false;
    LinearLayout has_download_ll;
    LinearLayout teacher_lv_headview;//teacher_head
    OtherAnswerItemAdapter mAdapter;
    /**
     * Adapter for the share tab; created on the first share load and then reused, with only its
     * data list replaced.
     */
    MeAudioAdapter meAudioAdapter;//分享中心的适配器
    /**
     * Adapter for the teacher tab; created on the first teacher load and then reused.
     */
    TeacherIntroduceAdapter teacherIntroduceAdapter;//老师混合试卷的适配器
    CustomerPagerSlidingTabStrip comment_tab;
    RoundImageView theacher_iv;
    /**
     * Toggle for the description panel; setView resets it to true with the panel at height 0, so
     * the first tap flips it to false and runs the expand branch.
     */
    private boolean ishowPaperDes = true;
    AnswerFirstTipWindow firstTipWindow;
    /**
     * Title of the paper, chosen in setView; reused as the title bar text, the download file label
     * and an extra for the answer screens.
     */
    String name;
    ShareData shareData;
    TeacherIntroduceData teacherIntroduceData;
    /**
     * Download task for this pid, set by setDownloadState after each successful fetch; download()
     * starts nothing while it is null.
     */
    Download download;
    /**
     * Last parsed server response for this paper; it stays null until a fetch succeeds and is
     * never cleared, so a failed reload keeps the previous data on screen.
     */
    AnswerData answerData;


    /**
     * The layout is set before super.onCreate, so any view lookups made during base creation
     * (initViews here finds its views by id) already have a layout; the first data request then
     * starts right away.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_answer_detail);
        super.onCreate(savedInstanceState);
        pid = getIntent().getStringExtra("pid");
        getShareAnswersById(pid);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The whole content stays invisible until the first detail request stops, so half-filled
        // views are never shown.
        findViewById(R.id.answer_detail_fl).setVisibility(View.INVISIBLE);
        ImageView left_view = (ImageView) findViewById(R.id.left_view);
        left_view.setOnClickListener(this);
        firstTipWindow = new AnswerFirstTipWindow(this);
        //paperdesc_ll试卷简介
        paperdesc_fl = (FrameLayout) findViewById(R.id.paperdesc_fl);
        paperdesc = (TextView) findViewById(R.id.paperdesc);
        paperdesc_ll = (LinearLayout) findViewById(R.id.paperdesc_ll);
        paperdesc_ll.setOnClickListener(this);
        //收藏和答题   记录
        answer_collected = (TextView) findViewById(R.id.answer_collected);
        answer_collected.setOnClickListener(this);
        answer_history = (TextView) findViewById(R.id.answer_history);
        answer_history.setOnClickListener(this);
        //下载
        dowanload_bt = (Button) findViewById(R.id.dowanload_bt);
        dowanload_bt.setOnClickListener(this);
        //答题暨看答案
        start_answer = (Button) findViewById(R.id.start_answer);
        start_answer.setOnClickListener(this);
        Button seea_answer = (Button) findViewById(R.id.seea_answer);
        seea_answer.setOnClickListener(this);
        //已下载
        has_download_ll = (LinearLayout) findViewById(R.id.has_download_ll);
        //下载进度条
        progress_text = (TextView) findViewById(R.id.progress_text);
        download_progrss = (ProgressBar) findViewById(R.id.download_progrss);
        download_progrss_fl = (FrameLayout) findViewById(R.id.download_progrss_fl);
        //listview
        teacher_list = (ListView) findViewById(R.id.teacher_list);
        teacher_list.setDivider(null);
        // The footer button serves both tabs; its tag tells onClick which screen to open, and it
        // starts at 0 to match the teacher tab that loads first.
        lv_footer_view = View.inflate(this, R.layout.me_lv_footer_view, null);
        teacher_list.addFooterView(lv_footer_view);
        lv_footer_bt = (Button) lv_footer_view.findViewById(R.id.me_lv_footer_bt);
        lv_footer_bt.setOnClickListener(this);
        lv_footer_bt.setText("查看更多试卷");
        lv_footer_bt.setTag(0);
        answer_detail_lv_head = View.inflate(this, R.layout.answer_detail_lv_head, null);
        // Header and footer are added here, before any adapter is set on the ListView; older
        // ListView versions reject addHeaderView once an adapter exists.
        teacher_list.addHeaderView(answer_detail_lv_head);
        teacher_lv_headview = (LinearLayout) answer_detail_lv_head.findViewById(R.id.teacher_head);
        theacher_iv = (RoundImageView) answer_detail_lv_head.findViewById(R.id.theacher_iv);
        theacher_iv.setOnClickListener(this);
    }

    /**
     * 删除收藏
     */
    public void deleteCollection(final TextView deleteCollection) {
        HashMap<String, String> parameters = new HashMap<>();
        // "Type" and the uid stored in SPUtils (empty string when absent) go with the pid; the
        // same three keys are sent by addCollection.
        parameters.put("Type", "4");
        parameters.put("uid", (String) SPUtils.get(this, "uid", ""));
        parameters.put("pid", pid);
        NetDataManager.getInStance().postData(this, UrlConfig.deleteCollectById, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.nocollection_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    deleteCollection.setCompoundDrawables(null, drawable, null, null);
                    answerData.getResult().setIsCollect("0");
                    // The full reload runs setView again, which redraws the collection icon from
                    // the server's isCollect value, so the local flag set just above is replaced
                    // by the server's answer.
                    getShareAnswersById(pid);
                }
            }

            @Override
            public void requestStart() {

            }

            @Override
            public void requestStop() {

            }
        });
    }

    /**
     * 添加收藏
     */
    private void addCollection(final TextView collection_delete) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("Type", "4");
        parameters.put("uid", (String) SPUtils.get(this, "uid", ""));
        parameters.put("pid", pid);
        NetDataManager.getInStance().postData(this, UrlConfig.addCollect, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.collection_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collection_delete.setCompoundDrawables(null, drawable, null, null);
                    answerData.getResult().setIsCollect("1");

                    getShareAnswersById(pid);
                }
            }

            @Override
            public void requestStart() {

            }

            @Override
            public void requestStop() {

            }
        });
    }


    /**
     * 开始答题
     */
    public void startAnswerActivity(Class c, String pusetype) {
        if (answerData != null) {
            Intent twoIntent = new Intent(this, c);
            twoIntent.putExtra("pid", pid);
            twoIntent.putExtra("name", name);
            twoIntent.putExtra("url", answerData.getResult().getLabImageUrl());
            twoIntent.putExtra("zip", answerData.getResult().getPaperzip());
            String SPEAKTYPE = answerData.getResult().getSPEAKTYPE();
            twoIntent.putExtra("speakType", SPEAKTYPE);
            twoIntent.putExtra("pusetype", pusetype);
            twoIntent.putExtra("IsTherejx", answerData.getResult().getIsTherejx());
            startActivity(twoIntent);
        }
    }

    /**
     * Handles every registered view by id. Each data-driven branch checks answerData first, so
     * taps before the first successful fetch are ignored.
     */
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.answer_collected) {
            if (answerData != null) {
                // Collecting needs a logged-in user; the current isCollect value decides the
                // direction: "0" adds, any other value removes.
                if (isLogin()) {
                    if (answerData.getResult().getIsCollect().equals("0")) {
                        addCollection((TextView) v);
                    } else {
                        deleteCollection((TextView) v);
                    }
                }
            }
        } else if (v.getId() == R.id.right_view) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.answer_history) {
            //答题记录页面
            if (answerData != null) {
                String SPEAKTYPE = answerData.getResult().getSPEAKTYPE();
                String IsTherejx = answerData.getResult().getIsTherejx();
                String pusetype = answerData.getResult().getPusetype();
                String Paperzip = answerData.getResult().getPaperzip();
                String imageUrl = answerData.getResult().getLabImageUrl();
                // The record screen opens only when all five fields are present; if any is null
                // the tap is silently dropped. setView also makes this view unclickable when the
                // exam count is "0".
                if (SPEAKTYPE != null && IsTherejx != null && pusetype != null && Paperzip != null && imageUrl != null) {
                    Intent intent = new Intent(this, AnswerListActivity.class);
                    intent.putExtra("pid", pid);
                    intent.putExtra("speakType", SPEAKTYPE);
                    intent.putExtra("name", name);
                    intent.putExtra("pusetype", pusetype);
                    intent.putExtra("zipurl", Paperzip);
                    intent.putExtra("imageurl", imageUrl);
                    intent.putExtra("isTherejx", IsTherejx);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.start_answer) {
            // 开始答题
            if (answerData != null) {
                String pusetype = answerData.getResult().getPusetype();
                String SPEAKTYPE = answerData.getResult().getSPEAKTYPE();
                XTosat.show(this, "请准备读题", 0);
                // Routing: pusetype "6" or "7" goes to StartToeflAnswerActivity; otherwise
                // SPEAKTYPE "2" goes to StartPartTwoAnswerActivity and every other value to
                // StartPartOneAnswerActivity. For example pusetype "3" with SPEAKTYPE "2" opens
                // the part-two screen.
                if (pusetype.equals("6") || pusetype.equals("7")) {
                    startAnswerActivity(StartToeflAnswerActivity.class, pusetype);
                } else {
                    if (SPEAKTYPE.equals("2")) {
                        startAnswerActivity(StartPartTwoAnswerActivity.class, pusetype);
                    } else {
                        startAnswerActivity(StartPartOneAnswerActivity.class, pusetype);
                    }
                }
            }
        } else if (v.getId() == R.id.theacher_iv) {
            // Needs the teacher response; the teacher id and name from it are passed on to
            // TeacherActivity.
            if (teacherIntroduceData != null) {
                Intent tIntent = new Intent(this, TeacherActivity.class);
                tIntent.putExtra("id", teacherIntroduceData.getResult().getTeacherInfo().getTeacherId());
                tIntent.putExtra("name", teacherIntroduceData.getResult().getTeacherInfo().getTeacherName());
                startActivity(tIntent);
            }
        } else if (v.getId() == R.id.seea_answer) {
            //解析
            if (answerData != null) {
                // The parsing screen gets the same paper fields as the answer screens, plus the
                // pid under the ConstantConfig.paperId key and the name as "title".
                Intent intent = new Intent(this, SeeaParsingActivity.class);
                intent.putExtra("zipurl", answerData.getResult().getPaperzip());
                intent.putExtra("SPEAKTYPE", answerData.getResult().getSPEAKTYPE());
                intent.putExtra("pusetype", answerData.getResult().getPusetype());
                intent.putExtra("isTherejx", answerData.getResult().getIsTherejx());
                intent.putExtra("title", name);
                intent.putExtra("imageurl", answerData.getResult().getLabImageUrl());
                intent.putExtra(ConstantConfig.paperId, pid);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.dowanload_bt) {
            //下载项目
            if (answerData != null) {
                // Asks for confirmation first. The message shows the name and the server's zip
                // size, for example "Unit1.zip(2.3M)"; only the positive button starts download().
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(name + ".zip(" + answerData.getResult().getZipSize() + ")");
                builder.setTitle("确定下载当前题目吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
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

        } else if (v.getId() == R.id.me_lv_footer_bt) {
            // The tag is written as an Integer by initViews, by the tab listener and by
            // setShareView, so the int cast matches. Tag 0 opens more papers by the same teacher
            // and tag 1 opens more shares for this paper.
            int tag = (int) v.getTag();
            if (tag == 0) {
                //查看更多试卷
                if (answerData != null) {
                    Intent intent = new Intent(this, MoreTeacherAnswerActivity.class);
                    intent.putExtra("tid", answerData.getResult().getTeacherId());
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
            } else if (tag == 1) {
                //查看更多分享
                Intent intent = new Intent(this, MoreShareActivity.class);
                intent.putExtra("pid", pid);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.paperdesc_ll) {
            ImageView answer_des_ic = (ImageView) findViewById(R.id.answer_des_ic);
            // Flipping to false expands the panel and flipping to true collapses it. Both
            // directions animate the FrameLayout's height over 200 ms with a linear interpolator,
            // and the arrow icon gets a matching tip_down or tip_up rotation held at its end
            // state.
            ishowPaperDes = !ishowPaperDes;
            int sh = ScreenUtils.getScreenHeight(this);
            if (ishowPaperDes) {
                // Collapse: the height goes from the screen height minus the bottom of
                // paperdesc_ll plus 65dp down to 0.
                ValueAnimator yValue = ValueAnimator.ofInt(sh - paperdesc_ll.getBottom() + DensityUtil.dip2px(this, 65), 0);
                yValue.setDuration(200);
                yValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int y = (int) animation.getAnimatedValue();
                        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) paperdesc_fl.getLayoutParams();
                        ll.height = y;
                        paperdesc_fl.setLayoutParams(ll);
                    }
                });
                yValue.setInterpolator(new LinearInterpolator());
                yValue.start();
                Animation operatingAnim2 = AnimationUtils.loadAnimation(this, R.anim.tip_down);
                AccelerateInterpolator acc2 = new AccelerateInterpolator();
                operatingAnim2.setInterpolator(acc2);
                operatingAnim2.setFillAfter(true);
                answer_des_ic.startAnimation(operatingAnim2);
            } else {

                // Expand: the height goes from 0 to the space between the panel's top and a point
                // 65dp above the screen bottom. With a 1920px screen, the panel at y=600 and 65dp
                // as 195px, the target is 1920-600-195=1125px.
                ValueAnimator yValue = ValueAnimator.ofInt(0, (int) (sh - paperdesc_fl.getY() - DensityUtil.dip2px(this, 65)));
                yValue.setDuration(200);
                yValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int y = (int) animation.getAnimatedValue();
                        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) paperdesc_fl.getLayoutParams();
                        ll.height = y;
                        paperdesc_fl.setLayoutParams(ll);
                    }
                });
                yValue.setInterpolator(new LinearInterpolator());
                yValue.start();

                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip_up);
                AccelerateInterpolator acc = new AccelerateInterpolator();
                operatingAnim.setInterpolator(acc);
                operatingAnim.setFillAfter(true);
                answer_des_ic.startAnimation(operatingAnim);
            }


        }

    }

    /**
     * 下载方法
     */
    private void download() {
        try {
            if (download != null) {
                dowanload_bt.setVisibility(View.GONE);
                download_progrss_fl.setVisibility(View.VISIBLE);
                progress_text.setText("已下载" + 0 + "%");
                ZipDownLoadManager.getInstace().execute(download);
            }

        } catch (Exception e) {
            Lg.e("eeeeee", e.getLocalizedMessage());
        }

    }

    /**
     * 根据id获取数据
     *
     * @param pid
     */
    private void getShareAnswersById(String pid) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pid", pid);
        // An absent uid is sent as "-1" here, while the collection requests send an empty string.
        parameters.put("UID", (String) SPUtils.get(this, "uid", "-1"));
        NetDataManager.getInStance().postData(this, UrlConfig.getShareAnswersById, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    answerData = GsonUtils.getEntity(string, AnswerData.class);
                    // The copy in ConstantConfig makes the same data reachable from other classes
                    // without passing it through the intent.
                    ConstantConfig.answerData = answerData;
                    setView(answerData);
                    // The teacher request needs the teacherId from this response, which is why it
                    // runs here and not in onCreate.
                    getTeacherIntroduce(pid, answerData.getResult().getTeacherId());
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
                findViewById(R.id.answer_detail_fl).setVisibility(View.VISIBLE);
                ImageView answer_detail_empty = (ImageView) findViewById(R.id.answer_detail_empty);
                LinearLayout answer_detail_ll = (LinearLayout) findViewById(R.id.answer_detail_ll);
                if (answerData == null) {
                    answer_detail_empty.setVisibility(View.VISIBLE);
                    answer_detail_ll.setVisibility(View.GONE);
                } else {
                    answer_detail_empty.setVisibility(View.GONE);
                    answer_detail_ll.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 设置页面数据
     *
     * @param data
     */
    public void setView(AnswerData data) {
        // For pusetype "6" the title comes from the trimmed subtitle, with a fixed default when
        // that is blank; for other types it comes from the "name" intent extra.
        if (data.getResult().getPusetype().equals("6")) {
            name = data.getResult().getSubtitle().trim();
            if (name.equals("")) {
                name = "IELTS口语";
            }
        } else {
            name = getIntent().getStringExtra("name");
        }
        //返回，主页图标的隐藏与显示
        int size = XActivityManager.getInstance().getActivitySize(getClass().getName());
        // The home icon is offered only when XActivityManager reports more than 2 instances for
        // this class name; otherwise that slot gets resource 0.
        if (size > 2) {
            super.initTitleView(R.mipmap.toolbar_back, name, R.mipmap.home, null);
        } else {
            super.initTitleView(R.mipmap.toolbar_back, name, 0, null);
        }

        /**
         * 答题记录按钮
         */
        String ExamSum = data.getResult().getExamSum();
        // An exam count of "0" disables the record button and gives it a grey icon; any other
        // value, such as "3", enables it.
        if (ExamSum.equals("0")) {
            answer_history.setText("暂无记录");
            answer_history.setClickable(false);
            Drawable drawable = getResources().getDrawable(R.mipmap.no_answer_history);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            answer_history.setCompoundDrawables(null, drawable, null, null);
        } else {
            answer_history.setText("答题记录");
            answer_history.setClickable(true);
            Drawable drawable = getResources().getDrawable(R.mipmap.answer_history);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            answer_history.setCompoundDrawables(null, drawable, null, null);
        }
        /**
         * paperdesc试卷简介
         */
        ImageView paperdesc_emptyview = (ImageView) findViewById(R.id.paperdesc_emptyview);
        String paperdescTex = data.getResult().getPaperDesc();
        // The panel is collapsed to height 0, the toggle is reset to true and the arrow animation
        // is cleared, so a reload never leaves the panel half open.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) paperdesc_fl.getLayoutParams();
        ll.height = 0;
        paperdesc_fl.setLayoutParams(ll);
        ishowPaperDes = true;
        findViewById(R.id.answer_des_ic).clearAnimation();
        paperdesc.setText(paperdescTex);
        // A description that is empty or only whitespace shows a placeholder image in place of the
        // text.
        if (paperdescTex.trim().length() == 0) {
            paperdesc_emptyview.setVisibility(View.VISIBLE);
            paperdesc.setVisibility(View.GONE);
        } else {
            paperdesc_emptyview.setVisibility(View.GONE);
            paperdesc.setVisibility(View.VISIBLE);
        }

        /**
         * 下载项目
         */
        String paperzip = data.getResult().getPaperzip();

        /**
         * 开始答题
         */
        String examSum = data.getResult().getExamSum();
        // The button reads "start" for a count of "0" and "again" otherwise; the count is trimmed
        // here but not in the record-button check above.
        if (examSum.trim().equals("0")) {
            start_answer.setText("开始答题");
        } else {
            start_answer.setText("再次答题");
        }

        // Decides which of the three download views shows. A zip already on disk comes first;
        // otherwise queue state 4 shows progress at 0%, state 1 shows progress from the intent's
        // "process" extra (0 if missing), and any other state shows the download button.
        int state = DownloadQue.getQue().getDownloadPidState(pid);
        Lg.i("---state-----", state + "--------");
        ifHasDownload = FileUtils.ifHasDownload(paperzip);
        if (ifHasDownload) {
            download_progrss_fl.setVisibility(View.GONE);
            dowanload_bt.setVisibility(View.GONE);
            has_download_ll.setVisibility(View.VISIBLE);
        } else if (state == 4) {
            has_download_ll.setVisibility(View.GONE);
            dowanload_bt.setVisibility(View.GONE);
            download_progrss_fl.setVisibility(View.VISIBLE);
            progress_text.setText("已下载" + 0 + "%");
        } else if (state == 1) {
            download_progrss_fl.setVisibility(View.VISIBLE);
            has_download_ll.setVisibility(View.GONE);
            dowanload_bt.setVisibility(View.GONE);
            int process = getIntent().getIntExtra("process", 0);
            Lg.e("---process-----", process + "----------");
            if (progress_text != null) {
                progress_text.setText("已下载" + process + "%");
            }
            if (download_progrss != null) {
                download_progrss.setProgress(process);
            }
        } else {
            download_progrss_fl.setVisibility(View.GONE);
            has_download_ll.setVisibility(View.GONE);
            dowanload_bt.setVisibility(View.VISIBLE);
        }

        // Runs after the views are set, so the callbacks it installs update views that already
        // have their starting state.
        setDownloadState();


        //我的收藏
        if (data.getResult().getIsCollect().equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.nocollection_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            answer_collected.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.collection_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            answer_collected.setCompoundDrawables(null, drawable, null, null);

        }

        /**
         * 几人答过 收藏 分享
         */
        TextView answer_asksize = (TextView) findViewById(R.id.answer_asksize);
        answer_asksize.setText(data.getResult().getExamCount() + "人答过");

        TextView answer_collectedsize = (TextView) findViewById(R.id.answer_collectedsize);
        answer_collectedsize.setText(data.getResult().getCollectCount() + "人收藏");

        TextView answer_sharesize = (TextView) findViewById(R.id.answer_sharesize);
        answer_sharesize.setText(data.getResult().getShareCount() + "人分享");
        int isHot = data.getResult().getIS_HOT();
        int isNew = data.getResult().getIS_RECOMMEND();
        ImageView new_bg = (ImageView) findViewById(R.id.new_bg);
        // The "new" badge shows only when IS_HOT is 0 and IS_RECOMMEND is non-zero; a hot paper
        // never shows it.
        if (isHot == 0) {
            if (isNew == 0) {
                new_bg.setVisibility(View.GONE);
            } else {
                new_bg.setVisibility(View.VISIBLE);
                new_bg.setImageResource(R.mipmap.is_new);
            }
        } else {
            new_bg.setVisibility(View.GONE);
        }

        ImageView answer_imag = (ImageView) findViewById(R.id.answer_imag);
        ImageLoaderManager.disPlayImage(this, data.getResult().getLabImageUrl(), R.mipmap.answer_image_holer, answer_imag);

        /**
         * setTabs Adapter
         */

        comment_tab = (CustomerPagerSlidingTabStrip) answer_detail_lv_head.findViewById(R.id.answer_tab);
        // The tab strip and its listener are set again on each setView call, replacing the
        // previous listener. Tab 0 refetches the teacher data and tab 1 fetches shares, and each
        // sets the footer text and tag that onClick reads.
        comment_tab.setTitles(new String[]{"名师介绍", "分享中心"});
        comment_tab.setTabClickListener(new CustomerPagerSlidingTabStrip.TabClickListener() {
            @Override
            public void click(int tag) {
                if (tag == 0) {
                    lv_footer_bt.setText("查看更多试卷");
                    lv_footer_bt.setTag(0);
                    getTeacherIntroduce(pid, answerData.getResult().getTeacherId());
                } else if (tag == 1) {
                    lv_footer_bt.setText("查看更多分享");
                    lv_footer_bt.setTag(1);
                    getShareAnswerPage(pid);
                }
            }
        });
    }

    /**
     * Reuses the queued Download for this pid when one exists and only replaces its callback;
     * otherwise it builds DownloadData from the current answerData with state 4 and creates a new
     * Download. Either way the field download ends up non-null, and both branches install
     * identical callbacks.
     */
    private void setDownloadState() {
        download = DownloadQue.getQue().get(pid);
        if (download == null) {
            DownloadData data = new DownloadData();
            data.setPaperzip(answerData.getResult().getPaperzip());
            data.setLableImageUrl(answerData.getResult().getLabImageUrl());
            data.setPid(pid);
            data.setState(4);
            data.setTitle(name);
            data.setTeacherId(answerData.getResult().getTeacherId());
            data.setSPEAKTYPE(answerData.getResult().getSPEAKTYPE());
            data.setPusetype(answerData.getResult().getPusetype());
            data.setIsTherejx(answerData.getResult().getIsTherejx());
            data.setName(name);
            String Theme = answerData.getResult().getTheme();
            data.setSubject(Theme);
            download = new Download(this, data, pid, new Download.DownloadCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onFailure() {
                    if (dowanload_bt != null) {
                        dowanload_bt.setVisibility(View.VISIBLE);
                    }
                    if (download_progrss_fl != null) {
                        download_progrss_fl.setVisibility(View.GONE);
                    }
                    XTosat.show(AnswerDetailActivity.this, "下载失败", 0);
                }

                @Override
                public void onSuccess(int file_leng) {
                    // On success the progress row is swapped for the "downloaded" row; the
                    // download button stays hidden from when the download started.
                    download_progrss_fl.setVisibility(View.GONE);
                    has_download_ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    Lg.e("-bytesWritten----bytesWritten----", bytesWritten + "----" + totalSize);
                    // The fraction uses float division, so 512 of 2048 bytes gives 0.25, shown as
                    // 25% on the text and the bar. A totalSize of 0 gives NaN or Infinity rather
                    // than an exception.
                    float p = ((float) bytesWritten / (float) totalSize);
                    Lg.e("-p---", p + "------");
                    if (download_progrss_fl != null) {
                        // Each update forces the progress row visible and the other two hidden, so
                        // a task already running in the queue takes over the UI when this screen
                        // reattaches.
                        download_progrss_fl.setVisibility(View.VISIBLE);
                    }
                    if (dowanload_bt != null) {
                        dowanload_bt.setVisibility(View.GONE);
                    }
                    if (has_download_ll != null) {
                        has_download_ll.setVisibility(View.GONE);
                    }
                    if (progress_text != null) {
                        progress_text.setText("已下载" + FloatUtils.paseIntFloat(p * 100) + "%");
                    }
                    if (download_progrss != null) {
                        download_progrss.setProgress((int) (p * 100));
                    }
                }
            });
        } else {
            // An existing task keeps its progress and only gets new callbacks bound to this
            // activity's views.
            download.setCallBack(new Download.DownloadCallBack() {
                @Override
                public void onPre() {

                }

                @Override
                public void onFailure() {
                    if (dowanload_bt != null) {
                        dowanload_bt.setVisibility(View.VISIBLE);
                    }
                    if (download_progrss_fl != null) {
                        download_progrss_fl.setVisibility(View.GONE);
                    }
                    XTosat.show(AnswerDetailActivity.this, "下载失败", 0);
                }

                @Override
                public void onSuccess(int file_leng) {
                    download_progrss_fl.setVisibility(View.GONE);
                    has_download_ll.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    Lg.e("-bytesWritten----bytesWritten----", bytesWritten + "----" + totalSize);
                    float p = ((float) bytesWritten / (float) totalSize);
                    Lg.e("-p---", p + "------");
                    if (download_progrss_fl != null) {
                        download_progrss_fl.setVisibility(View.VISIBLE);
                    }
                    if (dowanload_bt != null) {
                        dowanload_bt.setVisibility(View.GONE);
                    }
                    if (has_download_ll != null) {
                        has_download_ll.setVisibility(View.GONE);
                    }
                    if (progress_text != null) {
                        progress_text.setText("已下载" + FloatUtils.paseIntFloat(p * 100) + "%");
                    }
                    if (download_progrss != null) {
                        download_progrss.setProgress((int) (p * 100));
                    }
                }


            });
        }
    }


    /**
     * Shows the row of related papers when the list is non-empty. The RecyclerView is set up with
     * a horizontal LinearLayoutManager only on the first call; later calls just toggle the row's
     * visibility, and the adapter keeps the list from that first call.
     */
    private void setRecycleViewData(AnswerData data) {
        LinearLayout other_answer_ll = (LinearLayout) answer_detail_lv_head.findViewById(R.id.other_answer_ll);

        if (data.getResult().getRelevantPapers() != null && data.getResult().getRelevantPapers().size() != 0) {
            other_answer_ll.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new OtherAnswerItemAdapter(this);
                RecyclerView other_answer_recycleview = (RecyclerView) answer_detail_lv_head.findViewById(R.id.other_answer_recycleview);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                other_answer_recycleview.setLayoutManager(linearLayoutManager);
                mAdapter.setDatats(data.getResult().getRelevantPapers());
                other_answer_recycleview.setAdapter(mAdapter);
            }
        } else {
            other_answer_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 获得分享中心数据
     */
    private void getShareAnswerPage(String pid) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pid", pid);
        parameters.put("uid", (String) SPUtils.get(this, "uid", "-1"));
        parameters.put("pageNo", "1");
        parameters.put("pageNumber", "999");
        NetDataManager.getInStance().postData(this, UrlConfig.getShareAnswerPage, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    shareData = GsonUtils.getEntity(string, ShareData.class);
                    setShareView(shareData);
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }

    /**
     * 分享界面显示  含有数据
     *
     * @param shareData
     */
    private void setShareView(ShareData shareData) {
        teacher_lv_headview.setVisibility(View.GONE);
        setRecycleViewData(answerData);
        if (shareData.getResult() == null || shareData.getResult().size() == 0) {
            lv_footer_bt.setVisibility(View.GONE);
        } else {
            lv_footer_bt.setVisibility(View.VISIBLE);
        }


        List<MyAudio> shares = shareData.getResult();
        // A null result becomes an empty list, so the adapter always gets a non-null list and can
        // show its share_empty image.
        if (shares == null) {
            shares = new ArrayList<>();
        }
        if (shares.size() > 8) {
            // subList returns a view of the first 8 items; any further items are reachable through
            // the "more shares" footer.
            shares = shares.subList(0, 8);
        }
        if (meAudioAdapter == null) {
            meAudioAdapter = new MeAudioAdapter(shares, this);
            meAudioAdapter.setEmptyImageId(R.mipmap.share_empty);
            // The pusetype is given only when the adapter is created, from the answerData current
            // at that time.
            meAudioAdapter.setPuseType(answerData.getResult().getPusetype());
        }
        meAudioAdapter.setDataList(shares);
        meAudioAdapter.setMe(false);
        teacher_list.setOnItemClickListener(meAudioAdapter);
        teacher_list.setAdapter(meAudioAdapter);
        // Set again here because sentToShare reaches this method without going through the tab
        // listener.
        lv_footer_bt.setTag(1);


    }

    /**
     * @param pid
     * @param tid
     */
    private void getTeacherIntroduce(String pid, String tid) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pid", pid);
        parameters.put("teacherId", tid);
        NetDataManager.getInStance().postData(this, UrlConfig.getTeacherIntroduce, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    teacherIntroduceData = GsonUtils.getEntity(string, TeacherIntroduceData.class);
                    setTeacherView(teacherIntroduceData);
                }
            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }

    /**
     * 名师介绍界面显示 数据
     *
     * @param teacherIntroduceData
     */
    private void setTeacherView(TeacherIntroduceData teacherIntroduceData) {
        if (teacherIntroduceData != null) {
            setRecycleViewData(answerData);
            // With no teacher info the header block hides; otherwise it gets the name,
            // description, photo and a sex icon, where "0" shows the male icon and any other value
            // the female one.
            if (teacherIntroduceData.getResult().getTeacherInfo() == null) {
                teacher_lv_headview.setVisibility(View.GONE);
            } else {
                teacher_lv_headview.setVisibility(View.VISIBLE);
                TextView teacher_name = (TextView) answer_detail_lv_head.findViewById(R.id.teacher_name);
                TextView teacher_introduce = (TextView) answer_detail_lv_head.findViewById(R.id.teacher_introduce);
                ImageView teacher_sex = (ImageView) answer_detail_lv_head.findViewById(R.id.teacher_sex);
                TeacherIntroduceData.TeacherInfo teacherInfo = teacherIntroduceData.getResult().getTeacherInfo();
                teacher_introduce.setText(teacherInfo.getTeacherDesc());
                ImageLoaderManager.disPlayImage(this, teacherInfo.getImgPath(), R.mipmap.ic_smile_little, theacher_iv);
                teacher_name.setText(teacherInfo.getTeacherName());
                if (teacherInfo.getSexFlag().equals("0")) {
                    teacher_sex.setImageResource(R.mipmap.sex_man);
                } else {
                    teacher_sex.setImageResource(R.mipmap.sex_woman);
                }
            }
            // A new empty list is passed on every call, so this tab's rows come only from the
            // header; the footer is hidden for the same reason.
            List<AnswerData.RelevantPaper> lists = new ArrayList<>();
            lv_footer_bt.setVisibility(View.GONE);

            if (teacherIntroduceAdapter == null) {
                teacherIntroduceAdapter = new TeacherIntroduceAdapter(this, lists);
            }

            teacherIntroduceAdapter.setDataList(lists);
            teacher_list.setOnItemClickListener(teacherIntroduceAdapter);
            teacher_list.setAdapter(teacherIntroduceAdapter);

            //第一次进入当前页面给予新手指导
            boolean isFirstStart = (boolean) TeacherIdSPUtils.get(this, ConstantConfig.isFirstShowAns, true);
            if (isFirstStart) {
                LinearLayout imageView = firstTipWindow.getTipContainerView();
                // Posted so it runs after layout, when dowanload_bt.getTop() is no longer 0; the
                // tip is placed 45dp below the top of the download button.
                dowanload_bt.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        p.setMargins(0, dowanload_bt.getTop() + DensityUtil.dip2px(AnswerDetailActivity.this, 45), 0, 0);
                        imageView.setLayoutParams(p);
                        firstTipWindow.getTipContainerViewLl().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                firstTipWindow.close();
                                // Closing the tip stores false, so later visits skip it.
                                TeacherIdSPUtils.put(AnswerDetailActivity.this, ConstantConfig.isFirstShowAns, false);
                            }
                        });
                        firstTipWindow.show();

                    }
                });
            }

        }

    }


    /**
     * Sends the pid to the updateDownloads endpoint. Nothing is done with the response or with
     * failures.
     */
    public void downloadSuccess(String pid) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pid", pid);
        NetDataManager.getInStance().postData(this, UrlConfig.updateDownloads, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStringSuccess(String string) {
            }

            @Override
            public void requestStart() {

            }

            @Override
            public void requestStop() {

            }
        });
    }

    /**
     * Selects the second tab on the strip and shows the share list again from the last fetched
     * shareData, without a new request.
     */
    public void sentToShare() {
        comment_tab.setTabTwo();
        setShareView(shareData);
    }
}
