/*
 * Shows a screen with a rotating ad carousel and a live-room entry as list headers above a paged
 * list of subjects and articles, with pull-to-refresh and load-more at the bottom. onCreateView
 * builds the views and starts two separate requests: getAdHighfrequency fills the carousel through
 * setView, and getChoiceListBy280 merges each page into arrayList, which the ViewpointAdapter
 * displays. A Handler and Runnable pair rotates the carousel every 2 seconds and pauses while the
 * user touches it. The field data keeps the last parsed list response and decides whether the
 * no-network image or the live-room row is shown.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AdHighfrequencyData;
import cn.drasato.ispeaking.bean.ViewpointCustomData;
import cn.drasato.ispeaking.bean.ViewpointData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.highfrequency.AdPagerAdapter;
import cn.drasato.ispeaking.ui.view.CircleIndicator;
import cn.drasato.ispeaking.ui.view.LoopViewPager;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class LearnCargoFragment extends BaseFragment {

    PtrClassicFrameLayout swipeLayout;
    AutoLoadListView bottom_load_more;
    /**
     * Last page merged into arrayList. A successful refresh resets it to 1, each load-more raises
     * it before the request, and an unsuccessful load-more lowers it again.
     */
    private int pageNo = 1;//请求页数
    /**
     * Sent as the page size and also used as the full-page threshold: a page with fewer articles
     * than this ends the list.
     */
    private int pageNumber = 10;//每页10个
    ViewpointAdapter vAdapter;
    ImageView no_net_empty;//没网
    View viewpoint_headview;
    /**
     * Stays null until a list request returns a successful body, and requestStop checks it to
     * choose between the no-network image and the content.
     */
    ViewpointData data;
    LoopViewPager viewpager;
    AdPagerAdapter page;
    LinearLayout items_ll;
    /**
     * While false, the runnable sends no tick, so the carousel stays still during a touch even if
     * startTimerTask is called in the meantime.
     */
    private boolean isCanScroll = true; // 是否可以滚动
    /**
     * Set when setView drops the carousel header for an empty ad list, so a later non-empty list
     * knows it must put the header back.
     */
    private boolean isAdHeaderRemoved = false;
    private ArrayList<ViewpointCustomData> arrayList = new ArrayList<>();//文章内容
    /**
     * On message 1, moves the carousel forward one page and schedules the next tick, which keeps
     * the 2-second cycle running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int currentItem = viewpager.getCurrentItem();
                Lg.i("--currentItem-", currentItem + "----");
                // Wraps from the last page to the first: with 3 pages, item 2 becomes -1 and then
                // 0.
                if (currentItem == (page.getCount() - 1)) {
                    currentItem = -1;
                }
                viewpager.setCurrentItem(currentItem + 1);
                // Removing before posting keeps only one runnable pending, so ticks never stack
                // up.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            }
        }
    };
    /**
     * Runs 2 seconds after it is posted. It passes the tick to the handler only when no touch is
     * in progress; otherwise the cycle stops until startTimerTask runs again.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isCanScroll) {
                handler.sendEmptyMessage(1);
            }
        }
    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again and no list response has succeeded yet, retry both the
        // ads and page 1 with the progress dialog.
        if (!hidden) {
            if (data == null) {
                getAdHighfrequency("5");
                getChoiceListBy280(true, false, true, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_dry_cargo, container, false);
        initView(contentView);
        // Initial load of the ads and of page 1, done as a refresh with the progress dialog and
        // with cached data allowed.
        getAdHighfrequency("5");
        getChoiceListBy280(true, false, true, true);
        return contentView;
    }

    private void initView(View contentView) {
        //无网
        no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
        page = new AdPagerAdapter(getActivity());
        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        // Lets horizontal swipes on the carousel reach the pager instead of starting a pull-down.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getAdHighfrequency("5");
                // A pull-down reloads the ads and page 1 without the progress dialog, because the
                // pull header already shows progress.
                getChoiceListBy280(true, false, false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);

        vAdapter = new ViewpointAdapter(getActivity(), arrayList);
        vAdapter.setIsDryCargo(true);
        bottom_load_more.setDivider(null);
        bottom_load_more.setAdapter(vAdapter);
        vAdapter.setTitle("干货");
        bottom_load_more.setOnItemClickListener(vAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Load-more asks for the next page without the progress dialog and without cached
                // data.
                getChoiceListBy280(false, true, false, false);
            }
        });
        //轮播图添加到列表头 轮播图布局
        viewpoint_headview = View.inflate(getActivity(), R.layout.viewpoint_lv_headview, null);
        // Header order matters: the carousel is added before the live-room row, and setView keeps
        // that order when it adds the carousel again.
        bottom_load_more.addHeaderView(viewpoint_headview);
        //直播间 布局
        items_ll = (LinearLayout) View.inflate(getActivity(), R.layout.drycargo_item, null);
        bottom_load_more.addHeaderView(items_ll);
        ImageView live_image = (ImageView) items_ll.findViewById(R.id.live_image);
        // The click is handled in this fragment's onClick, which opens the live list.
        live_image.setOnClickListener(this);
        viewpager = (LoopViewPager)
                viewpoint_headview.findViewById(R.id.viewpager);
        // 点击滑动页面时，屏蔽Ptr下拉刷新
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        swipeLayout.setEnabled(false);
                        isCanScroll = false;
                        handler.removeCallbacks(runnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        startTimerTask();
                        isCanScroll = true;
                        swipeLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        swipeLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        startTimerTask();
                        isCanScroll = true;
                        swipeLayout.setEnabled(true);
                        break;
                    default:
                        break;
                }
                // Returning false passes the event on to the pager, so swiping still works.
                return false;
            }
        });

    }

    /**
     * 分页 下拉刷新
     */
    public void getChoiceListBy280(final boolean isRefresh, boolean isLoadMore, final boolean isShowProgress, boolean isCache) {
        // A refresh requests page 1 and resets pageNo once it succeeds. Any other call moves to the
        // next page before sending the request. An unsuccessful load-more moves pageNo back by one.
        if (!isRefresh) {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("parentClassify", "1");
        parameters.put("pageNo", (isRefresh ? 1 : pageNo) + "");
        parameters.put("pageNumber", pageNumber + "");
        // isCache is true for the first load and false for pull-down and load-more, so a refresh
        // or next page comes from the server.
        NetDataManager.getInStance().postData(getActivity(), UrlConfig.getChoiceListBy280, parameters, true, isCache, new NetDataCallBack() {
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
                // Ends the pull-down animation. While no list response has succeeded, it shows the
                // no-network image and hides the live-room row.
                swipeLayout.refreshComplete();
                if (data == null) {
                    no_net_empty.setVisibility(View.VISIBLE);
                    items_ll.setVisibility(View.GONE);
                } else {
                    no_net_empty.setVisibility(View.GONE);
                    items_ll.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    data = GsonUtils.getEntity(string, ViewpointData.class);
                    if (data.getResult() != null) {
                        // The list is cleared only after new data arrives, so a failed refresh
                        // leaves the old items on screen.
                        if (isRefresh) {
                            pageNo = 1;
                            arrayList.clear();
                        }
                        if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
                            for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
                                // Within each page, subjects come before articles: the first
                                // subject gets type 0, later subjects type 1, and articles type 2.
                                if (i == 0) {
                                    vcd.setType(0);
                                } else {
                                    vcd.setType(1);
                                }
                                arrayList.add(vcd);
                            }
                            // Uses the subject count of this response only. A later page with no
                            // subjects leaves the earlier value in place.
                            vAdapter.setSubjectSize(data.getResult().getListSubject().size());
                        }

                        if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {
                            for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
                                ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
                                vcd.setType(2);
                                arrayList.add(vcd);
                            }
                            // A full page (10 or more articles) means more may follow, so the
                            // footer stays Idle. A shorter page marks the end, and so does a page
                            // with no articles.
                            if (data.getResult().getListArticle().size() >= pageNumber) {
                                bottom_load_more.setState(LoadingFooter.State.Idle);
                            } else {
                                bottom_load_more.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                        }
                        Lg.i("arrayList--------", arrayList.size() + "-----");
                        vAdapter.setArrayList(arrayList);
                    }
                } else if (!isRefresh) {
                    pageNo--;
                }
            }

            @Override
            public void requestFaile(int code, String msg) {
                // Example: after page 2, load-more raises pageNo to 3. If the request fails,
                // pageNo returns to 2 and the Idle footer lets the next scroll try page 3 again. A
                // failed refresh changes neither pageNo nor the list.
                if (!isRefresh) {
                    pageNo--;
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }
        });


    }

    //广告
    private void getAdHighfrequency(String type) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        // Sends the stored uid, or "-1" when none is stored.
        parameters.put("uid", (String) SPUtils.get(getActivity(), "uid", "-1"));
        // A failed ad request changes nothing, so the carousel keeps its previous state.
        NetDataManager.getInStance().getData(getActivity(), UrlConfig.getAdHighfrequency, parameters, true, true, new NetDataCallBack() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestStop() {

            }

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    AdHighfrequencyData adHighfrequencyData = GsonUtils.getEntity(string, AdHighfrequencyData.class);
                    setView(adHighfrequencyData);

                }
            }

            @Override
            public void requestFaile(int code, String msg) {
            }
        });
    }

    /**
     * 设置界面
     *
     * @param adHighfrequencyData 数据
     */

    private void setView(AdHighfrequencyData adHighfrequencyData) {
        CircleIndicator indicator = (CircleIndicator) viewpoint_headview.findViewById(R.id.indicator);
        // With no ads, the carousel header is dropped and the live-room row moves to the top of
        // the list.
        if (adHighfrequencyData == null || adHighfrequencyData.getResult().getAdlist() == null || adHighfrequencyData.getResult().getAdlist().size() < 1) {
            //没有广告图片移除headview
            bottom_load_more.removeHeaderView(viewpoint_headview);
            isAdHeaderRemoved = true;
        } else {
            // ListView headers appear in the order they were added. Adding the carousel alone
            // would put it below the live-room row, so the row is removed and added again after
            // it.
            if (isAdHeaderRemoved) {
                bottom_load_more.removeHeaderView(items_ll);
                bottom_load_more.addHeaderView(viewpoint_headview);
                bottom_load_more.addHeaderView(items_ll);
                isAdHeaderRemoved = false;
            }
            page.setAdlist(adHighfrequencyData.getResult().getAdlist());
            viewpager.setAdapter(page);
            indicator.setViewPager(viewpager);
            // With a single page there is nothing to rotate, so the timer is not started and the
            // indicator is hidden.
            if (page.getCount() > 1) {
                startTimerTask();
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The live-room image in the header opens the live list activity.
        if (v.getId() == R.id.live_image) {
            Intent intent = new Intent(getActivity(), LivieActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending runnable and any queued tick message, so the handler no longer moves
        // the pager after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Restarts the 2-second countdown. Removing first means repeated calls reset the countdown
     * instead of queuing extra ticks.
     */
    public void startTimerTask() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

}
