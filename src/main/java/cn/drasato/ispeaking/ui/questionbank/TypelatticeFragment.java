/*
 * Loads the classify-4 choice list into a pull-to-refresh, auto-paging list rendered and
 * click-handled by ViewpointAdapter. onCreateView, a reveal with no successful reply yet, a swipe
 * and the load-next callback each call getChoiceList, and its callback merges subjects then
 * articles into the shared arrayList before passing it to the adapter. pageNo is raised before a
 * paging request and lowered again when that request fails or returns non-success, while a refresh
 * requests page 1 and resets state only on success.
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
 * 型格论
 * 
 */
public class TypelatticeFragment extends BaseFragment {

	SwipeRefreshLayout swipeLayout;
	AutoLoadListView bottom_load_more;

	ViewpointAdapter vAdapter;
	/**
	 * Set by any reply passing GsonUtils.isSuccess; while it is null, showing the fragment retries
	 * the first load.
	 */
	ViewpointData data;
	/**
	 * Page of the latest paging request; e.g. with 3 pages loaded it is 3, a load-more sends 4,
	 * and a failure restores 3.
	 */
	private int pageNo = 1;// 页码
	private int pageNumber = 20;// 每页个数
	// classify --> 2：妙文鉴赏 3：姿态论 4：型格论

	private ArrayList<ViewpointCustomData> arrayList = new ArrayList<ViewpointCustomData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_typelattice, container, false);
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
		// Holds the same arrayList instance that the callback clears and fills, and later receives
		// it again through setArrayList.
		vAdapter = new ViewpointAdapter(getActivity(), arrayList);
		bottom_load_more.setDivider(null);
		bottom_load_more.setAdapter(vAdapter);
		vAdapter.setTitle("型格");
		// The adapter also serves as the row click listener.
		bottom_load_more.setOnItemClickListener(vAdapter);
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
		parameters.put("classify", "4");
		// A refresh always asks for page 1, regardless of pageNo.
		parameters.put("pageNo", "" + (isRefresh ? 1 : pageNo));
		parameters.put("pageNumber", "" + pageNumber);
		NetDataManager.getInStance().postData(getActivity(), UrlConfig.getChoiceList, parameters, true, true,
				new NetDataCallBack() {

					@Override
					public void requestStringSuccess(String string) {
						if (GsonUtils.isSuccess(string)) {
							data = GsonUtils.getEntity(string, ViewpointData.class);
							if (data.getResult() != null) {
								// The reset waits for a successful refresh, so a failed one keeps
								// the rows already shown.
								if (isRefresh) {
									pageNo = 1;
									arrayList.clear();
								}
								if (data.getResult().getListSubject() != null && data.getResult().getListSubject().size() > 0) {
									for (int i = 0; i < data.getResult().getListSubject().size(); i++) {
										ViewpointCustomData vcd = data.getResult().getListSubject().get(i);
										// First subject type 0, later subjects type 1, articles
										// type 2; subjects always precede that reply's articles.
										if (i == 0)
											vcd.setType(0);
										else
											vcd.setType(1);
										arrayList.add(vcd);
									}
									// Set only when subjects exist, from this reply's count alone;
									// an empty subject list keeps the earlier value.
									vAdapter.setSubjectSize(data.getResult().getListSubject().size());
								}
								if (data.getResult().getListArticle() != null && data.getResult().getListArticle().size() > 0) {
									for (int i = 0; i < data.getResult().getListArticle().size(); i++) {
										ViewpointCustomData vcd = data.getResult().getListArticle().get(i);
										vcd.setType(2);
										arrayList.add(vcd);
									}
									// A full page suggests another may follow. With 20 articles
									// the footer stays Idle, while 5 ends paging. No articles
									// ends paging too.
									if (data.getResult().getListArticle().size() >= pageNumber) {
										bottom_load_more.setState(LoadingFooter.State.Idle);
									} else {
										bottom_load_more.setState(LoadingFooter.State.TheEnd);
									}
								} else {
									bottom_load_more.setState(LoadingFooter.State.TheEnd);
								}
								Lg.i("arrayList--------", arrayList.toString());
								vAdapter.setArrayList(arrayList);
							}
						} else {
							// Any non-refresh call is a load-more here, so a non-success reply
							// undoes its increment.
							if (!isRefresh)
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
						// Checks !isRefresh rather than isLoadMore; getChoiceList is only called
						// here with the pair (true, false) or (false, true), so both tests pick
						// the load-more case.
						if (!isRefresh) {
							pageNo -= 1;
							bottom_load_more.setState(LoadingFooter.State.Idle);
						}
					}
				});
	}
}
