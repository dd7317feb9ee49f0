/*
 * Loads the classify-2 choice list into a pull-to-refresh, auto-paging list. Creation, a reveal
 * with no data yet, a swipe and the list's load-next callback all call getChoiceList, whose
 * callback merges the response into the shared arrayList that GoodPlayAdapter renders. pageNo
 * advances before a load-more request and is rolled back if that request fails, while a refresh
 * asks for page 1 and resets pageNo and the list only on success.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ViewpointCustomData;
import cn.drasato.ispeaking.bean.ViewpointData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseFragment;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 妙文欣赏
 * 
 */
public class GoodplayFragment extends BaseFragment {

	SwipeRefreshLayout swipeLayout;
	AutoLoadListView bottom_load_more;

	GoodPlayAdapter vAdapter;
	/**
	 * Stays null until a response passes GsonUtils.isSuccess; onHiddenChanged uses that to retry
	 * the first load.
	 */
	ViewpointData data;
	/**
	 * Page of the latest paging request; e.g. after pages 1 and 2 load it is 2, a load-more sends
	 * 3, and a failure puts it back to 2.
	 */
	private int pageNo = 1;// 页码
	private int pageNumber = 20;// 每页个数
	// classify --> 2：妙文鉴赏 3：姿态论 4：型格论

	private ArrayList<ViewpointCustomData> arrayList = new ArrayList<ViewpointCustomData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_goodplay, container, false);
		initView(contentView);
		getChoiceList(true, false);
		return contentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && data == null) {
			getChoiceList(true, false);
		}
	}

	private void initView(View contentView) {
		swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getChoiceList(true, false);
			}
		});

		bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
		vAdapter = new GoodPlayAdapter(getActivity(), arrayList);
		bottom_load_more.setDivider(null);
		bottom_load_more.setAdapter(vAdapter);
		bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {

			@Override
			public void onLoadNext() {
				getChoiceList(false, true);
			}
		});
	}

	public void getChoiceList(final boolean isRefresh, final boolean isLoadMore) {
		if (!isRefresh) {
			pageNo += 1;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("classify", "2");
		parameters.put("pageNo", "" + (isRefresh ? 1 : pageNo));
		parameters.put("pageNumber", "" + pageNumber);
		NetDataManager.getInStance().postData(getActivity(), UrlConfig.getChoiceList, parameters, true, true,
				new NetDataCallBack() {

					@Override
					public void requestStringSuccess(String string) {
						if (GsonUtils.isSuccess(string)) {
							data = GsonUtils.getEntity(string, ViewpointData.class);
							if (data.getResult() != null) {
								// Clearing waits for a successful refresh, so a failed refresh
								// keeps the old rows on screen.
								if (isRefresh) {
									pageNo = 1;
									arrayList.clear();
								}
								if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
									for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
										ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
										// Subjects precede articles in the list: the first subject
										// gets type 0, later ones type 1, and every article type
										// 2.
										if (i == 0)
											vcd.setType(0);
										else
											vcd.setType(1);
										arrayList.add(vcd);
									}
								}
								if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {
									for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
										ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
										vcd.setType(2);
										arrayList.add(vcd);
									}
									// 20 or more articles keeps the footer Idle for another page;
									// fewer, say 12, or no articles at all sets TheEnd.
									if (data.getResult().getListArticle().size() >= pageNumber) {
										bottom_load_more.setState(LoadingFooter.State.Idle);
									} else {
										bottom_load_more.setState(LoadingFooter.State.TheEnd);
									}
								} else {
									bottom_load_more.setState(LoadingFooter.State.TheEnd);
								}

								Lg.i("arrayList--------", arrayList.toString());
								// The count comes from this response alone, not the accumulated
								// list, and is set whenever the subject list is non-null, even
								// when it is empty.
								if (data.getResult().getListSubject() != null)
									vAdapter.setSubjectSize(data.getResult().getListSubject().size());
								vAdapter.setArrayList(arrayList);
							}
						} else if (!isRefresh) {
							// A non-success reply to a load-more undoes the earlier increment so
							// that page is requested again next time.
							pageNo -= 1;
						}
					}

					@Override
					public void requestStart() {
						progress.show();
					}

					@Override
					public void requestStop() {
						progress.close();
						swipeLayout.setRefreshing(false);
					}

					@Override
					public void requestFaile(int code, String msg) {
						// Only a load-more rolls pageNo back and re-enables the footer; a failed
						// refresh leaves pageNo and the list as they were.
						if (isLoadMore) {
							pageNo -= 1;
							bottom_load_more.setState(LoadingFooter.State.Idle);
						}
					}
				});
	}
}
