/*
 * Shows a paged list of classify "6" items, 20 per page, with pull-to-refresh and automatic
 * loading of the next page when the bottom of the list is reached. initViews connects the pull
 * header and the load-more footer to getChoiceList, which fetches a page and merges its subjects
 * and articles into arrayList for PostureAdapter. pageNo and the footer state together track
 * paging: a refresh returns to page 1, while load-more moves forward and steps back on failure.
 * The field data decides whether the no-network image is shown.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ViewpointCustomData;
import cn.drasato.ispeaking.bean.ViewpointData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播列表
 */
public class LivieActivity extends BaseActivity {

    PtrClassicFrameLayout swipeLayout;
    AutoLoadListView bottom_load_more;
    /**
     * Stays null until a request returns a successful body, and while it is null requestStop shows
     * the no-network image.
     */
    ViewpointData data;
    ImageView no_net_empty;//没网
    /**
     * Last page merged into arrayList. Each load-more raises it before the request and lowers it
     * again if the request fails.
     */
    private int pageNo = 1;//请求页数
    /**
     * Sent as the page size and also used as the full-page threshold that keeps load-more enabled.
     */
    private int pageNumber = 20;//每页20个
    PostureAdapter vAdapter;
    private ArrayList<ViewpointCustomData> arrayList = new ArrayList<>();//文章内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_viewpoint);
        super.onCreate(savedInstanceState);
        // First load asks for page 1 as a refresh, with the progress dialog.
        getChoiceList(true, false, true);
    }

    @Override
    public void initViews() {
        super.initTitleView(R.mipmap.toolbar_back, "直播列表", 0, null);
        //无网
        no_net_empty = (ImageView) findViewById(R.id.no_net_empty);
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        // Horizontal moves do not start a pull-down.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads page 1 without the progress dialog, because the pull header
                // already shows progress.
                getChoiceList(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);

        vAdapter = new PostureAdapter(this, arrayList);
        vAdapter.setIsLive(true);
        bottom_load_more.setDivider(null);
        bottom_load_more.setAdapter(vAdapter);
        bottom_load_more.setOnItemClickListener(vAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // When the bottom is reached, the next page is requested without the progress
                // dialog.
                getChoiceList(false, true, false);
            }
        });
    }

    /**
     * 分页 下拉刷新
     */
    public void getChoiceList(final boolean isRefresh, boolean isLoadMore, final boolean isShowProgress) {
        // A refresh requests page 1 and resets pageNo once it succeeds. Any other call moves to the
        // next page before sending the request. An unsuccessful load-more moves pageNo back by one.
        if (!isRefresh) {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("classify", "6");
        parameters.put("pageNo", (isRefresh ? 1 : pageNo) + "");
        parameters.put("pageNumber", pageNumber + "");

        // Cached data only on refresh: a cached next page would be appended beside the fresh one.
        NetDataManager.getInStance().postData(LivieActivity.this, UrlConfig.getChoiceList, parameters, true, isRefresh, new NetDataCallBack() {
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
                // Releases the pull header. The no-network image shows only while no successful
                // response has been parsed, and this screen has no header row to hide.
                swipeLayout.refreshComplete();
                if (data == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    data = GsonUtils.getEntity(string, ViewpointData.class);
                    if (data.getResult() != null) {
                        // The list is cleared only after new data arrives, so a failed refresh
                        // keeps the old items.
                        if (isRefresh) {
                            pageNo = 1;
                            arrayList.clear();
                        }
                        if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
                            for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
                                // The first subject gets type 0, later subjects type 1, and
                                // articles type 2, with subjects placed before articles.
                                if (i == 0) {
                                    vcd.setType(0);
                                } else {
                                    vcd.setType(1);
                                }
                                arrayList.add(vcd);
                            }
                            // Uses the subject count of this response only. A page without
                            // subjects leaves the previous value in place.
                            vAdapter.setSubjectSize(data.getResult().getListSubject().size());
                        }

                        if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {
                            for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
                                vcd.setType(2);
                                arrayList.add(vcd);
                            }
                            // A full page (20 or more articles) keeps the footer Idle for further
                            // loading. A shorter page marks the end. A page with no articles
                            // also marks the end.
                            if (data.getResult().getListArticle().size() >= pageNumber) {
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            } else {
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        }
                        Lg.i("arrayList--------", arrayList.toString());
                        vAdapter.setArrayList(arrayList);
                    }
                } else if (!isRefresh) {
                    pageNo--;
                }
            }

            @Override
            public void requestFaile(int code, String msg) {
                // Example: after page 1, load-more asks for page 2. On failure, pageNo goes back
                // to 1 and the Idle footer allows another try. A failed refresh changes neither
                // pageNo nor the list.
                if (!isRefresh) {
                    pageNo--;
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }
        });


    }
}
