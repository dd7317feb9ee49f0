/*
 * Shows a pull-to-refresh, auto-paging list of subjects and articles loaded from the choice-list
 * endpoint with classify 3, and shows an image while nothing has loaded. One loader,
 * getChoiceList, has three callers: the first load in onCreate (with a progress dialog), a
 * pull-down refresh, and the list's load-next callback. Each response is flattened into arrayList,
 * which the activity shares with PostureAdapter, and each row is tagged with view type 0, 1 or 2.
 * The article count then sets the load-more footer to Idle or TheEnd. pageNo is the only paging
 * state; it is advanced before a load-more and rolled back when that load fails.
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

public class PostureActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_viewpoint);
        super.onCreate(savedInstanceState);
        // The first load runs as a refresh of page 1 with the progress dialog; later refreshes and
        // load-mores call getChoiceList again without it.
        getChoiceList(true, false, true);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "姿势", 0, null);

        // Placeholder that requestStop makes visible whenever data is still null.
        no_net_empty = (ImageView) this.findViewById(R.id.no_net_empty);

        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);

        //下拉刷新
        swipeLayout.disableWhenHorizontalMove(true);
        // The same RefreshHeadView is both the drawn header and a UI handler, so it is told about
        // pull progress as well as shown.
        RefreshHeadView refreshHeadView = new RefreshHeadView(this);
        swipeLayout.setHeaderView(refreshHeadView);
        swipeLayout.addPtrUIHandler(refreshHeadView);


        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down refresh asks for page 1 again, without the progress dialog.
                getChoiceList(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content can be pulled down, that is, when the
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);

        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        // The adapter gets the same arrayList instance that getChoiceList fills, and it also
        // handles row clicks.
        vAdapter = new PostureAdapter(this, arrayList);
        bottom_load_more.setDivider(null);
        bottom_load_more.setAdapter(vAdapter);
        bottom_load_more.setOnItemClickListener(vAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // A load-more raises pageNo inside getChoiceList and shows no dialog.
                getChoiceList(false, true, false);
            }
        });
    }

    /**
     * The page last requested, starting at 1. For a load-more it is raised before the request and
     * lowered again if the request fails, so the next attempt asks for the same page.
     */
    private int pageNo = 1;
    /**
     * Page size sent as pageNumber; it is also the article count at or above which the footer
     * stays Idle.
     */
    private int pageNumber = 20;
    private ArrayList<ViewpointCustomData> arrayList = new ArrayList<>();
    PostureAdapter vAdapter;
    AutoLoadListView bottom_load_more;
    ImageView no_net_empty;

    PtrClassicFrameLayout swipeLayout;
    /**
     * Last parsed response. It is never set back to null here, so after one parsed response the
     * empty-state image stays hidden even when later requests fail.
     */
    ViewpointData data;

    /**
     * A refresh asks for page 1; pageNo is reset to 1 and the list cleared only once a successful
     * response arrives. Any other call advances the page first, so after two load-mores pageNo is 3.
     */
    public void getChoiceList(final boolean isRefresh, boolean isLoadMore, final boolean isShowProgress) {
        if (!isRefresh) {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("classify", "3");
        parameters.put("pageNo", "" + (isRefresh ? 1 : pageNo));
        parameters.put("pageNumber", "" + pageNumber);
        NetDataManager.getInStance().postData(this, UrlConfig.getChoiceList, parameters, true, isRefresh, new NetDataCallBack() {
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
                // refreshComplete ends the pull-to-refresh header after every request, whether it
                // was a refresh or a load-more.
                swipeLayout.refreshComplete();
                if (data == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                }

            }

            @Override
            public void requestStringSuccess(String string) {
                // A response that is not a success skips parsing; for a load-more, pageNo is put
                // back in the else branch below.
                if (GsonUtils.isSuccess(string)) {
                    data = GsonUtils.getEntity(string, ViewpointData.class);
                    if (data.getResult() != null) {
                        // The list is cleared only once a refresh response has a result, so a
                        // failed refresh leaves the old rows on screen.
                        if (isRefresh) {
                            pageNo = 1;
                            arrayList.clear();
                        }
                        if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
                            for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
                                // The first subject gets type 0 (the image row) and the rest get
                                // type 1 (the title-and-count row); for example, 3 subjects give
                                // types 0, 1, 1.
                                if (i == 0) {
                                    vcd.setType(0);
                                } else {
                                    vcd.setType(1);
                                }
                                arrayList.add(vcd);
                            }
                            // The adapter uses this count to place the spacer after the last
                            // subject; 3 subjects put it under position 2.
                            vAdapter.setSubjectSize(data.getResult().getListSubject().size());

                        }
                        if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {
                            for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
                                // Every article gets type 2 and is added after the subjects.
                                vcd.setType(2);
                                arrayList.add(vcd);
                            }
                            // A full page means more may follow. For example, 20 articles gives
                            // Idle and 13 gives TheEnd. With no articles, it gives TheEnd as
                            // well.
                            if (data.getResult().getListArticle().size() >= pageNumber) {
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            } else {
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        }
                        Lg.i("arrayList--------", arrayList.toString());
                        // The adapter already holds this list, so the effect of this call is
                        // notifyDataSetChanged redrawing the rows.
                        vAdapter.setArrayList(arrayList);
                    }
                } else {
                    if (!isRefresh) {
                        pageNo--;
                    }
                }
            }

            @Override
            public void requestFaile(int errorNo, String strMsg) {
                // Only a load-more undoes the page step and sets the footer back to Idle, so
                // reaching the end again retries that page; a failed refresh leaves pageNo
                // unchanged.
                if (!isRefresh) {
                    pageNo--;
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }

        });
    }

}
