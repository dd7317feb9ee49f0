/*
 * Shows one high-frequency question screen whose layout depends on the "type" argument: "2" gives
 * three parts and "3" gives two tasks. onCreateView builds the views and starts two requests: a
 * daily-practice list and an ad list. Pull-to-refresh starts both again, and so does
 * onHiddenChanged while nothing has loaded. The parsed practice response is kept in data.
 * requestStop uses it to pick the empty image or the content, and every part click needs it. The
 * handler and runnable form a loop that moves the ad pager forward every 2000 ms. Touching the
 * pager pauses the loop, and onDestroy removes the pending tick.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AdHighfrequencyData;
import cn.drasato.ispeaking.bean.HighFreListData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.questionbank.ArticeDetailActivity;
import cn.drasato.ispeaking.ui.view.CircleIndicator;
import cn.drasato.ispeaking.ui.view.LoopViewPager;
import cn.drasato.ispeaking.ui.view.OverScrollView;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;

import com.drasato.ispeaking.tools.DateUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IeltsItemOneFragment extends BaseFragment{
    ImageView no_net_empty;    RecyclerView part_recycleview;

    AdPagerAdapter addPage;
    LoopViewPager viewpager;

    View viewpoint_headview;


    /**
     * type is sent as a request parameter, compared as a string to choose the layout, and parsed
     * with Integer.parseInt for the ad adapter. Any value that is not numeric makes setView throw
     * NumberFormatException. puseType is parsed the same way in setDailyPracticeListView.
     */
    private String type;
    private String puseType;
    PtrClassicFrameLayout swipeLayout;
    HighFreItemAdapter mAdapter;
     /**
      * Nothing shown here changes these, so every practice request asks for page 1 with 20 items.
      */
     private int pageNo = 1;
    private int pageNumber = 20;
    /**
     * Holds the last parsed practice response. It stays null until a parse succeeds, and it is
     * cleared again if a later successful response fails to parse.
     */
    HighFreListData data;
    OverScrollView  top_scrollView;


    /**
     * On message 1 this moves the pager one page forward and wraps at the end. With 3 pages and
     * current page 2, current becomes -1, so page 0 is shown. It then removes and reposts the
     * runnable, so only one tick is ever pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int current = viewpager.getCurrentItem();
                if (current == addPage.getCount() - 1) {
                    current = -1;
                }
                viewpager.setCurrentItem(current + 1);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            }
        }
    };




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ielts_item_one, container, false);
        // getArguments() must be non-null and must hold "type", because initView calls type.equals
        // and would throw on null.
        puseType = getArguments().getString("puseType");
        type = getArguments().getString("type");
        initView(contentView);
        // The first load shows the progress dialog. Pull-to-refresh passes false, because the
        // refresh header already shows progress.
        getDailyPracticeList(type,true);
        getAdHighfrequency(type);
        return contentView;
    }

    /**
     * Tells the item adapter to rebind its current items. onResume calls this so that rows are
     * drawn again after returning from another screen.
     */
    public void refresh(){
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads again when the fragment becomes visible, but only if no response has been parsed
        // yet. A screen that has already loaded is not fetched again on each show.
        if (hidden==false&&data==null){
            getDailyPracticeList(type,true);
            getAdHighfrequency(type);
        }
    }

    /**
     * False while a finger is on the pager. The runnable checks this flag, so a tick that fires
     * during a touch does not advance the page.
     */
    private boolean isCanScroll = true;


    /**
     * start play viewpointer
     */
    public void startTimerTask() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

    /**
     * runnable for slide viewpointer
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isCanScroll) {
                handler.sendEmptyMessage(1);
            }
        }
    };



    private void initView(View contentView) {
        no_net_empty= (ImageView) contentView.findViewById(R.id.no_net_empty);
        top_scrollView = (OverScrollView) contentView.findViewById(R.id.top_scrollView);
        // Stays INVISIBLE until the first practice request ends. requestStop then sets it to
        // VISIBLE or GONE.
        top_scrollView.setVisibility(View.INVISIBLE);

        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        // Horizontal drags on the pager or on the part list are not taken as a pull-down refresh.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);

        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getDailyPracticeList(type,false);
                getAdHighfrequency(type);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        swipeLayout.setPtrHandler(mPtrDefaultHandler);



        viewpoint_headview = contentView.findViewById(R.id.viewpoint_lv_headview);
        viewpager = (LoopViewPager) viewpoint_headview.findViewById(R.id.viewpager);
        // While a finger is down, the pull-to-refresh layout is disabled so that vertical drift
        // does not start a refresh, and auto-scroll stops. ACTION_CANCEL is treated like
        // ACTION_UP, so auto-scroll resumes even when a parent takes over the gesture. The
        // listener returns false, so the pager still receives the swipe.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //当屏幕检测到第一个触点按下之后就会触发到这个事件。
                        swipeLayout.setEnabled(false);
                        handler.removeCallbacks(runnable);// 停止自动滚动
                        isCanScroll = false;
                        break;
                    case MotionEvent.ACTION_MOVE://当手指在屏幕上滑动的时候一直会触发
                        swipeLayout.setEnabled(false);
                         break;
                    case MotionEvent.ACTION_UP://手指抬起时
                        startTimerTask();
                        isCanScroll = true;
                        swipeLayout.setEnabled(true);
                         break;
                     case MotionEvent.ACTION_CANCEL:
                         startTimerTask();
                         isCanScroll = true;
                         swipeLayout.setEnabled(true);
                         break;
                     default:
                     break;
                 }
                return false;
            }
        });
        // The adapter is created empty here. setView attaches it to the pager only after ads
        // arrive.
        addPage = new AdPagerAdapter(getActivity());



        LinearLayout part1_ll =(LinearLayout) contentView.findViewById(R.id.part1_ll);
        // All three part rows use the fragment as click listener, and onClick tells them apart by
        // id.
        part1_ll.setOnClickListener(this);


        LinearLayout part2_ll =(LinearLayout) contentView.findViewById(R.id.part2_ll);
        part2_ll.setOnClickListener(this);

        LinearLayout part3_ll =(LinearLayout) contentView.findViewById(R.id.part3_ll);
        part3_ll.setOnClickListener(this);



        part_recycleview = (RecyclerView) contentView.findViewById(R.id.everyday_recycleview);
        // A staggered grid with one horizontal span lays the part items out in a single row that
        // scrolls sideways.
        part_recycleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mAdapter = new HighFreItemAdapter(getActivity());
        mAdapter.setIelsType(type);
        part_recycleview.setAdapter(mAdapter);



        ImageView part1 = (ImageView) contentView.findViewById(R.id.part1);
        ImageView part2 = (ImageView) contentView.findViewById(R.id.part2);
        ImageView part3 = (ImageView) contentView.findViewById(R.id.part3);
        // Type "2" shows all three parts with part images. Type "3" hides the middle row and gives
        // the outer rows task images. Any other type keeps the layout defaults.
        if (type.equals("2")){
            part1.setImageResource(R.mipmap.part1);
            part3.setImageResource(R.mipmap.part3);
            part2.setImageResource(R.mipmap.part2);
            part2_ll.setVisibility(View.VISIBLE);
        }else if (type.equals("3")){
            part2_ll.setVisibility(View.GONE);
            part1.setImageResource(R.mipmap.task1);
            part3.setImageResource(R.mipmap.task2);
       }
    }


    private void getDailyPracticeList(String type, final boolean showProgress) {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("pageNo", "" + pageNo);
        parameters.put("pageNumber", "" + pageNumber);
        parameters.put("type", type);
        // The uid comes from SPUtils, with "-1" as the default value.
        parameters.put("uid",(String) SPUtils.get(getActivity(),"uid","-1"));


        // Failures are not handled in this callback. What shows afterwards is decided by
        // requestStop from the state of data.
        NetDataManager.getInStance().getData(getActivity(), UrlConfig.getDailyPracticeList, parameters, true, true, new NetDataCallBack() {
            @Override
            public void requestFaile(int stateCode, String errorMsg) {

            }

            @Override
            public void requestStart() {
                if (showProgress) {
                    progress.show();
                }
            }

            @Override
            public void requestStop() {
                // Closes the progress dialog and ends the refresh animation, then toggles the
                // views by data. Because data is replaced only when a response parses, a failed
                // refresh after an earlier success keeps the old content visible.
                if (showProgress) {
                    progress.close();
                }
                swipeLayout.refreshComplete();
                if (data==null){
                    no_net_empty.setVisibility(View.VISIBLE);
                    top_scrollView.setVisibility(View.GONE);
                }else {
                    no_net_empty.setVisibility(View.GONE);
                    top_scrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void requestStringSuccess(String string) {
                // Only responses that GsonUtils.isSuccess accepts are parsed. Others leave data
                // unchanged.
                if (GsonUtils.isSuccess(string)){
                    setDailyPracticeListView(string);
                }
            }
        });

    }


    /**
     * 每日一练回调
     * @param s 接口返回的json
     */
    private void setDailyPracticeListView(String s) {
        // The callback can arrive when no view exists, so it returns before any findViewById.
        if (contentView==null) return;
        final HighFreListData highFreListData = GsonUtils.getEntity(s, HighFreListData.class);
        // data is assigned before the null check, so an unparseable response clears the previous
        // data. The later requestStop then shows the empty image.
        data = highFreListData;
        if (data==null) return;
        LinearLayout live_ll = (LinearLayout) contentView.findViewById(R.id.live_ll);
        LinearLayout live_ll_holder = (LinearLayout) contentView.findViewById(R.id.live_ll_holder);
        //直播数据
        if (highFreListData.getResult().getLiveLessonInfo() == null ) {
            live_ll.setVisibility(View.GONE);
            live_ll_holder.setVisibility(View.GONE);

        } else {
            live_ll.setVisibility(View.VISIBLE);
            live_ll_holder.setVisibility(View.VISIBLE);

            final HighFreListData.LiveLessonInfo liveLessonInfo = highFreListData.getResult().getLiveLessonInfo();
            RoundImageView live_image = (RoundImageView) contentView.findViewById(R.id.live_image);
            ImageLoaderManager.disPlayImage(getActivity(), liveLessonInfo.getLiveAdImgPath(), R.mipmap.article_holder, live_image);

            TextView live_name = (TextView) contentView.findViewById(R.id.live_name);
            // A null teacher name becomes an empty string, so the label never reads "null老师".
            String liveTeacherName = "";
            if (liveLessonInfo.getLiveTeacherName() != null) {
                liveTeacherName = liveLessonInfo.getLiveTeacherName();
            }
            live_name.setText(liveTeacherName + "老师");

            TextView live_title = (TextView) contentView.findViewById(R.id.live_title);
            live_title.setText(liveLessonInfo.getLiveName());

            TextView Live_time = (TextView) contentView.findViewById(R.id.Live_time);
            Live_time.setText(DateUtils.getLiveStartDate(liveLessonInfo.getLiveStartTime()) + "-" + DateUtils.getLiveEndDate(liveLessonInfo.getLiveEndTime()));

            // A tap opens ArticeDetailActivity for the live lesson, passing its name, article id,
            // link and booking URL, with isDryCargo set to false.
            live_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(getActivity(), ArticeDetailActivity.class);
                    detailIntent.putExtra("sharetitle", liveLessonInfo.getLiveName());
                    detailIntent.putExtra("articleId", liveLessonInfo.getArticleId());
                    detailIntent.putExtra("linkAddress", liveLessonInfo.getLiveLinkAddress());
                    detailIntent.putExtra("isDryCargo", false);
                    detailIntent.putExtra("bookingCourseURL", liveLessonInfo.getBookingCourseURL());
                    getActivity().startActivity(detailIntent);
                }
            });

        }

        // Each slot is tied to a part: slot i holds the item for part or task i+1. An empty or
        // missing list adds null, so the slots stay aligned. For example, type "2" with an empty
        // part 2 gives [latest1, null, latest3]. The adapter must therefore accept null items.
        List<HighFreListData.HighFre> everyList = new ArrayList<>();
        // The time is read once, so every part is compared against the same moment.
        long nowtime = System.currentTimeMillis();
        TextView days_highfre = (TextView) contentView.findViewById(R.id.days_highfre);
        if (type.equals("2")) {
            List<HighFreListData.HighFre> partOneList = highFreListData.getResult().getPart1();
            List<HighFreListData.HighFre> partTwoList = highFreListData.getResult().getPart2();
            List<HighFreListData.HighFre> partThereList = highFreListData.getResult().getPart3();
            days_highfre.setText(highFreListData.getResult().getTimeFrameName() + "题库");
            if (partOneList != null && partOneList.size() > 0) {
                everyList.add(getLastHighfres(partOneList, nowtime));
            }else {
                everyList.add(null);
            }
            if (partTwoList != null && partTwoList.size() > 0) {
                everyList.add(getLastHighfres(partTwoList, nowtime));
            }else {
                everyList.add(null);
            }
            if (partThereList != null && partThereList.size() > 0) {
                everyList.add(getLastHighfres(partThereList, nowtime));
            }else {
                everyList.add(null);
            }

        } else if (type.equals("3")) {
            days_highfre.setText("更多机经");
            List<HighFreListData.HighFre> taskOneList = highFreListData.getResult().getTask1();
            List<HighFreListData.HighFre> taskTwoList = highFreListData.getResult().getTask2();
            if (taskOneList != null && taskOneList.size() > 0) {
                everyList.add(getLastHighfres(taskOneList,nowtime));
            }else {
                everyList.add(null);
            }
            if (taskTwoList != null && taskTwoList.size() > 0) {
                everyList.add(getLastHighfres(taskTwoList,nowtime));
            }else {
                everyList.add(null);
            }
        }
        // puseType must be a numeric string, or parseInt throws before the items reach the
        // adapter.
        mAdapter.setType(Integer.parseInt(puseType));
        mAdapter.setDatats(everyList);
    }

    /**
     * 获取最新的Highfre (比当前时间早, 并且最靠近当前时间)
     * @param partOneList
     * @param nowtime
     * @return
     */
    public HighFreListData.HighFre getLastHighfres(List<HighFreListData.HighFre> partOneList,long nowtime) {
        HighFreListData.HighFre fre=null;
        if (partOneList.size()>0){
            for(HighFreListData.HighFre h: partOneList){
                long htime = h.getTIMING_TIME();
                if (htime<=nowtime&&(fre==null||htime>fre.getTIMING_TIME())){
                    fre = h;
                }
            }
            if (fre==null) fre = partOneList.get(0);
        }
        return fre;
    }
    /**
     * Loads the ad carousel without a progress dialog and without any failure handling. Only a
     * successful parse updates the pager.
     */
    private void getAdHighfrequency(String type) {
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", type);
        parameters.put("uid",(String) SPUtils.get(getActivity(),"uid","-1"));
        NetDataManager.getInStance().getData(getActivity(), UrlConfig.getAdHighfrequency, parameters, true, true, new NetDataCallBack() {
            @Override
            public void requestFaile(int stateCode, String errorMsg) {

            }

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
        });


    }

    private void setView(AdHighfrequencyData adHighfrequencyData) {
        CircleIndicator indicator = (CircleIndicator) viewpoint_headview.findViewById(R.id.indicator);
        // Returns when the data is null or the ad list is null or empty, which leaves any earlier
        // pager content in place. getResult() is assumed to be non-null.
        if (adHighfrequencyData == null || adHighfrequencyData.getResult().getAdlist() == null || adHighfrequencyData.getResult().getAdlist().size() < 1) {
            return;
        }
        addPage.setAdlist(adHighfrequencyData.getResult().getAdlist());
        addPage.setType(Integer.parseInt(type));
        viewpager.setAdapter(addPage);
        indicator.setViewPager(viewpager);
        // Auto-play and the indicator are used only when there is more than one page. A single ad
        // is shown without either.
        if (addPage.getCount() > 1) {
            // open replay
            startTimerTask();
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the handler does not keep moving a pager whose fragment is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        // Each branch returns while data is null. Type "2" opens PartActivity with the part number
        // and the time-frame name. Type "3" opens LableListActivity for task 1 or task 2 with
        // puseType 6. The middle row is handled only for type "2", because type "3" hides it.
        super.onClick(v);
        if (v.getId()==R.id.part1_ll){
            if (data==null) return;
            if (type.equals("2")) {
                Intent paintent = new Intent(getActivity(), PartActivity.class);
                paintent.putExtra("partX",1);
                paintent.putExtra("timeFrameName",data.getResult().getTimeFrameName());
                paintent.putExtra("partX",1);
                startActivity(paintent);
            }else if (type.equals("3")){
                Intent detailIntent = new Intent(getActivity(), LableListActivity.class);
                detailIntent.putExtra("partX", 0);
                detailIntent.putExtra("puseType", 6);
                detailIntent.putExtra("labelIdsData", "");
                detailIntent.putExtra("title", "  TASK 1");
                detailIntent.putExtra("taskType", "1");
                startActivity(detailIntent);
            }
        }else if (v.getId()==R.id.part2_ll){
            if (data==null) return;
            if (type.equals("2")) {
                Intent paintent = new Intent(getActivity(), PartActivity.class);
                paintent.putExtra("partX",2);
                paintent.putExtra("timeFrameName",data.getResult().getTimeFrameName());
                startActivity(paintent);
            }
        }else if (v.getId()==R.id.part3_ll){
            if (data==null) return;
            if (type.equals("2")) {
                Intent paintent = new Intent(getActivity(), PartActivity.class);
                paintent.putExtra("partX",3);
                paintent.putExtra("timeFrameName",data.getResult().getTimeFrameName());
                startActivity(paintent);
            }else if (type.equals("3")){
                Intent detailIntent = new Intent(getActivity(), LableListActivity.class);
                detailIntent.putExtra("partX", 0);
                detailIntent.putExtra("puseType", 6);
                detailIntent.putExtra("labelIdsData", "");
                detailIntent.putExtra("title", "  TASK 2");
                detailIntent.putExtra("taskType", "2");
                startActivity(detailIntent);
            }
        }
    }
}
