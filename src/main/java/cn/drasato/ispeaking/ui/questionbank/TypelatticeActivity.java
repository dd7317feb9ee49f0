/*
 * Shows a pull-to-refresh, auto-paging list of subject and article rows fetched from
 * UrlConfig.getChoiceList with classify "4". The first load in onCreate, a pull on the refresh
 * header and the list's load-next callback all go through getChoiceList with different flags.
 * pageNo, arrayList and data are shared across these requests. A page request advances pageNo
 * before sending and rolls it back when it fails. A successful refresh clears arrayList and resets
 * pageNo. ViewpointAdapter renders arrayList, holding the same instance by reference.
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
 * 型格
 */
public class TypelatticeActivity extends BaseActivity {

    /**
     * Auto-paging list whose footer state, Idle or TheEnd, decides whether reaching the bottom
     * asks for another page.
     */
    AutoLoadListView bottom_load_more;
    /**
     * Empty-state image, which requestStop shows while no response has yet parsed into data.
     */
    ImageView no_net_empty;
    PtrClassicFrameLayout swipeLayout;
    ViewpointAdapter vAdapter;
    /**
     * Last page requested or loaded, starting at 1; load-more increments it before sending.
     */
    private int pageNo = 1;
    /**
     * Page size sent to the server, and the article count a page must reach to keep paging open.
     */
    private int pageNumber = 20;
    /**
     * Latest parsed response; once set it stays non-null, so later failures leave the empty image
     * hidden.
     */
    ViewpointData data;

    /**
     * Rows behind the adapter, the same instance given to ViewpointAdapter; subjects are typed 0
     * or 1 and articles 2 as they are appended.
     */
    private ArrayList<ViewpointCustomData> arrayList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and the first load follows it. The
        // response callbacks touch swipeLayout, bottom_load_more, no_net_empty and vAdapter, so
        // initViews must have assigned them by then.
        setContentView(R.layout.activity_viewpoint);
        super.onCreate(savedInstanceState);
        // Refresh mode with the progress dialog: page 1 is requested and pageNo is left as it is.
        getChoiceList(true, false, true);
    }

    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back, "型格", 0, null);
        no_net_empty = (ImageView) findViewById(R.id.no_net_empty);
        swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
        // 关闭水平滑动，防止冲突
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(TypelatticeActivity.this);
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads page 1 without the dialog, since the header already shows
                // progress.
                getChoiceList(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);


        bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        // The adapter keeps a reference to arrayList, so appended rows appear once
        // notifyDataSetChanged runs.
        vAdapter = new ViewpointAdapter(TypelatticeActivity.this, arrayList);
        bottom_load_more.setDivider(null);
        bottom_load_more.setAdapter(vAdapter);
        // Sent as the "title" extra when a row opens ArticeDetailActivity.
        vAdapter.setTitle("型格");
        bottom_load_more.setOnItemClickListener(vAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Load-more advances pageNo and requests that page without the dialog.
                getChoiceList(false, true, false);
    }
        });
    }

    /**
     * Loads one page of choices. With isRefresh it asks for page 1 and, on success, replaces the
     * rows. Otherwise pageNo is incremented first, so from pageNo 1 a load-more asks for page 2.
     * isShowProgress drives the dialog in requestStart and requestStop. isLoadMore is not read
     * here.
     */
    public void getChoiceList(final boolean isRefresh, final boolean isLoadMore, final boolean isShowProgress) {
        if (!isRefresh) {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("classify", "4");
        // A refresh always sends 1 and leaves pageNo alone until it succeeds, so a failed refresh
        // does not disturb paging.
        parameters.put("pageNo", "" + (isRefresh ? 1 : pageNo));
        parameters.put("pageNumber", "" + pageNumber);
        NetDataManager.getInStance().postData(this, UrlConfig.getChoiceList, parameters, true, isRefresh, new NetDataCallBack() {
            @Override
            public void requestFaile(int code, String msg) {
                // A failed page request undoes its increment, so page 3 falls back to 2. The
                // footer returns to Idle so scrolling can retry.
                if (!isRefresh) {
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
                // Runs for refreshes and load-mores alike, ending any pull animation.
                swipeLayout.refreshComplete();
                // data becomes non-null only on a successful parse, so the image shows until the
                // first good response.
                if (data == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    // data is set before getResult is checked, so a response without a result
                    // still hides the empty image.
                    data = GsonUtils.getEntity(string, ViewpointData.class);
                    if (data.getResult() != null) {
                        if (isRefresh) {
                            // A successful refresh resets paging and drops the old rows so the new
                            // page replaces them.
                            pageNo = 1;
                            arrayList.clear();
                        }
                        if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
                            for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
                                // The first subject becomes the large type 0 row and the rest
                                // become type 1; with 3 subjects the types are 0, 1, 1.
                                if (i == 0) {
                                    vcd.setType(0);
                                } else {
                                    vcd.setType(1);
                                }
                                arrayList.add(vcd);
                            }
                            // The adapter uses this count to put a spacer after the last subject
                            // row, counting positions from the head of arrayList.
                            vAdapter.setSubjectSize(data.getResult().getListSubject().size());
                        }

                        if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {

                            for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
                                vcd.setType(2);
                                arrayList.add(vcd);
                            }
                            // A full page (20 articles for pageNumber 20) keeps the footer ready
                            // for more; a shorter page ends paging, and so does a page with no
                            // articles.
                            if (data.getResult().getListArticle().size() >= pageNumber) {
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            } else {
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        }
                        Lg.i("arrayList--------",arrayList.toString());
                        // This is the list the adapter already holds, so the call mainly triggers
                        // notifyDataSetChanged.
                        vAdapter.setArrayList(arrayList);
                    }
                } else if (!isRefresh) {
                    // Undo the step so the next load-more asks for the same page. A failed
                    // refresh leaves pageNo as it was, matching the rows shown.
                    pageNo--;
                }
            }
        });

    }

}
