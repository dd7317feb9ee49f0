/*
 * Shows a teacher's articles as a paged list, starting from the list passed in the fragment
 * arguments. Pull-to-refresh reloads page 1 and reaching the list's end fetches the next page;
 * both gestures go through articleList. articleList moves pageNo before posting the request and
 * restores it when the request fails, the status is not 1, or the JSON cannot be parsed. The
 * shared dataList is cleared on refresh, appended to, and handed back to the adapter. A page
 * shorter than the page size sets the footer to TheEnd.
 */
package cn.drasato.ispeaking.ui.square.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.TeacherPageData;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherArticalFragment extends BaseFragment {

	/**
	 * Page size sent to the server as "pageNumber", and the row count of a full page.
	 */
	private static final int pageNumber = 20;
	/**
	 * Page number of the most recent request, 1-based; reset to 1 by a refresh and rolled back
	 * when a request does not succeed.
	 */
	private int pageNo = 1;
	private String tid;
	private TeacherArticalAdapter tAdapter;
	PtrClassicFrameLayout swipeLayout;
	// 加载更多
	AutoLoadListView bottom_load_more;
	/**
	 * Same list instance the adapter was built with; it is mutated in place and then passed back
	 * through setDataList.
	 */
	List<TeacherPageData.TeacherArtical> dataList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_more_question, container, false);
		initContentView(contentView);
		return contentView;
	}

	private void initContentView(View contentView) {
		swipeLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.swipe_container);
		swipeLayout.disableWhenHorizontalMove(true);
		RefreshHeadView header = new RefreshHeadView(getActivity());

		swipeLayout.setHeaderView(header);
		swipeLayout.addPtrUIHandler(header);

		PtrDefaultHandler mPtrDefaultHandler = new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				articleList(true, false, false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		};
		swipeLayout.setPtrHandler(mPtrDefaultHandler);

		bottom_load_more = (AutoLoadListView) contentView.findViewById(R.id.bottom_load_more);
		// The arguments must hold "tid" and a non-null, modifiable "dataList", because a refresh
		// clears that list and each loaded page is appended to it.
		tid = getArguments().getString("tid");
		dataList = (List<TeacherPageData.TeacherArtical>) getArguments().getSerializable("dataList");
		tAdapter = new TeacherArticalAdapter(getActivity(), dataList);

		// The adapter doubles as the row click listener.
		bottom_load_more.setOnItemClickListener(tAdapter);
		bottom_load_more.setAdapter(tAdapter);
		bottom_load_more.setOnLoadNextListener(new AutoLoadListView.OnLoadNextListener() {
			@Override
			public void onLoadNext() {
				articleList(false, true, false);
			}
		});
	}

	/**
	 * isRefresh chooses page 1 or the next page, and isShowProcess toggles the progress dialog;
	 * e.g. with pageNo 3, a load-more asks for page 4 and a failure sets pageNo back to 3.
	 */
	private void articleList(final boolean isRefresh, boolean loadMore, final boolean isShowProcess) {
		// Captured before pageNo changes so that rollBack can restore it from inside the callback.
		final int prevPageNo = pageNo;
		if (isRefresh) {
			pageNo = 1;
		} else {
			pageNo++;
		}
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("teacherId", tid);
		parameters.put("pageNo", pageNo + "");
		parameters.put("pageNumber", pageNumber + "");
		NetDataManager.getInStance().postData(getActivity(), UrlConfig.articleList, parameters, true, false, new NetDataCallBack() {
			@Override
			public void requestFaile(int code, String msg) {
				rollBack();
			}

			private void rollBack() {
				pageNo = prevPageNo;
				// Only a load-more leaves the footer in its loading state; setting it back to Idle
				// lets the next scroll retry the same page.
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
				// The pull-to-refresh header is closed only for refresh requests, whether or not
				// they succeeded.
				if (isRefresh) {
					swipeLayout.refreshComplete();
				}
			}

			@Override
			public void requestStringSuccess(String string) {
				try {
					JSONObject object = new JSONObject(string);
					int stateFromJson = object.getInt("status");

					if (stateFromJson == 1) {
						List<TeacherPageData.TeacherArtical> papers = GsonUtils.getListFromJSON(object.getJSONArray("result").toString(),
								TeacherPageData.TeacherArtical[].class);
						if (isRefresh) {
							// Clearing first makes a refresh replace the list rather than append
							// page 1 to the old rows.
							dataList.clear();
						}
						dataList.addAll(papers);
						tAdapter.setDataList(dataList);

						// A full page means more rows may exist: 20 rows gives Idle, 13 gives
						// TheEnd; if the last page holds exactly 20, the next request returns 0
						// rows and only then sets TheEnd.
						if (papers.size() >= pageNumber) {
							bottom_load_more.setState(LoadingFooter.State.Idle);
						} else {
							bottom_load_more.setState(LoadingFooter.State.TheEnd);
						}
					} else {
						// A status other than 1 is handled the same way as a network failure.
						rollBack();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					rollBack();
				}
			}
		});

	}

}
