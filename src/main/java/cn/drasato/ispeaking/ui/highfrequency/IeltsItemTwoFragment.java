/*
 * Fetches label data for one type string from the server and lays it out either as up to three
 * horizontal label rows or as a single three-column grid. The type comes in through the argument
 * bundle built by newInstance and read in onCreate. It is then reused by the first load, by
 * re-showing the fragment while nothing has loaded, by pull-to-refresh and by the search click.
 * getLabelInfo's callback stores the parsed response in lableData, which decides whether the
 * no-network image shows and whether re-showing fetches again. Only types "2" and "3" change the
 * section views; any other type leaves them as they were.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.LableData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.ui.view.RefreshHeadView;
import cn.drasato.ispeaking.utils.GsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IeltsItemTwoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IeltsItemTwoFragment extends BaseFragment {
    /**
     * Key shared by the argument bundle and the extra passed to the search screen.
     */
    private static final String TYPE = "type";

    /**
     * Stays null until a success response is parsed. Once set it keeps the last parsed data, even
     * if later requests fail.
     */
    LableData lableData;

    private String type;

    PtrClassicFrameLayout swipeLayout;
    TextView part1,part2,part3;
    RecyclerView part1_recycleview,part2_recycleview,part3_recycleview;
    ImageView cover_view,no_net_empty;

    public IeltsItemTwoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type Parameter 1.
     * @return A new instance of fragment IeltsItemTwoFragment.
     */
    public static IeltsItemTwoFragment newInstance( String type) {
        // The type goes into the arguments rather than a field, so Android can rebuild the
        // fragment through the empty constructor and still read it back in onCreate.
        IeltsItemTwoFragment fragment = new IeltsItemTwoFragment();
        Bundle args = new Bundle();
        args.putString(TYPE,type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built without newInstance, there are no arguments and type stays
        // null.
        if (getArguments() != null) {
            type=getArguments().getString(TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView=inflater.inflate(R.layout.fragment_ielts_item_two,container,false);
        // initView must run before the first request, because the request callbacks touch
        // swipeLayout, no_net_empty and the section views.
        initView(contentView);
        // The first load shows the progress dialog; only pull-to-refresh passes false.
        getLabelInfo(type,true);
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A reload happens only when the fragment becomes visible and no response has been parsed
        // yet. After one success, hiding and showing never refetch.
        if(!hidden){
            if (lableData==null){
                getLabelInfo(type,true);
            }
        }
    }

    /**
     * These toggle the overlay image found in initView between visible and fully removed from
     * layout.
     */
    public void showCoverView(){
        cover_view.setVisibility(View.VISIBLE);
    }
    public void hideCoverView(){
        cover_view.setVisibility(View.GONE);
    }

    private void initView(View contentView){
        no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
        LinearLayout et_lable_seach = (LinearLayout) contentView.findViewById(R.id.et_lable_seach);
        // The fragment itself is the listener; onClick below tells this view apart by its id.
        et_lable_seach.setOnClickListener(this);
        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        // This stops horizontal swipes inside the label rows from being read as a pull-down.
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        // The header is also registered as a UI handler so it is told the pull and refresh states
        // it draws.
        swipeLayout.addPtrUIHandler(header);
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // No dialog here, since the pull header already shows progress; requestStop ends
                // it with refreshComplete.
                getLabelInfo(type,false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };

        swipeLayout.setPtrHandler(mPtrDefaultHandler);

        part1 = (TextView) contentView.findViewById(R.id.part1);
        part1_recycleview = (RecyclerView) contentView.findViewById(R.id.part1_recycleview);
        cover_view= (ImageView) contentView.findViewById(R.id.cover_view);
        part2 = (TextView) contentView.findViewById(R.id.part2);
        part2_recycleview = (RecyclerView) contentView.findViewById(R.id.part2_recycleview);
        part3 = (TextView) contentView.findViewById(R.id.part3);
        part3_recycleview = (RecyclerView) contentView.findViewById(R.id.part3_recycleview);
    }

    /**
     * 获取标签信息
     */
    private void getLabelInfo(final String type, final boolean showProress){
        HashMap<String,String> parameters=new HashMap<String, String>();
        // The request carries one parameter, the fragment's type, under the key "type".
        parameters.put("type",type);
        NetDataManager.getInStance().getData(getActivity(), UrlConfig.getLabelInfo, parameters, true, true, new NetDataCallBack() {
            @Override
            public void requestFaile(int requestCode, String errorMessage) {

            }

            @Override
            public void requestStart() {
                // The dialog is opened and closed under the same flag, so a pull refresh never
                // touches it.
                if(showProress){
                    progress.show();
                }
            }

            @Override
            public void requestStop() {
                if(showProress){
                    progress.close();
                }
                // refreshComplete is called for every request, including ones not started by a
                // pull.
                swipeLayout.refreshComplete();
                // The empty image depends only on whether any data has been parsed. If a refresh
                // fails after an earlier success, the old rows stay and the image stays hidden.
                if (lableData==null){
                    no_net_empty.setVisibility(View.VISIBLE);
                }else {
                    no_net_empty.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestStringSuccess(String resultJson) {
                // A response that is not a success leaves lableData and every view unchanged.
                // requestFaile does nothing either.
                if (GsonUtils.isSuccess(resultJson)){
                    lableData= GsonUtils.getEntity(resultJson,LableData.class);

                    // For type "2", each of the three parts gets its header and row only when its
                    // list is non-null and non-empty. Otherwise both are set to GONE.
                    if (type.equals("2")){
                        //part1
                        if (lableData.getResult().getPartOne()!=null && lableData.getResult().getPartOne().size()>0){
                            part1.setVisibility(View.VISIBLE);
                            part1_recycleview.setVisibility(View.VISIBLE);
                            part1.setText("Part 1");

                            // A single horizontal row. setColumns(4) sizes each item to a quarter of
                            // the screen width. The part number and 5 are forwarded by the adapter
                            // to LableListActivity.
                            part1_recycleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                            LableItemAdapter lAdapter=new LableItemAdapter(getActivity(),1,5);
                            lAdapter.setColumns(4);
                            lAdapter.setDatats(lableData.getResult().getPartOne());
                            part1_recycleview.setAdapter(lAdapter);

                        }else {
                            part1.setVisibility(View.GONE);
                            part1_recycleview.setVisibility(View.GONE);
                        }

                        //part2
                        if (lableData.getResult().getPartTwo()!=null && lableData.getResult().getPartTwo().size()>0){
                            // A new adapter is built on every success, so a refresh replaces the
                            // old items instead of adding to them.
                            part2.setVisibility(View.VISIBLE);
                            part2_recycleview.setVisibility(View.VISIBLE);
                            part2.setText("Part 2");
                            part2_recycleview.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
                            LableItemAdapter lAdapter=new LableItemAdapter(getActivity(),2,5);
                            lAdapter.setColumns(4);
                            lAdapter.setDatats(lableData.getResult().getPartTwo());
                            part2_recycleview.setAdapter(lAdapter);
                        }else {
                            part2.setVisibility(View.GONE);
                            part2_recycleview.setVisibility(View.GONE);
                        }
                        //part3
                        if (lableData.getResult().getPartthree()!=null && lableData.getResult().getPartthree().size()>0){
                            // Same layout as Part 1 and Part 2, with part number 3 given to the
                            // adapter.
                            part3.setVisibility(View.VISIBLE);
                            part3_recycleview.setVisibility(View.VISIBLE);
                            part3.setText("Part 3");

                            part3_recycleview.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
                            LableItemAdapter lAdapter=new LableItemAdapter(getActivity(),3,5);
                            lAdapter.setColumns(4);
                            lAdapter.setDatats(lableData.getResult().getPartthree());
                            part3_recycleview.setAdapter(lAdapter);
                        }else {
                            part3.setVisibility(View.GONE);
                            part3_recycleview.setVisibility(View.GONE);
                        }
                    }else if (type.equals("3")){
                        //mntkList真题
                        if (lableData.getResult().getMntkList()!=null && lableData.getResult().getMntkList().size()>0){
                            // Type "3" reuses the Part 1 row as a vertical grid for the mntkList
                            // items.
                            part1_recycleview.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams laps = part1_recycleview.getLayoutParams();
                            // The height is set to WRAP_CONTENT so the grid is as tall as its rows
                            // rather than keeping the layout's height.
                            laps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            part1_recycleview.setLayoutParams(laps);
                            part1_recycleview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                            // Three columns are matched by setColumns(3) so each item takes a third
                            // of the width. The code 7 is forwarded like 5 above.
                            LableItemAdapter lAdapter=new LableItemAdapter(getActivity(),1,7);
                            lAdapter.setColumns(3);
                            // Here the adapter is attached before its data. This order still
                            // works, because setDatats calls notifyDataSetChanged.
                            part1_recycleview.setAdapter(lAdapter);
                            lAdapter.setDatats(lableData.getResult().getMntkList());

                        }else {
                            part1_recycleview.setVisibility(View.GONE);
                        }

                        // In type "3" no part headers show, and the Part 2 and Part 3 rows are
                        // hidden whatever the response holds.
                        part1.setVisibility(View.GONE);
                        part2.setVisibility(View.GONE);
                        part3.setVisibility(View.GONE);
                        part2_recycleview.setVisibility(View.GONE);
                        part3_recycleview.setVisibility(View.GONE);

                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.et_lable_seach){
            // The search screen gets the same type under the same "type" key used for the fragment
            // arguments.
            Intent si=new Intent(getActivity(), LableSearchActivity.class);
            si.putExtra(TYPE,type);
            getActivity().startActivity(si);
        }
    }
}
