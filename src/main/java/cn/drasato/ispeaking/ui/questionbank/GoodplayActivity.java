/*
 * Loads pages of subjects and articles from the choice-list endpoint and shows them through
 * GoodPlayAdapter. Pull-to-refresh reloads page 1, and the list's auto-load footer fetches the
 * next page. Both paths go through getChoiceList, which tracks the page number, replaces or
 * appends items in the list shared with the adapter, tags each item with its view type and sets
 * the footer state.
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

public class GoodplayActivity extends BaseActivity {
	AutoLoadListView bottom_load_more;
	PtrClassicFrameLayout swipeLayout;
	GoodPlayAdapter vAdapter;
	ViewpointData data;
 	/**
 	 * Last page requested. It is bumped before each load-more request and rolled back when that
 	 * request fails or returns an unsuccessful response, so it only stays advanced on success.
 	 */
 	private int pageNo=1;
	private int pageNumber=20;
	/**
	 * The same list instance is handed to the adapter, so clearing or appending here changes what
	 * the adapter reads; the adapter redraws when setArrayList is called after a successful
	 * response.
	 */
	private ArrayList<ViewpointCustomData> arrayList = new ArrayList<ViewpointCustomData>();
	ImageView no_net_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_viewpoint);
		super.onCreate(savedInstanceState);
		// The first load asks for page 1 with the progress dialog shown; a pull refresh passes
		// false and relies on the pull header instead.
		getChoiceList(true, false,true);
	}

	@Override
	public void initViews() {
		super.initTitleView(R.mipmap.toolbar_back, "好剧", 0, null);
		no_net_empty = (ImageView) findViewById(R.id.no_net_empty);
		swipeLayout = (PtrClassicFrameLayout) findViewById(R.id.swipe_container);
		swipeLayout.disableWhenHorizontalMove(true);
		RefreshHeadView header = new RefreshHeadView(this);
		swipeLayout.setHeaderView(header);
		swipeLayout.addPtrUIHandler(header);
		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getChoiceList(true, false,false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		};
		swipeLayout.setPtrHandler(mPtrDefaultHandler);

		bottom_load_more = (AutoLoadListView) findViewById(R.id.bottom_load_more);
		vAdapter = new GoodPlayAdapter(this,arrayList);
		bottom_load_more.setDivider(null);
		bottom_load_more.setAdapter(vAdapter);
		bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				getChoiceList(false, true,false);
			}
		});
	}

	/**
	 * isRefresh selects page 1 and replacement of the list instead of appending, and p decides
	 * whether the progress dialog wraps the request.
	 */
	public void getChoiceList(final boolean isRefresh, boolean isLoadMore,final boolean p) {

		if (!isRefresh) {
			pageNo++;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("classify", "2");
		// A refresh always asks for page 1, whatever pageNo currently holds.
		parameters.put("pageNo", "" + (isRefresh ? 1 : pageNo));		
		parameters.put("pageNumber", pageNumber+"");
		NetDataManager.getInStance().postData(this, UrlConfig.getChoiceList,
				parameters, true, isRefresh, new NetDataCallBack() {

					@Override
					public void requestFaile(int code, String msg) {
						if (!isRefresh) {
							pageNo--;
							bottom_load_more.setState(LoadingFooter.State.Idle);
						}
					}

					@Override
					public void requestStart() {
						if(p){
							progress.show();
						}
					}

					@Override
					public void requestStop() {
						if(p){
							progress.close();
						}
						swipeLayout.refreshComplete();
						// data keeps the last parsed response, so after one success the
						// empty-state image stays hidden even if later requests fail.
						if(data==null){
							no_net_empty.setVisibility(View.VISIBLE);
						}else{
							no_net_empty.setVisibility(View.GONE);
						}
						
					}

					@Override
					public void requestStringSuccess(String string) {
						if (GsonUtils.isSuccess(string)) {
							data = GsonUtils.getEntity(string,
									ViewpointData.class);
							if (data.getResult() != null) {
								// Old items are cleared only after a refresh succeeds, so a failed
								// refresh leaves the previous list on screen.
								if (isRefresh) {
									pageNo = 1;
									arrayList.clear();
								}
								if (data.getResult().getListSubject() != null
										&& data.getResult().getListSubject()
												.size() > 0) {
									for (int i = 0; i < data.getResult()
											.getListSubject().size(); i++) {
										ViewpointCustomData vcd = data
												.getResult().getListSubject()
												.get(i);
										// The first subject gets type 0 for the lead layout and
										// the rest get type 1; articles below get type 2.
										if (i == 0) {
											vcd.setType(0);
										} else {
											vcd.setType(1);
										}
										arrayList.add(vcd);
									}
								}
								if (data.getResult().getListArticle() != null
										&& data.getResult().getListArticle()
												.size() > 0) {
									for (int i = 0; i < data.getResult()
											.getListArticle().size(); i++) {
										ViewpointCustomData vcd = data
												.getResult().getListArticle()
												.get(i);
										vcd.setType(2);
										arrayList.add(vcd);
									}
									// A full page of articles (pageNumber, 20) means more may
									// follow, so the footer returns to Idle; a shorter page marks
									// the end.
									if(data.getResult().getListArticle().size()>=pageNumber){
										bottom_load_more.setState(LoadingFooter.State.Idle);
									}else{
										bottom_load_more.setState(LoadingFooter.State.TheEnd);
									}
									
								} else {
									bottom_load_more.setState(LoadingFooter.State.TheEnd);
								}
								Lg.i("arrayList--------", arrayList.toString());
								if (data.getResult().getListSubject() != null)
									vAdapter.setSubjectSize(data.getResult()
											.getListSubject().size());
								vAdapter.setArrayList(arrayList);
							}
						} else if (!isRefresh) {
							pageNo--;
						}
					}
				});
	}

}
