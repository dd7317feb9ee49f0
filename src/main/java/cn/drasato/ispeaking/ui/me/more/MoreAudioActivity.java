/*
 * Shows a paged list of a user's recordings, with pull-to-refresh, automatic next-page loading
 * and, on the user's own list, long-press deletion. onCreate makes the first load, the refresh
 * header reloads page 1 and the list footer asks for the next page. All three paths go through
 * getMyaudioInfo, which posts a request and fills audioList. audioList, pageNo and data are shared
 * by these paths: a refresh clears the list, while load-more appends to it. The user whose
 * recordings are listed comes from the "uid" intent extra.
 */
package cn.drasato.ispeaking.ui.me.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MoreAudioData;
import cn.drasato.ispeaking.bean.MyAudio;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.me.MeAudioAdapter;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreAudioActivity extends BaseActivity implements MeAudioAdapter.DeleteSuccess {
    /**
     * Page size sent to the server; a page shorter than this marks the end of the list.
     */
    private static final int pageNumber = 20;
    PtrClassicFrameLayout swipeLayout;
    AutoLoadListView bottom_load_more;
    private MeAudioAdapter audioAdapter;
    private int pageNo = 1;
    /**
     * Last parsed response. It stays null until a response arrives and decides whether the empty
     * view shows after a refresh.
     */
    MoreAudioData data;
    private List<MyAudio> audioList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_audio);
        super.onCreate(savedInstanceState);
        // The first load counts as a refresh, so it clears the list, attaches the adapter and
        // shows the progress dialog.
        getMyaudioInfo(true, false, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "全部记录", 0, null);
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        swipeLayout.disableWhenHorizontalMove(true);
        final RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads page 1 without the progress dialog; refreshComplete in
                // requestStop closes the header.
                getMyaudioInfo(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        bottom_load_more.setDivider(null);
        audioAdapter = new MeAudioAdapter(audioList, this);
        audioAdapter.setShowEmpty(true);
        // The adapter reports deletions back through this activity's DeleteSuccess method.
        audioAdapter.deleteSuccess = this;
        audioAdapter.setMe(true);
        bottom_load_more.setOnItemClickListener(audioAdapter);
        // Long-press deletion is wired only when isMe() holds.
        if (isMe()) {
            bottom_load_more.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MoreAudioActivity.this);
                    builder.setTitle("确定删除当前录音吗？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAudio(id);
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
                    return true;
                }
            });
        }
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                //加载下一页数据,获取最新数据
                getMyaudioInfo(false, true, false);

            }
        });
    }


    @Override
    public void DeleteSuccess() {

    }

    private void deleteAudio(long id) {
        // The row id is narrowed to int and handed to MeAudioAdapter.delete, which carries out the
        // deletion.
        audioAdapter.delete((int) id);

    }

    /**
     * A refresh resets to page 1 and anything else moves to the next page. A bad status or a
     * failure restores the previous pageNo, so the same page is asked for again. For example, page
     * 3 fails, pageNo returns to 2, and the next load asks for 3. A failed refresh keeps the page
     * already reached.
     */
    private void getMyaudioInfo(final boolean isRefresh, final boolean isLoadMore, final boolean isShowProgress) {
        final int lastPageNo = pageNo;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        HashMap<String, String> parems = new HashMap<>();
        // loginUid is the signed-in user from preferences and userId is the user being viewed, so
        // the two can differ.
        parems.put("loginUid", (String) SPUtils.get(this, "uid", ""));
        parems.put("userId", getIntent().getStringExtra("uid"));
        parems.put("pageNo", pageNo + "");
        parems.put("pageNumber", pageNumber + "");
        NetDataManager.getInStance().postData(this, UrlConfig.getSpeakExamInfo, parems, true, false, new NetDataCallBack() {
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
                // Only a refresh ends the pull header and updates the empty view; a load-more
                // leaves both alone.
                if (isRefresh) {
                    swipeLayout.refreshComplete();
                    // no_net_empty shows only while no response has ever been parsed; once data is
                    // set, a later failed refresh keeps it hidden.
                    if (data == null) {
                        findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_net_empty).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                data = GsonUtils.getEntity(string, MoreAudioData.class);
                if (data.getStatus() == 1) {
                    List<MyAudio> myAudios = data.getResult();
                    if (isRefresh) {
                        audioList.clear();
                    }
                    audioList.addAll(myAudios);
                    audioAdapter.setDataList(audioList);
                    if (isRefresh) {
                        // The adapter is reattached only on refresh, which includes the first
                        // load, so the list is bound before any page shows.
                        bottom_load_more.setAdapter(audioAdapter);
                    }
                    // For example, 20 results keep the footer Idle so that scrolling asks for the
                    // next page, while 7 results set TheEnd and loading stops.
                    if (myAudios.size() >= pageNumber) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    } else {
                        bottom_load_more.setState(LoadingFooter.State.TheEnd);
                    }

                } else {
                    pageNo = lastPageNo;
                    // Only a load-more resets the footer to Idle, so the next scroll can try the
                    // same page again.
                    if (isLoadMore) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }
                }
            }

            @Override
            public void requestFaile(int code, String msg) {
                pageNo = lastPageNo;
                if (isLoadMore) {
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }
        });
    }
}
