/*
 * Shows a paged list of the other papers by one teacher, chosen by the "pid" and "tid" intent
 * extras. onCreate reads those extras and starts a first refresh. Pull-to-refresh repeats page 1,
 * and the list's load-next callback fetches the following pages, both through getTeacherIntroduce.
 * Each page's papers are added to dataList, which backs the adapter, and the footer state set
 * after each response decides whether scrolling asks for more.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerData;
import cn.drasato.ispeaking.bean.TeacherIntroduceData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师其它试卷
 */
public class MoreTeacherAnswerActivity extends BaseActivity {
    SwipeRefreshLayout swipeLayout;
    private int pageNo = 1;
    String pid, tid;
    private static final int pageNumber=20;
    private TeacherIntroduceAdapter tAdapter;
    /**
     * The same list object is handed to the adapter and passed again on every success, so clearing
     * or appending here changes what the list shows.
     */
    private List<AnswerData.RelevantPaper> dataList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_teacher_answer);
        super.onCreate(savedInstanceState);
        pid=getIntent().getStringExtra("pid");
        tid=getIntent().getStringExtra("tid");
        getTeacherIntroduce(true,false);
    }
    @Override
    public void initViews() {
        super.initViews();
        super.initTitleView(R.mipmap.toolbar_back,"该老师其他试卷", 0, null);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeacherIntroduce(true,false);
            }
        });
         bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
        tAdapter = new TeacherIntroduceAdapter(this, dataList);
        // The adapter also handles item clicks.
        bottom_load_more.setOnItemClickListener(tAdapter);

        bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Load-more passes isRefresh false, so the page number moves forward.
                getTeacherIntroduce(false,true);
            }
        });
    }
    AutoLoadListView bottom_load_more;
    /**
     * A refresh restarts at page 1 and anything else moves to the next page before the request is
     * sent. Both failure paths restore the previous page, so the next load-more asks for the same
     * page again.
     */
    private void getTeacherIntroduce(final boolean isRefresh, boolean isLoadMore){
        // The page is saved before it changes so a failure can roll it back: with pageNo 3,
        // load-more sends page 4, and a failure puts pageNo back to 3.
        final int previousPageNo = pageNo;
        if (isRefresh)
            pageNo = 1;
        else
            pageNo++;
        HashMap<String,String> parameters=new HashMap<String,String>();
        parameters.put("pid",pid);
        parameters.put("teacherId",tid);
        parameters.put("pageNo",""+pageNo);
        parameters.put("pageNumber",""+pageNumber);
        NetDataManager.getInStance().postData(this, UrlConfig.getTeacherIntroduce, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestFaile(int errorCode, String msg) {
                pageNo = previousPageNo;
            }
            @Override
            public void requestStart() {
                progress.show();
            }
            @Override
            public void requestStop() {
                progress.close();
                // Only a refresh starts the swipe indicator, so only a refresh stops it here.
                if (isRefresh)
                    swipeLayout.setRefreshing(false);
            }
            @Override
            public void requestStringSuccess(String result) {
                TeacherIntroduceData teacherIntroduceData= GsonUtils.getEntity(result,TeacherIntroduceData.class);
                if (teacherIntroduceData.getStatus()==1){

                    List<AnswerData.RelevantPaper> relevantPapers=teacherIntroduceData.getResult().getOtherRelPapers();
                    if (isRefresh) {
                        // A refresh replaces the old rows instead of adding page 1 to them again.
                        dataList.clear();
                    }
                    dataList.addAll(relevantPapers);
                    tAdapter.setDataList(dataList);
                    // The adapter is attached only on refresh; the first request from onCreate is
                    // a refresh, so later pages only need setDataList.
                    if (isRefresh)
                        bottom_load_more.setAdapter(tAdapter);
                    // A full page means more may follow: 20 papers leave the footer idle so the
                    // next scroll asks for the next page, while 13 mark the end and stop further
                    // loads.
                    if (relevantPapers.size() >= pageNumber)
                        bottom_load_more.setState(LoadingFooter.State.Idle);
                    else
                        bottom_load_more.setState(LoadingFooter.State.TheEnd);


                }else {
                    // A non-1 status is handled like a network failure and restores the saved page
                    // number.
                    pageNo = previousPageNo;
                }
            }
        });
    }



}
