/*
 * Shows the viewpoint, good-play, posture and stylish lists in one pull-to-refresh list view. Each
 * load posts a single request, then rebuilds the shared arrayList into header and item entries
 * tagged with types 0 to 7. It then passes the section sizes to GetPostureAdapter and hands the
 * list back to it. The data field stays null until a response parses, and while it is null the
 * empty image shows and the screen refetches when it is shown again.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.GetPostureData;
import cn.drasato.ispeaking.bean.PostureData;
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

public class GetPostureFragment extends BaseFragment {
    /**
     * Shown whenever a request stops before any response has parsed.
     */
    ImageView no_net_empty;
    PtrClassicFrameLayout swipeLayout;//刷新
    AutoLoadListView bottom_load_more;//自定义listview
    GetPostureAdapter vAdapter;
    GetPostureData data;
    /**
     * Reset to 1 on refresh and bumped by one otherwise; every call shown here refreshes.
     */
    private int pageNo = 1;
    private int pageNumber = 20;
    /**
     * The same instance is given to the adapter and filled in place on each response.
     */
    private ArrayList<PostureData> arrayList=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_getposture, container, false);
        initView(contentView);
        // First load, with the progress dialog.
        getChoiceListBy280(true,true);
        return contentView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches on becoming visible only while nothing has parsed yet, for example after a
        // failed first load.
        if(!hidden&&data==null){
            getChoiceListBy280(true,true);
        }
    }

    /**
     *初始化view
     */
    private void initView(View contentView) {
        no_net_empty = (ImageView) contentView.findViewById(R.id.no_net_empty);
        swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
        swipeLayout.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(getActivity());
        swipeLayout.setHeaderView(header);
        swipeLayout.addPtrUIHandler(header);
        // A pull refreshes from page 1 without the progress dialog.
        PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getChoiceListBy280(true,false);
            }
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Lets the pull start only when the content can be pulled down, which in practice
                // means the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        swipeLayout.setPtrHandler(mPtrDefaultHandler);
        /**initialize adapter*/
        vAdapter = new GetPostureAdapter(getActivity(),  arrayList);
        // The list view's divider is removed and its footer is put straight into its end state.
        bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
        bottom_load_more.setDivider(null);
        bottom_load_more.setAdapter(vAdapter);
        bottom_load_more.setState(LoadingFooter.State.TheEnd);
    }
    /**
     * 获取观点、好剧、姿势、型格列表
     */
    public void getChoiceListBy280(final boolean isRefresh, final boolean isShowProgress) {
        // Page 1 replaces the list; any other page number is requested without clearing it.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("parentClassify", "2");
        parameters.put("pageNo",""+pageNo);
        parameters.put("pageNumber",""+pageNumber);
        // The parameters fix the classify value and ask for pageNumber items per page.
        NetDataManager.getInStance().postData(getActivity(), UrlConfig.getChoiceListBy280, parameters, true, true, new NetDataCallBack() {
            // Failures are ignored here; the list and data stay as they were.
            @Override
            public void requestFaile(int code, String msg) {

            }
            @Override
            public void requestStart() {
                if (isShowProgress) {
                    progress.show();
                }
            }
            @Override
            public void requestStop() {
                if(isShowProgress){
                    progress.close();
                }
                // Ends the pull-to-refresh animation whether or not the pull started this request.
                swipeLayout.refreshComplete();
                // data keeps the last parsed response, so after one success a later failed refresh
                // keeps the old list and the image hidden.
                if(data==null){
                    no_net_empty.setVisibility(View.VISIBLE);
                }else{
                    no_net_empty.setVisibility(View.GONE);
                }
            }
            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    data = GsonUtils.getEntity(string, GetPostureData.class);
                    // data is set even when result is null; the list is then left unchanged but
                    // the empty image stays hidden.
                    if(data.getResult()!=null){
                        if(isRefresh) {
                            arrayList.clear();
                        }

                        // Header entries carry only a type; the adapter reads nothing else from
                        // them.
                        PostureData postureData=new PostureData();
                        postureData.setType(0);
                        arrayList.add(postureData);
                        if(data.getResult().getListViewPoint()!=null){
                            for(PostureData pd:data.getResult().getListViewPoint()){
                                pd.setType(1);
                                arrayList.add(pd);
                            }
                        }
                        PostureData postureData1=new PostureData();
                        postureData1.setType(2);
                        arrayList.add(postureData1);
                        if(data.getResult().getListGoodPlay()!=null){
                            for(PostureData pd:data.getResult().getListGoodPlay()){
                                pd.setType(3);
                                arrayList.add(pd);
                            }
                        }

                        PostureData postureData2=new PostureData();
                        postureData2.setType(4);
                        arrayList.add(postureData2);
                        if(data.getResult().getListPosture()!=null){
                            for(PostureData pd:data.getResult().getListPosture()){
                                pd.setType(5);
                                arrayList.add(pd);
                            }
                        }
                        PostureData postureData3=new PostureData();
                        postureData3.setType(6);
                        arrayList.add(postureData3);
                        if(data.getResult().getListStylish()!=null){
                            for(PostureData pd:data.getResult().getListStylish()){
                                pd.setType(7);
                                arrayList.add(pd);
                            }
                        }
                        // The +2 counts the viewpoint header and the good-play header, which sit
                        // before the good plays; 3 viewpoints give 5.
                        vAdapter.setSubjectSize((data.getResult().getListViewPoint()==null?0:data.getResult().getListViewPoint().size())+2);
                        vAdapter.setGoodPlaySize(data.getResult().getListGoodPlay()==null?0:data.getResult().getListGoodPlay().size());
                        // Called after both sizes are set so the redraw uses the new section
                        // layout.
                        vAdapter.setArrayList(arrayList);

                    }
                }
            }
        });
    }
}
