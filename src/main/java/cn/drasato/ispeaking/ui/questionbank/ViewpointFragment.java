/*
 * Shows a "观点" list of subjects followed by articles, under an ad banner header that rotates every
 * two seconds. Creation, pull-to-refresh, and becoming visible before any list response has been
 * parsed each fetch the ads and page 1. Reaching the list bottom fetches the next page, which is
 * appended to the shared arrayList and moves pageNo on. A Timer task only posts message 1, and the
 * handler then advances the banner. initView must run before any fetch, because the callbacks use
 * the views and adapters it creates.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ViewpointFragment extends BaseFragment {

	AutoLoadListView bottom_load_more;
	ViewpointAdapter vAdapter;
	View viewpoint_headview;
	LoopViewPager viewpager;
	private Timer timer;
	TimerTask task;
	AdPagerAdapter page;
	SwipeRefreshLayout swipeLayout;
	/**
	 * Page number of the last load-more request. A refresh resets it to 1, but only once its
	 * response succeeds.
	 */
	private int pageNo=1;
	private int pageNumber=20;
	/**
	 * Last parsed list response. It stays null until a list request succeeds, and onHiddenChanged
	 * uses that to retry.
	 */
	ViewpointData data;
	private ArrayList<ViewpointCustomData> arrayList=new ArrayList<ViewpointCustomData>();
	
	/**
	 * TimerTask.run executes on the timer's own thread, so it only sends a message, and the page
	 * change is made here in handleMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				int currentItem = viewpager.getCurrentItem();
				Lg.i("--currentItem-",currentItem+"----");
				// Wraps after the last page: with 3 pages and currentItem 2, the value becomes -1
				// and the pager moves to item 0.
				if (currentItem == page.getCount() - 1) {
					currentItem = -1;
				}
				viewpager.setCurrentItem(currentItem + 1);
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.fragment_viewpoint, container, false);
		initView(contentView);
		getAdHighfrequency("5");
		getChoiceList(true, false);
		return contentView;
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// data is only assigned by a successful list response, so both fetches are retried when
		// the fragment is shown before that has happened.
		if(!hidden && null==data){
			getAdHighfrequency("5");
			getChoiceList(true, false);
		}
	}

	private void initView(View contentView) {
		// A cancelled Timer cannot schedule tasks again, so any earlier timer is cancelled and
		// replaced by a new one.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		page = new AdPagerAdapter(getActivity());
		swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		// 顶部刷新的样式
		swipeLayout.setColorSchemeResources(android.R.color.holo_purple,android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// 最后不要忘了注册刷新事件
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getAdHighfrequency("5");
				getChoiceList(true, false);
			}
		});
		
		vAdapter = new ViewpointAdapter(getActivity(),arrayList);
		vAdapter.setTitle("观点");
		bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
		bottom_load_more.setDivider(null);
		bottom_load_more.setAdapter(vAdapter);
		bottom_load_more.setOnItemClickListener(vAdapter);
		
		viewpoint_headview = View.inflate(getActivity(), R.layout.viewpoint_lv_headview, null);
		viewpager = (LoopViewPager) viewpoint_headview.findViewById(R.id.viewpager);
		// While the banner is being dragged, pull-to-refresh is disabled so a horizontal swipe is
		// not taken as a refresh. Touching down stops auto-rotation, and lifting the finger
		// restarts it with a new 2-second delay.
		viewpager.setOnTouchListener(new android.view.View.OnTouchListener() {   
	          
            public boolean onTouch(View v, MotionEvent event) {  
                switch(event.getAction()){  
		                case MotionEvent.ACTION_DOWN:
		                	swipeLayout.setEnabled(false);
		                	if (task != null) {
		           				task.cancel();
		           			}
		                    break;  
		                case MotionEvent.ACTION_MOVE:
		                	swipeLayout.setEnabled(false);
		                    break;  
		                case MotionEvent.ACTION_UP:
		                	startTimerTask();
			                swipeLayout.setEnabled(true);
		                    break;  
		                case MotionEvent.ACTION_CANCEL:
		                	 swipeLayout.setEnabled(true);
		                    break;  
                }  
                // Returning false leaves the event unconsumed, so the pager still scrolls under
                // the finger.
                return false;   
            }   
        });
		
		// The banner scrolls as the list's first row, and setView removes it again when no ads
		// come back.
		bottom_load_more.addHeaderView(viewpoint_headview);
		bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			
			@Override
			public void onLoadNext() {
				// Load-more is not a refresh, so getChoiceList advances pageNo before sending the
				// request.
				getChoiceList(false, true);
			}
		});
	}

	/**
	 * A refresh asks for page 1 and resets pageNo once it succeeds. Any other call advances pageNo
	 * before the request is sent.
	 */
	public void getChoiceList(final boolean isRefresh,final boolean isLoadMore){
		if(!isRefresh){
			pageNo++;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("classify", "1");
		// A refresh always asks for page 1 without touching pageNo, so a failed refresh leaves the
		// paging position as it was.
		parameters.put("pageNo", ""+(isRefresh?1:pageNo));
		parameters.put("pageNumber", ""+pageNumber);
		NetDataManager.getInStance().postData(getActivity(), UrlConfig.getChoiceList, parameters, true, true, new NetDataCallBack() {
			
			@Override
			public void requestStringSuccess(String string) {
				if(GsonUtils.isSuccess(string)){
					// Assigned before getResult is checked, so a successful response with an empty
					// result still counts as loaded for onHiddenChanged.
					data = GsonUtils.getEntity(string, ViewpointData.class);
					if(data.getResult()!=null){
						// The old rows are cleared only when the refresh response arrives, so the
						// previous list stays visible while it loads.
						if(isRefresh){
							pageNo=1;
							arrayList.clear();
						}
						if(data.getResult().getListSubject()!=null && data.getResult().getListSubject().size()>0){
							for(int i=0;i<data.getResult().getListSubject().size();i++){
								ViewpointCustomData vcd=data.getResult().getListSubject().get(i);
								// The first subject is marked type 0, the other subjects type 1,
								// and articles type 2. With 3 subjects and 2 articles the types
								// are 0, 1, 1, 2, 2.
								if(i==0)
									vcd.setType(0);
								else
									vcd.setType(1);
								arrayList.add(vcd);
							}
							vAdapter.setSubjectSize(data.getResult().getListSubject().size());
						}
						if(data.getResult().getListArticle()!=null && data.getResult().getListArticle().size()>0){
							for(int i=0;i<data.getResult().getListArticle().size();i++){
								ViewpointCustomData vcd=data.getResult().getListArticle().get(i);
								vcd.setType(2);
								arrayList.add(vcd);
							}
							// A full page of articles (pageNumber, 20) means more may follow. For
							// example, 20 articles leaves the footer Idle, while 13 sets it to
							// TheEnd. With no articles at all, the footer shows the end too.
							if(data.getResult().getListArticle().size()>=pageNumber){
								bottom_load_more.setState(LoadingFooter.State.Idle);
							}else{
								bottom_load_more.setState(LoadingFooter.State.TheEnd);
							}
						}else{
							bottom_load_more.setState(LoadingFooter.State.TheEnd);
						}
						Lg.i("arrayList--------",arrayList.toString());
						vAdapter.setArrayList(arrayList);
					}
				}else if(!isRefresh){
					// An unsuccessful load-more response gives back the page number it took, so
					// the next time the bottom is reached the same page is requested again.
					pageNo--;
				}
			}
			
			@Override
			public void requestStop() {
				// Ends the pull-to-refresh spinner along with the progress dialog.
				progress.close();
				swipeLayout.setRefreshing(false);
			}
			
			@Override
			public void requestStart() {
				progress.show();
			}
			
			@Override
			public void requestFaile(int code, String msg) {
				if(!isRefresh){
					// Same rollback as for an unsuccessful response. The footer also goes back to
					// Idle so that scrolling to the bottom can retry.
					pageNo--;
					bottom_load_more.setState(LoadingFooter.State.Idle);
				}
			}
		});
	}
	
	private void getAdHighfrequency(String type){
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("type", type);
		// The stored uid is sent, or "-1" when none has been saved.
		parameters.put("uid", (String) SPUtils.get(getActivity(), "uid","-1"));
		
		NetDataManager.getInStance().getData(getActivity(), UrlConfig.getAdHighfrequency, parameters, true, true,new NetDataCallBack() {
			
			@Override
			public void requestStringSuccess(String string) {
				if(GsonUtils.isSuccess(string)){
					AdHighfrequencyData adHighfrequencyData=GsonUtils.getEntity(string, AdHighfrequencyData.class);
					setView(adHighfrequencyData);
				}
			}
			
			@Override
			public void requestStop() {
				progress.close();
			}
			
			@Override
			public void requestStart() {
				progress.show();
			}
			
			@Override
			public void requestFaile(int code, String msg) {
				
			}
		});
	}
	
	
	private void setView(AdHighfrequencyData adHighfrequencyData){
		CircleIndicator indicator = (CircleIndicator) viewpoint_headview.findViewById(R.id.indicator);
		// Ads are shown only when the result has at least one entry; otherwise the banner header
		// is taken out of the list.
		if(adHighfrequencyData!=null && adHighfrequencyData.getResult().getAdlist()!=null && adHighfrequencyData.getResult().getAdlist().size()>=1){
			page.setAdlist(adHighfrequencyData.getResult().getAdlist());
			viewpager.setAdapter(page);
			indicator.setViewPager(viewpager);
			//开启定时器，换页
			if (page.getCount() > 1) {
				// A single ad does not rotate and shows no indicator.
				startTimerTask();
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}
		}else{
			bottom_load_more.removeHeaderView(viewpoint_headview);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the scheduled task and the timer thread so that no new messages are sent to the
		// handler after the fragment is destroyed.
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
	}


	// 启动定时器
	public void startTimerTask() {
		// Cancelling the previous task keeps at most one rotation task on the timer, so repeated
		// touches or a second ad load do not make the banner rotate faster.
		if (null != task) {
			task.cancel();
		}
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		timer.schedule(task, 2000, 2000); // 2秒后开始转换，之后以2秒的间隔来执行
	}

}
