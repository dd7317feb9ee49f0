/*
 * Shows a teacher's paper list with pull-to-refresh and automatic loading of further pages. The
 * first rows come from the "dataList" argument and the teacher id from "tid". paperList posts
 * teacherId, pageNo and a page size of 20 to UrlConfig.paperList, then merges the parsed papers
 * into that same list. Every resume, pull and scroll to the end goes through paperList. It moves
 * pageNo before the request and puts it back on any failure, so the page counter stays in step
 * with what has actually loaded.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreQuestionlFragment extends BaseFragment {
    PtrClassicFrameLayout swipeLayout;
    private MoreQuestionAdapter tAdapter;
    private String tid;
    AutoLoadListView bottom_load_more;

    ArrayList<AnswerData.RelevantPaper> dataList;
    /**
     * Page size sent to the server. A reply this long means more pages may follow.
     */
    private static final int pageNumber = 20;
    /**
     * Last page requested, counted from 1.
     */
    private int pageNo = 1;
    ImageView empty_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_more_question, container, false);
        initContentView(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 with the progress dialog, replacing any later pages that were
        // loaded.
        paperList(true, false, true);
    }

    private void initContentView(View contentView) {
        empty_view = (ImageView) contentView.findViewById(R.id.empty_view);
        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        // Horizontal drags do not start a pull-to-refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads page 1 without the progress dialog.
                paperList(true, false, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
        tid = getArguments().getString("tid");
        // This argument list is the adapter's backing list, and every later load clears or extends
        // it in place.
        dataList = (ArrayList<AnswerData.RelevantPaper>) getArguments().getSerializable("dataList");
        tAdapter = new MoreQuestionAdapter(getActivity(), dataList);
        bottom_load_more.setOnItemClickListener(tAdapter);
        bottom_load_more.setAdapter(tAdapter);
        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Reaching the list's end requests the next page.
                paperList(false, true, false);
            }
        });

    }

    /**
     * With isRefresh, it requests page 1 and replaces the rows on success; otherwise it requests
     * the next page and appends. For example, with pageNo 3 a load-next sends 4, and a failure
     * sets pageNo back to 3.
     */
    private void paperList(final boolean isRefresh, boolean loadMore, final boolean isShowProcess) {
        // Kept so rollBack can restore the counter whatever path fails.
        final int prevPageNo = pageNo;
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("teacherId", tid);
        parameters.put("pageNo", "" + pageNo);
        parameters.put("pageNumber", "" + pageNumber);
        NetDataManager.getInStance().postData(getActivity(), UrlConfig.paperList, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    // A reply without a "result" array throws JSONException here, before status is
                    // checked, and ends in rollBack.
                    String result = jsonObject.getJSONArray("result").toString();
                    if (status == 1) {
                        List<AnswerData.RelevantPaper> relevantPaperList = GsonUtils.getListFromJSON(result, AnswerData.RelevantPaper[].class);
                        if (isRefresh)
                        {
                            // The list is cleared only after a successful reply, so a failed
                            // refresh keeps the old rows.
                            dataList.clear();
                            // The empty image is updated only on refresh, so an empty later page
                            // leaves it as it was.
                            if (relevantPaperList.size() == 0)
                            {
                                empty_view.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                empty_view.setVisibility(View.GONE);
                            }
                        }
                        dataList.addAll(relevantPaperList);
                        tAdapter.setDataList(dataList);
                        // A full page of 20 leaves the footer idle for another load, while a
                        // shorter one, say 7, marks the end.
                        if (relevantPaperList.size() >= pageNumber) {
                            bottom_load_more.setState(LoadingFooter.State.Idle);
                        } else
                            bottom_load_more.setState(LoadingFooter.State.TheEnd);
                    } else {
                        rollBack();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rollBack();
                }
            }


            @Override
            public void requestFaile(int id, String string) {
                rollBack();
            }

            // Restores pageNo. For load-next, the footer returns to idle so scrolling can retry; a
            // refresh leaves the footer alone.
            private void rollBack() {
                pageNo = prevPageNo;
                if (!isRefresh) {
                    bottom_load_more.setState(LoadingFooter.State.Idle);
                }
            }

            @Override
            public void requestStart() {
                if (isShowProcess) {
                    progress.show();
                }
            }

            @Override
            public void requestStop() {
                if (isShowProcess) {
                    progress.close();
                }
                // Ends the pull animation for every refresh, including onResume's, whether or not
                // the request succeeded.
                if (isRefresh) {
                    swipeLayout.refreshComplete();
                }

            }
        });

    }
}
