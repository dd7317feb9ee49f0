/*
 * Shows a pull-to-refresh, auto-paging list of subject and article rows fetched from
 * UrlConfig.getChoiceList with classify "1". It follows the same flow as TypelatticeActivity:
 * onCreate, the refresh header and the load-next callback all call getChoiceList. That method
 * advances pageNo for a load-more and sends page 1 for a refresh. Its callback rebuilds or extends
 * arrayList, sets the footer state and toggles the empty image. ViewpointAdapter holds arrayList
 * by reference and renders it.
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
 * 观点
 */
public class ViewpointActivity extends BaseActivity {

    /**
     * Auto-paging list; its footer state controls whether scrolling to the end fires onLoadNext.
     */
    AutoLoadListView bottom_load_more;
    /**
     * Shown by requestStop while data is still null.
     */
    ImageView no_net_empty;
    PtrClassicFrameLayout swipeLayout;
    ViewpointAdapter vAdapter;
    /**
     * Current page, starting at 1; incremented before each load-more request.
     */
    private int pageNo = 1;
    /**
     * Page size, also the article count that keeps the footer Idle.
     */
    private int pageNumber = 20;
    /**
     * Last parsed response, replaced on every successful load.
     */
    ViewpointData data;

    /**
     * Backing rows shared with vAdapter; types 0 and 1 for subjects, 2 for articles.
     */
    private ArrayList<ViewpointCustomData> arrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The first request follows, and its callbacks
        // need the views that initViews assigns.
        setContentView(R.layout.activity_viewpoint);
        super.onCreate(savedInstanceState);
        // The first load shows the progress dialog and requests page 1.
        getChoiceList(true, false, true);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "观点", 0, null);
        no_net_empty = (ImageView) findViewById(R.id.no_net_empty);
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        // 关闭水平滑动，防止冲突
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(ViewpointActivity.this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh requests page 1 without the dialog; pageNo changes only if the
                // response succeeds.
                getChoiceList(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Blocks the pull unless the content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);

        vAdapter = new ViewpointAdapter(ViewpointActivity.this, arrayList);
        // This title becomes the detail screen's "title" extra on row clicks.
        vAdapter.setTitle("观点");
        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        bottom_load_more.setDivider(null);
        bottom_load_more.setAdapter(vAdapter);
        bottom_load_more.setOnItemClickListener(vAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Moves on to the next page; a failure or unsuccessful response rolls pageNo back.
                getChoiceList(false, true, false);
            }
        });

    }


    /**
     * Fetches one page. isRefresh selects page 1 and a full reload. isLoadMore decides the
     * rollback in requestFaile. isShowProgress toggles the dialog. pageNo is bumped before the
     * request when not refreshing, so after two load-mores it is 3.
     */
    public void getChoiceList(final boolean isRefresh, final boolean isLoadMore, final boolean isShowProgress) {
        if (!isRefresh) {
            pageNo++;
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("classify", "1");
        // A refresh sends 1 literally, so pageNo still matches the shown rows if the refresh
        // fails.
        parameters.put("pageNo", "" + (isRefresh ? 1 : pageNo));
        parameters.put("pageNumber", "" + pageNumber);
        NetDataManager.getInStance().postData(this, UrlConfig.getChoiceList, parameters, true, isRefresh, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                // A failed load-more restores pageNo, say 4 back to 3, and resets the footer to
                // Idle so another scroll retries.
                if (isLoadMore) {
                    pageNo--;
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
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
                // Always stops the pull animation, whatever kind of request ended.
                swipeLayout.refreshComplete();
                // The empty image stays hidden once any response has parsed successfully.
                if (data == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    // Stored before the result check, so requestStop sees it even when the result
                    // is null.
                    data = GsonUtils.getEntity(string, ViewpointData.class);
                    if (data.getResult() != null) {
                        if (isRefresh) {
                            // On a successful refresh paging restarts and the old rows are cleared
                            // before the new ones are added.
                            pageNo = 1;
                            arrayList.clear();
                        }
                        if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
                            for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
                                // Only the first subject uses the type 0 layout; with 2 subjects
                                // the types are 0 and 1.
                                if (i == 0) {
                                    vcd.setType(0);
                                } else {
                                    vcd.setType(1);
                                }
                                arrayList.add(vcd);
                            }
                            // Lets the adapter find the last subject row, at position size - 1,
                            // for its spacer.
                            vAdapter.setSubjectSize(data.getResult().getListSubject().size());
                        }

                        if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {

                            for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
                                // Each article row uses the type 2 layout.
                                vcd.setType(2);
                                arrayList.add(vcd);
                            }
                            // Fewer articles than pageNumber (say 12 of 20) marks the end, and so
                            // do zero articles.
                            if (data.getResult().getListArticle().size() >= pageNumber) {
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            } else {
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            // An empty or missing article list also ends paging.
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        }
                        Lg.i("arrayList--------",arrayList.toString());
                        // Same instance the adapter holds, so this amounts to a
                        // notifyDataSetChanged.
                        vAdapter.setArrayList(arrayList);
                    }
                } else if (!isRefresh) {
                    // Roll back so the next load-more requests this page again. A failed refresh
                    // keeps the shown rows and pageNo.
                    pageNo--;
                }

            }
        });

    }

}
