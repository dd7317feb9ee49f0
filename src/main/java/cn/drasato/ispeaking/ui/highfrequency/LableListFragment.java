/*
 * Shows a paged, pull-to-refresh list of labelled papers fetched from UrlConfig.getHighFreList,
 * filtered by the partX, puseType, labelIdsData and taskType arguments. The first load starts
 * either in onCreateView or in setUserVisibleHint. After that, pulling down reloads page 1 and
 * reaching the list end requests the next page. Each parsed response replaces or extends dataList,
 * which LableListAdapter shares by reference, and sets the footer state. When the host is
 * PartActivity, the response also renames its three tabs.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.LableListData;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签列表
 */
public class LableListFragment extends BaseFragment {
    //页面显示条数
    private static final int pageNumber = 20;
    //页码
    private int pageNo = 1;
    /**
     * The list's footer states (Idle or TheEnd) decide whether reaching the end asks for another
     * page.
     */
    AutoLoadListView bottom_load_more;
    //下拉刷新
    PtrClassicFrameLayout swipeLayout;
    //标签集合
    private List<MeCollectionData> dataList = new ArrayList<MeCollectionData>();
    //标签列表adapter
    private LableListAdapter collectionAdapter;
    //列表状态
    private int partX;

    private String taskType;//任务类型

    //口语或写作
    private int puseType = 0;
    //高频预测 休息室 lable标识
    private String labelIdsData;
    //是否数据初始化过
    private boolean hasLoadOnce = false;
    /**
     * Holds the last response that was parsed, and is null until one has been; both the first-load
     * check and the no-network view read it.
     */
    LableListData data;

    /**
     * The arguments are re-read on every visibility change. The first load runs the first time
     * the tab becomes visible, once its view exists, while nothing has been parsed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        partX = getArguments().getInt("partX", 0);
        puseType = getArguments().getInt("puseType", 0);
        labelIdsData = getArguments().getString("labelIdsData");
        taskType = getArguments().getString("taskType");
        if (isVisibleToUser && !hasLoadOnce && data == null && contentView != null) {
            getHighFreList(true, false, true);
            hasLoadOnce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面再次显示时刷新列表
        if (collectionAdapter != null) {
            // Rebinding on return lets rows pick up downloads that finished or changed state while
            // the screen was hidden.
            collectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_lable_list, container, false);
        initView(contentView);
        Activity activity = getActivity();
        // Loading starts here when hosted by LableListActivity, or for the pager's visible tab (it
        // is marked visible before its view exists). Other tabs wait for setUserVisibleHint.
        if (activity instanceof LableListActivity || getUserVisibleHint()) {
            partX = getArguments().getInt("partX", 0);
            puseType = getArguments().getInt("puseType", 0);
            labelIdsData = getArguments().getString("labelIdsData");
            taskType = getArguments().getString("taskType");
            getHighFreList(true, false, true);
        }
        return contentView;
    }

    /**
     * 控件初始化
     *
     * @param contentView
     */
    private void initView(View contentView) {
        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        // Horizontal drags, such as tab swipes, do not start a pull-to-refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull counts as a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh header shows activity here, so no progress dialog is requested.
                getHighFreList(true, false, false);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
        // The adapter gets the same list instance that the responses clear and fill.
        collectionAdapter = new LableListAdapter(getActivity(), dataList);
        bottom_load_more.setOnItemClickListener(collectionAdapter);
        bottom_load_more.setDivider(null);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Marked as load-more so that a failed request returns the footer to Idle and the
                // next scroll can retry.
                getHighFreList(false, true, false);
            }
        });

    }

    /**
     * 获取标签列表
     *
     * @param isRefresh 是否刷新
     * @param isLoadMore 是否加载更多
     * @param isShowProgress 是否显示进度
     */
    private void getHighFreList(final boolean isRefresh, final boolean isLoadMore, final boolean isShowProgress) {
        // The page number moves before the request is sent. requestFaile and a status other than 1
        // put back the page that the list holds.
        final int lastPageNo = pageNo;
        // Example: at page 3, a load-more asks for page 4 and a refresh asks for page 1; if either
        // fails, pageNo goes back to 3.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("type", "" + partX);
        parameters.put("puseType", "" + puseType);
        // A null labelIdsData is sent as the text "null", because of the string concatenation.
        parameters.put("labelIdsData", "" + labelIdsData);
        parameters.put("uid", (String) SPUtils.get(getActivity(), "uid", "-1"));
        parameters.put("pageNo", "" + pageNo);
        parameters.put("pageNumber", "" + pageNumber);
        //任务类型
        if (taskType != null) {
            // taskType is added only when the arguments supplied it.
            parameters.put("taskType", taskType);
        }
        NetDataManager.getInStance().postData(getActivity(), UrlConfig.getHighFreList, parameters, true, false, new NetDataCallBack() {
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
                // The empty-network view appears after a refresh only while no response has been
                // parsed into data.
                if (isRefresh) {
                    if (swipeLayout != null) {
                        swipeLayout.refreshComplete();
                    }
                    if (data == null) {
                        if (contentView != null && contentView.findViewById(R.id.no_net_empty) != null) {
                            contentView.findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (contentView != null && contentView.findViewById(R.id.no_net_empty) != null) {
                            contentView.findViewById(R.id.no_net_empty).setVisibility(View.GONE);
                        }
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

            @Override
            public void requestStringSuccess(String string) {
                // If parsing returns null, the list, footer and page number are all left as they
                // were.
                data = GsonUtils.getEntity(string, LableListData.class);
                if (data != null) {
                    if (data.getStatus() == 1) {
                        Activity partActivity = getActivity();
                        if (partActivity instanceof PartActivity){
                            ((PartActivity) partActivity).setTabName(new String[]{data.getResult().getHighFrequencyNum(), data.getResult().getForecastNum(), data.getResult().getRestNum()});
                        }
                        List<MeCollectionData> myCollections = data.getResult().getResult();
                        if (isRefresh) {
                            // A refresh drops the old rows before page 1 is added; a load-more
                            // appends.
                            dataList.clear();
                        }
                        if (myCollections != null) {
                            dataList.addAll(myCollections);
                        }
                        collectionAdapter.setDataList(dataList);
                        if (isRefresh) {
                            // An empty first page hides the list, shows the empty view and shows a
                            // short notice.
                            if (myCollections == null || myCollections.size() == 0) {
                                contentView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                                bottom_load_more.setVisibility(View.GONE);
                                XTosat.show(getActivity(), "暂无内容", Toast.LENGTH_SHORT);
                            } else {
                                contentView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                                bottom_load_more.setVisibility(View.VISIBLE);
                                // The adapter is attached to the list only after a refresh that
                                // returned rows.
                                bottom_load_more.setAdapter(collectionAdapter);
                            }
                        }
                        // A full page of 20 or more rows leaves the footer Idle so more can load;
                        // a shorter page, for example 7 rows, marks the end.
                        if (myCollections != null && myCollections.size() >= pageNumber) {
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
            }
        });
    }


}
