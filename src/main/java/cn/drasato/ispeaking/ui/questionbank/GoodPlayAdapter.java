/*
 * Feeds a list view from one flat list of items. The leading subject entries each take a row, and
 * every later item is an article shown two per row. getCount and getItemViewType use subjectSize
 * to map row positions onto that list. getView inflates one of three layouts and reuses recycled
 * views through the holder stored in each view's tag. Clicking a subject row or an article image
 * opens the detail screen for that item.
 */
package cn.drasato.ispeaking.ui.questionbank;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ViewpointCustomData;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.view.RoundImageView;

import java.util.ArrayList;

public class GoodPlayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ViewpointCustomData> arrayList;
	/**
	 * Number of leading list entries that are subjects; every entry from this index on is treated
	 * as an article. It stays 0 until setSubjectSize is called.
	 */
	private int subjectSize;

	public GoodPlayAdapter(Context context,
			ArrayList<ViewpointCustomData> arrayList) {
		this.context = context;
		this.arrayList = arrayList;

	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 is the lead subject, other rows below subjectSize are the remaining subjects, and
		// all later rows are article pairs; e.g. with subjectSize 3, rows 0, 1-2 and 3 onward give
		// types 0, 1 and 2.
		return position == 0 ? 0 : (position < subjectSize ? 1 : 2);
	}

	@Override
	public int getCount() {
		// Articles are counted in pairs, rounding up for an odd count; e.g. 8 items with
		// subjectSize 3 leave 5 articles, giving 3 + 2 + 1 = 6 rows.
		int asize = arrayList.size() - subjectSize;
		return asize % 2 == 0 ? (subjectSize + asize / 2)
				: (subjectSize + asize / 2 + 1);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < subjectSize) {
			int type = getItemViewType(position);
			if (type == 0) {
				Holder1 holder = null;
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.viewpoint_item_type1, null);
					holder = new Holder1();
					holder.type1_title = (TextView) convertView
							.findViewById(R.id.type1_title);
					holder.type1_imageview = (RoundImageView) convertView
							.findViewById(R.id.type1_imageview);
					holder.type_space=(LinearLayout)convertView.findViewById(R.id.type_space);
					convertView.setTag(holder);
				} else {
					holder = (Holder1) convertView.getTag();
				}
				// The spacer sits under the last subject row, so the lead row shows it only when
				// it is the only subject.
				if(subjectSize == 1){
					holder.type_space.setVisibility(View.VISIBLE);
				}else{
					holder.type_space.setVisibility(View.GONE);
				}
				ViewpointCustomData vcd = arrayList.get(position);
				holder.type1_title.setText(vcd.getTitle());
				ImageLoaderManager.disPlayImage(context, vcd.getSubjectImgPath(), R.mipmap.subtitle_holder,
						holder.type1_imageview);
				convertView.setOnClickListener(new ClickListener(vcd));
			} else if (type == 1) {
				Holder2 holder = null;
				if (convertView == null) {
					convertView = View.inflate(context,
							R.layout.viewpoint_item_type2, null);
					holder = new Holder2();
					holder.type2_title = (TextView) convertView
							.findViewById(R.id.type2_title);
					holder.type2_viewcount = (TextView) convertView
							.findViewById(R.id.type2_viewcount);
					holder.type_space=(LinearLayout)convertView.findViewById(R.id.type_space);
					convertView.setTag(holder);
				} else {
					holder = (Holder2) convertView.getTag();
				}
				ViewpointCustomData vcd = arrayList.get(position);
				// Only the final subject row shows the spacer that separates subjects from the
				// article rows.
				if(position == subjectSize -1){
					holder.type_space.setVisibility(View.VISIBLE);
				}else{
					holder.type_space.setVisibility(View.GONE);
				}
				holder.type2_title.setText(vcd.getTitle());
				holder.type2_viewcount.setText(vcd.getBrowseNum());
				convertView.setOnClickListener(new ClickListener(vcd));
			}
		} else {
			Holder3 holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.goodplay_item_type3, null);
				holder = new Holder3();
				holder.type3_title = (TextView) convertView
						.findViewById(R.id.type3_title);
				holder.type3_viewcount = (TextView) convertView
						.findViewById(R.id.type3_viewcount);
				holder.type3_image = (RoundImageView) convertView
						.findViewById(R.id.type3_image);
				holder.type3_title1 = (TextView) convertView
						.findViewById(R.id.type3_title1);
				holder.type3_viewcount1 = (TextView) convertView
						.findViewById(R.id.type3_viewcount1);
				holder.type3_image1 = (RoundImageView) convertView
						.findViewById(R.id.type3_image1);
				holder.goodplay_ll2 = (LinearLayout) convertView
						.findViewById(R.id.goodplay_ll2);
				convertView.setTag(holder);
			} else {
				holder = (Holder3) convertView.getTag();
			}
			// each article row shows two articles side by side
			position = subjectSize + (position - subjectSize) * 2;
			// The row index is converted to the list index of the first article in its pair; e.g.
			// with subjectSize 3, row 5 maps to items 3 + (5 - 3) * 2 = 7 and 8.
			ViewpointCustomData vcd1 = arrayList.get(position);
			holder.type3_title.setText(vcd1.getTitle());
			holder.type3_viewcount.setText(vcd1.getBrowseNum());
			ImageLoaderManager.disPlayImage(context, vcd1.getImgPath(), R.mipmap.article_holder,
					holder.type3_image);
			holder.type3_image.setOnClickListener(new ClickListener(vcd1));
			// With an odd article count the last row has no partner, so the second slot is hidden
			// with INVISIBLE, which keeps its space in the layout instead of removing it.
			if (position == arrayList.size() - 1) {
				holder.goodplay_ll2.setVisibility(View.INVISIBLE);
			} else {
				holder.goodplay_ll2.setVisibility(View.VISIBLE);
				ViewpointCustomData vcd2 = arrayList.get(position + 1);
				holder.type3_title1.setText(vcd2.getTitle());
				holder.type3_viewcount1.setText(vcd2.getBrowseNum());
				ImageLoaderManager.disPlayImage(context, vcd2.getImgPath(), R.mipmap.article_holder,
						holder.type3_image1);
				holder.type3_image1.setOnClickListener(new ClickListener(vcd2));
			}
		}
		return convertView;
	}

	public static class Holder1 {
		private TextView type1_title;
		private RoundImageView type1_imageview;
		private LinearLayout type_space;
	}

	public static class Holder2 {
		private TextView type2_title;
		private TextView type2_viewcount;
		private LinearLayout type_space;
	}

	public static class Holder3 {
		private TextView type3_title;
		private TextView type3_viewcount;
		private RoundImageView type3_image;
		private TextView type3_title1;
		private TextView type3_viewcount1;
		private RoundImageView type3_image1;
		private LinearLayout goodplay_ll2;
	}

	/**
	 * Holds the item captured when the row was bound. Each rebind of a recycled view sets a new
	 * listener, so a click opens the row's current item.
	 */
	public class ClickListener implements View.OnClickListener {
		ViewpointCustomData vcd;

		public ClickListener(ViewpointCustomData vcd) {
			this.vcd = vcd;
		}

		@Override
		public void onClick(View v) {
			// The detail screen receives a fixed title, plus the item's article id, its link
			// address and its own title as the share title.
			Intent intent = new Intent(context, ArticeDetailActivity.class);
			intent.putExtra("title", "好剧");
			intent.putExtra("articleId", vcd.getArticleId());
			intent.putExtra("linkAddress", vcd.getLinkAddress());
			intent.putExtra("sharetitle", vcd.getTitle());
			context.startActivity(intent);
		}
	}

	public ArrayList<ViewpointCustomData> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<ViewpointCustomData> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the value and does not redraw, so it must be called before setArrayList for the
	 * new row count and view types to take effect.
	 */
	public void setSubjectSize(int subjectSize) {
		this.subjectSize = subjectSize;
	}
}
