package cn.drasato.ispeaking.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.CommentPostData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the current user's replies in two tabs. Pull-to-refresh reloads from the top, and the list
 * auto-loads further pages at the bottom.
 */
public class CommentActivity extends BaseActivity {
    private int pageNo = 1;
    private static final int pageNumber = 20;
    private CommentPostItemAdapter cAdapter;
    private List<CommentPostData.CommentPost> dataList = new ArrayList<>();
    private int replayType = 2;//默认最新功能
    PtrClassicFrameLayout swipeLayout;
    AutoLoadListView bottom_load_more;
    TextView tab1_size;//回复的小数字
    /**
     * Hides the unread badge on the first tab. Message 1 is posted with a 5000 ms delay from
     * initViews.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//取消回复小数字显示
                tab1_size.setVisibility(View.GONE);
            }
        }

        ;
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops any playing reply audio once the screen is no longer visible.
        super.onStop();
        if (musicPlayOnClickListener != null) {
            musicPlayOnClickListener.mediaComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views are already inflated if the base
        // class calls initViews during creation.
        setContentView(R.layout.activity_comment);
        super.onCreate(savedInstanceState);
        //清除红点
        replayType = 2;
        // Clears the unread reply count on the server when the screen opens. The response is not
        // used.
        setReplayCountZero();
    }

    /**
     * 清空未读计数
     */
    private void setReplayCountZero() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        //replyType 回复类型
        // 1/代表回复帖子的动态  2、代表回复回帖
        parameters.put("replyType", "1");
        // Falls back to "-1" when no uid is stored, while getReplay falls back to an empty string.
        parameters.put("userId", (String) SPUtils.get(this, "uid", "-1"));
        NetDataManager.getInStance().postData(this, UrlConfig.setReplayCountZero, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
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
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "评论", 0, null);
        final TextView tab1 = (TextView) findViewById(R.id.tab1);
        final TextView tab2 = (TextView) findViewById(R.id.tab2);
        tab1_size = (TextView) findViewById(R.id.tab1_size);
        // The "size" extra is the unread count for the badge. Zero or a missing extra hides it.
        int size = getIntent().getIntExtra("size", 0);
        Lg.i("size------", size + "------");
        if (size > 0) {
            tab1_size.setVisibility(View.VISIBLE);
            tab1_size.setText(size + "");
            handler.sendEmptyMessageDelayed(1, 5000);
        } else {
            tab1_size.setVisibility(View.GONE);
        }
        getReplay(true, false, replayType, true);
        tab1.setSelected(true);
        tab2.setSelected(false);
        findViewById(R.id.tab1_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing. Switching tabs reloads
                // page 1 with a progress dialog and stops audio.
                if (replayType != 2) {
                    replayType = 2;
                    getReplay(true, false, replayType, true);
                    tab1.setSelected(true);
                    tab2.setSelected(false);
                    if (musicPlayOnClickListener != null) {
                        musicPlayOnClickListener.mediaComplete();
                    }
                }
            }
        });
        findViewById(R.id.tab2_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replayType != 1) {
                    replayType = 1;
                    getReplay(true, false, replayType, true);
                    tab1.setSelected(false);
                    tab2.setSelected(true);
                    if (musicPlayOnClickListener != null) {
                        musicPlayOnClickListener.mediaComplete();
                    }
                }
            }
        });
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout in) {
                // Pull-to-refresh reloads page 1 without the progress dialog.
                getReplay(true, false, replayType, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        bottom_load_more.setDivider(null);
        cAdapter = new CommentPostItemAdapter(this, dataList);
        bottom_load_more.setAdapter(cAdapter);
        bottom_load_more.setOnItemClickListener(cAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Loading more keeps the existing items and asks for the next page.
                getReplay(false, true, replayType, false);
            }
        });

    }

    /**
     * Loads one page of replies. A refresh resets pageNo to 1 and clears dataList before the
     * request. Otherwise pageNo is advanced first, then rolled back on failure or a non-1 status
     * so the next attempt asks for the same page.
     */
    private void getReplay(final boolean isRefresh, final boolean isLoadMore, int replayType, final boolean isShowProgress) {
        if (isRefresh) {
            pageNo = 1;
            dataList.clear();
        } else {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", (String) SPUtils.get(this, "uid", ""));
        parameters.put("pageNo", pageNo + "");
        parameters.put("pageNumber", pageNumber + "");
        // Two similarly named keys are sent: "replayType" carries the selected tab (2 or 1) and
        // "replyType" is always 1.
        parameters.put("replayType", replayType + "");
        //replyType   1代表回复帖子的动态  2、代表回复回帖
        parameters.put("replyType", 1 + "");
        NetDataManager.getInStance().postData(this, UrlConfig.getReplay, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStart() {
                if (isShowProgress)
                    progress.show();
            }

            @Override
            public void requestStringSuccess(String string) {
                CommentPostData data = GsonUtils.getEntity(string, CommentPostData.class);
                if (data.getStatus() == 1) {
                    List<CommentPostData.CommentPost> myCollections = data.getResult();
                    if (myCollections.size() > 0) {
                        bottom_load_more.setVisibility(View.VISIBLE);
                        findViewById(R.id.comment_empty).setVisibility(View.GONE);
                        dataList.addAll(myCollections);
                        cAdapter.setDataList(dataList);
                        // A full page of 20 means more may follow, so the footer stays idle. A
                        // shorter page marks the end. For example, 45 replies arrive as 20, 20 and
                        // 5, and the third page sets TheEnd.
                        if (myCollections.size() >= pageNumber) {
                            bottom_load_more.setState(LoadingFooter.State.Idle);
                        } else {
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        }
                    } else {
                        // An empty result hides the list, shows the empty view and toasts.
                        bottom_load_more.setVisibility(View.GONE);
                        findViewById(R.id.comment_empty).setVisibility(View.VISIBLE);
                        XTosat.show(CommentActivity.this, "暂无数据", 0);
                    }
                } else {
                    pageNo--;
                    if (isLoadMore) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }
                }
            }

            @Override
            public void requestFaile(int errorCode, String ErrorInfo) {
                pageNo--;
                if (isLoadMore) {
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }

            @Override
            public void requestStop() {
                if (isShowProgress)
                    progress.close();
                // Only refresh requests end the pull-to-refresh animation.
                if (isRefresh)
                    swipeLayout.refreshComplete();
            }
        });

    }


    /**
     * Called by the adapter after a delete to reload page 1 of the current tab.
     */
    public void getInfo() {
        getReplay(true, false, replayType, true);
    }

}
