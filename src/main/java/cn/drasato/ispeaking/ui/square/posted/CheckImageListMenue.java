/*
 * Shows a full-screen popup over a dimmed backdrop that lists image buckets through a
 * CheckImageListMenueAdapter. Item taps, showing and dismissing are all reported through
 * menueInterface. That field must be set before the popup is shown, tapped or dismissed, because
 * each of those paths calls it without a check.
 */
package cn.drasato.ispeaking.ui.square.posted;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ImageBucket;

import java.util.ArrayList;

public class CheckImageListMenue extends PopupWindow {
	private Context context;
	public CheckImageMenueInterface menueInterface;
	private ListView recordmenue_listview;
	private ArrayList<ImageBucket> dataList;
	private CheckImageListMenueAdapter adapter;

	@SuppressWarnings("deprecation")
	public CheckImageListMenue(final Activity context,
			ArrayList<ImageBucket> dataList) {
		super(context);
		this.context = context;
		this.dataList = dataList;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.choice_file_menue, null);
		setContentView(mMenuView);
		setOutsideTouchable(true);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// This is the list's top edge within the content view. A release above it counts
				// as a tap on the dimmed area. For example, with the list starting at y=600, a
				// release at y=200 dismisses the popup and one at y=700 does not.
				int height = mMenuView.findViewById(R.id.recordmenue_listview)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, ACTION_DOWN included,
				// so the matching ACTION_UP is still delivered here.
				return true;
			}
		});
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255), which darkens whatever lies beneath
		// the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.take_photo_anim);

		recordmenue_listview = (ListView) mMenuView
				.findViewById(R.id.recordmenue_listview);
		adapter = new CheckImageListMenueAdapter(dataList, context);
		recordmenue_listview.setAdapter(adapter);
		recordmenue_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						menueInterface.menueClick(position);
					}
				});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		menueInterface.dismis();
	}

	@Override
	public void showAsDropDown(View anchor) {

		super.showAsDropDown(anchor);
		menueInterface.show();
	}

}
