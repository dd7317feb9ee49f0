/*
 * Shows a paged list of a user's collected papers through NewCollectionAdapter, with
 * pull-to-refresh, load-more and, on the user's own list, a clear-all action in the title bar.
 * getCollectionInfo serves the first load, refresh and load-more alike: it posts a request and
 * updates dataList, which the adapter holds as the same list object. The adapter's isLableList is
 * never set here and stays false, so a successful delete removes the row from that shared list.
 * The user whose collections are shown comes from the "uid" intent extra.
 */
package cn.drasato.ispeaking.ui.me.more;

import android.os.Bundle;
import android.view.View;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.bean.MoreCollectionData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.me.NewCollectionAdapter;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreCollectionActivity extends BaseActivity {
    PtrClassicFrameLayout swipeLayout;
    AutoLoadListView bottom_load_more;
    private NewCollectionAdapter collectionAdapter;
    private int pageNo = 1;
    /**
     * Last parsed response. It is null until one arrives and decides whether the empty view shows
     * after a refresh.
     */
    MoreCollectionData data;
    private static final int pageNumber = 20;
    /**
     * Passed to the adapter, which keeps this same list, so adapter deletions and refresh clears
     * both act on it.
     */
    private List<MeCollectionData> dataList = new ArrayList<MeCollectionData>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more);
        super.onCreate(savedInstanceState);
        // The first load is a refresh with the progress dialog shown, so it also attaches the
        // adapter to the list.
        getCollectionInfo(true, false, true);
    }

    @Override
    public void initViews() {
        super.initViews();
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        swipeLayout.disableWhenHorizontalMove(true);
        final RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getCollectionInfo(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        bottom_load_more.setDivider(null);

        collectionAdapter = new NewCollectionAdapter(this, dataList);
        // Only on the user's own list does the title get the clear-all text, and only then does
        // the adapter act on icon taps.
        boolean isMe = isMe();
        if (isMe) {
            super.initTitleView(R.mipmap.toolbar_back, "全部收藏", 0, "清空");
        } else {
            super.initTitleView(R.mipmap.toolbar_back, "全部收藏", 0, null);
        }
        collectionAdapter.setisMe(isMe);


        // Row taps go to the adapter, which opens the answer detail page for the tapped item.
        bottom_load_more.setOnItemClickListener(collectionAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                //加载下一页数据,获取最新数据
                getCollectionInfo(false, true, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // right_titview is the title's right-side text; the adapter's clearAll asks for
        // confirmation before sending any delete.
        if (v.getId() == R.id.right_titview) {
            deleteAllCollection();
        }
    }

    private void deleteAllCollection() {
        if (collectionAdapter != null) {
            collectionAdapter.clearAll();
        }
    }

    /**
     * Same paging as the recordings list. A bad status or a failure restores the page it had
     * before, so a failed load-more asks for the same page again.
     */
    private void getCollectionInfo(final boolean isRefresh, final boolean isLoadMore, final boolean isShowProgress) {
        final int lastPageNo = pageNo;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        HashMap<String, String> params = new HashMap<>();
        // Only the viewed user's uid is sent; unlike the recordings list, no signed-in uid is
        // added.
        params.put("uid", getIntent().getStringExtra("uid"));
        params.put("pageNo", pageNo + "");
        params.put("pageNumber", pageNumber + "");
        NetDataManager.getInStance().postData(this, UrlConfig.getSpeakingCollect, params, true, false, new NetDataCallBack() {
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
                if (isRefresh) {
                    swipeLayout.refreshComplete();
                    // The empty view shows only while no response has ever been parsed, and only a
                    // refresh updates it.
                    if (data == null) {
                        findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_net_empty).setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void requestStringSuccess(String string) {
                data = GsonUtils.getEntity(string, MoreCollectionData.class);
                // On status 1 a refresh replaces the list and a load-more appends to it;
                // setDataList then redraws.
                if (data.getStatus() == 1) {
                    List<MeCollectionData> collections = data.getResult();
                    if (isRefresh) {
                        dataList.clear();
                    }
                    dataList.addAll(collections);
                    collectionAdapter.setDataList(dataList);
                    if (isRefresh) {
                        bottom_load_more.setAdapter(collectionAdapter);
                    }
                    // A full page of 20 leaves the footer Idle for the next load; fewer, for
                    // example 12, sets TheEnd.
                    if (collections.size() >= pageNumber) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    } else {
                        bottom_load_more.setState(LoadingFooter.State.TheEnd);
                    }

                } else {
                    pageNo = lastPageNo;
                    if (isLoadMore) {
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    }
                }
            }

            @Override
            public void requestFaile(int code, String msg) {
                // A network failure rolls the page back the same way a bad status does, and resets
                // the footer only after a load-more.
                pageNo = lastPageNo;
                if (isLoadMore) {
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }

            }
        });
    }
}
