/*
 * Shows one pid's share-center recordings in a pull-to-refresh list that fetches the next page
 * when scrolled to the end. The first load in onCreate, pull-down refresh and load-next all call
 * getMyaudioInfo. That method posts getShareAnswerPage and updates the shared pageNo, audioList
 * and data. Only the first load shows the progress dialog.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MyAudio;
import cn.drasato.ispeaking.bean.ShareData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.ui.me.MeAudioAdapter;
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

public class MoreShareActivity extends BaseActivity {

	private  String pid;
	/**
	 * Last parsed response. While it is null, a finished refresh shows the no-network empty view,
	 * and once set it is never cleared.
	 */
	ShareData data;
	private int pageNo =1 ;
	/**
	 * Page size sent to the server and also the test for more pages. A page of 20 results leaves
	 * the footer idle for another load, while 7 results mark the end.
	 */
	private static final int pageNumber = 20;
	/**
	 * Shared with the adapter. A refresh clears it, and later pages append to it.
	 */
	private List<MyAudio> audioList = new ArrayList<>();
	PtrClassicFrameLayout swipeLayout;
	AutoLoadListView bottom_load_more;
	private MeAudioAdapter audioAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_more_share);
		super.onCreate(savedInstanceState);
		pid = getIntent().getStringExtra("pid");
		// The first load counts as a refresh, so it starts at page 1 and attaches the adapter.
		getMyaudioInfo(true, false,true);

	}
	@Override
	public void initViews() {
		super.initViews();
		super.initTitleView(R.mipmap.toolbar_back,"分享中心",0,null);
		swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
		swipeLayout.disableWhenHorizontalMove(true);
		RefreshHeadView header = new RefreshHeadView(this);
		swipeLayout.setHeaderView(header);
		swipeLayout.addPtrUIHandler(header);
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Pull-down refresh relies on the header instead of the progress dialog.
				getMyaudioInfo(true, false,false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		swipeLayout.setPtrHandler(mPtrDefaultHandler);
		bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
		bottom_load_more.setDivider(null);
		audioAdapter = new MeAudioAdapter(audioList,this);
		// The adapter also handles item taps and long presses.
		bottom_load_more.setOnItemClickListener(audioAdapter);
		bottom_load_more.setOnItemLongClickListener(audioAdapter);
		bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				getMyaudioInfo(false,true,false);
			}
		});
	}
	/**
	 * A refresh resets to page 1; any other call moves forward one page before the request. On
	 * failure, or a status other than 1, the page returns to its earlier value (0 for a refresh
	 * with nothing loaded), so being on page 3 and failing to load 4 leaves page 3 for the retry.
	 */
	private void getMyaudioInfo(final boolean isRefresh, boolean isLoadMore, final boolean isShowProgress) {
		final int previousPage = isRefresh && audioList.isEmpty() ? 0 : pageNo;
		if (isRefresh) {
			pageNo =1;
		} else {
			pageNo++;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("pid", pid);
		parameters.put("pageNo", pageNo+"");
		// The stored uid falls back to "-1" when none has been saved.
		parameters.put("uid",(String)SPUtils.get(this,"uid","-1"));
		parameters.put("pageNumber",pageNumber+"");
		NetDataManager.getInStance().postData(this, UrlConfig.getShareAnswerPage, parameters, true, false, new NetDataCallBack() {
			@Override
			public void requestFaile(int errorStatus, String errorMsg) {
				pageNo = previousPage;
			}

			@Override
			public void requestStart() {
				if(isShowProgress){
					progress.show();
				}
			}

			@Override
			public void requestStop() {
				if(isShowProgress){
					progress.close();
				}
				// Only a refresh ends the pull header and decides the empty view. A load-more
				// leaves both alone.
				if(isRefresh){
					swipeLayout.refreshComplete();
					if(data==null){
						findViewById(R.id.no_net_empty).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.no_net_empty).setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void requestStringSuccess(String string) {
				data = GsonUtils.getEntity(string, ShareData.class);
				if (data.getStatus() == 1) {
					List<MyAudio> myAudios = data.getResult();
					if (isRefresh) {
						audioList.clear();
						// The empty-content toast appears only for a refresh that returns no
						// items.
						if (myAudios.size() == 0) {
							XTosat.show(MoreShareActivity.this,"暂无内容",Toast.LENGTH_SHORT);
						}
					}
					audioList.addAll(myAudios);
					audioAdapter.setDataList(audioList);
					// The adapter is attached only on refresh. Since the first load is a refresh,
					// later pages reuse the adapter already in place.
					if(isRefresh){
						bottom_load_more.setAdapter(audioAdapter);
					}
					if(myAudios.size()>=pageNumber){
						bottom_load_more.setState(LoadingFooter.State.Idle);
					}else{
						bottom_load_more.setState(LoadingFooter.State.TheEnd);
					}
				}else{
					pageNo = previousPage;
				}
			}
		});
	}
}
