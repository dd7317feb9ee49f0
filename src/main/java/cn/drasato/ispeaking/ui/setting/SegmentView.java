/*
 * A horizontal segmented control of up to three equally weighted text tabs: tapping an unselected
 * tab selects it, deselects the others and reports the tab's fixed index (0, 1 or 2) to one
 * registered listener. init builds the tabs and wires their click handlers once. setIsMe later
 * switches between a two-tab layout (indices 0 and 1) and a three-tab layout that puts index 2
 * first and selects it. Selection lives in each TextView's selected flag, which the shared text
 * color selector and the background drawables read.
 */
package cn.drasato.ispeaking.ui.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;

public class SegmentView extends LinearLayout {
	private onSegmentViewClickListener listener;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	/**
	 * Chooses between the two layouts. It is still false while init runs from either constructor,
	 * so the two-tab form is always built first until setIsMe is called.
	 */
	private boolean me;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SegmentView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundResource(android.R.color.transparent);
		textView1 = new TextView(getContext());
		textView2 = new TextView(getContext());
		textView3 = new TextView(getContext());
		// Width 0 with weight 1 splits the row evenly among whichever tabs are added, and the
		// height is 30dp converted to pixels; one params object is shared by all three tabs.
		LayoutParams layoutParams = new LayoutParams(0, dp2Px(getContext(), 30),
				1);
		textView1.setLayoutParams(layoutParams);
		textView2.setLayoutParams(layoutParams);
		textView3.setLayoutParams(layoutParams);
		if (me) {
			textView1.setText("我的关注");
			textView2.setText("我的粉丝");
		} else {
			textView1.setText("TA的好友");
			textView2.setText("TA的粉丝");
		}

		textView3.setText("推荐老师");

		// One ColorStateList from XML drives all tabs, so text color follows each tab's selected
		// state; if loading or parsing throws, the exception is swallowed and the tabs keep their
		// default text color.
		XmlResourceParser xrp = getResources()
				.getXml(R.xml.seg_text_color_selector);
		try {
			ColorStateList csl = ColorStateList.createFromXml(getResources(),
					xrp);
			textView1.setTextColor(csl);
			textView2.setTextColor(csl);
			textView3.setTextColor(csl);
		} catch (Exception e) {
		}
		textView1.setGravity(Gravity.CENTER);
		textView2.setGravity(Gravity.CENTER);
		textView3.setGravity(Gravity.CENTER);
		setSegmentTextSize(14);
		if (me) {
			textView3.setBackgroundResource(R.drawable.seg_left);
			textView1.setBackgroundResource(R.drawable.seg_normal);
			textView2.setBackgroundResource(R.drawable.seg_right);
			textView3.setSelected(true);
			// Clearing the children first means the row holds exactly the tabs of the chosen
			// layout, in left-to-right order.
			removeAllViews();
			addView(textView3);
			addView(textView1);
			addView(textView2);
		} else {
			textView1.setBackgroundResource(R.drawable.seg_left);
			textView2.setBackgroundResource(R.drawable.seg_right);
			textView1.setSelected(true);
			removeAllViews();
			addView(textView1);
			addView(textView2);
		}
		invalidate();

		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the tab that is already selected does nothing and does not notify the
				// listener; the other two handlers follow the same pattern with their own index.
				if (!textView1.isSelected()) {
					textView1.setSelected(true);
					textView2.setSelected(false);
					textView3.setSelected(false);
					if (listener != null) {

						listener.onSegmentViewClick(textView1, 0);

					}
				}
			}
		});

		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textView2.isSelected()) {
					textView2.setSelected(true);
					textView1.setSelected(false);
					textView3.setSelected(false);
					if (listener != null) {

						listener.onSegmentViewClick(textView2, 1);

					}
				}
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!textView3.isSelected()) {
					textView3.setSelected(true);
					textView1.setSelected(false);
					textView2.setSelected(false);
					if (listener != null) {

						listener.onSegmentViewClick(textView3, 2);

					}
				}
			}
		});
	}

	/**
	 * The size is in dp (COMPLEX_UNIT_DIP), so 14 renders as more pixels on denser screens; init
	 * applies 14 before any caller can change it.
	 */
	public void setSegmentTextSize(int dp) {
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	private static int dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 30dp at density 1.5 gives
		// (int)(45.5) = 45.
		return (int) (dp * scale + 0.5f);
	}

	public void setOnSegmentViewClickListener(
			onSegmentViewClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The index passed is fixed per tab, not its place in the row, so in the three-tab layout the
	 * leftmost tab reports 2 and the middle one 0.
	 */
	public static abstract interface onSegmentViewClickListener {
		public abstract void onSegmentViewClick(View view, int position);

	}

	/**
	 * Positions outside 0 to 2 leave every label unchanged.
	 */
	public void setSegmentText(CharSequence text, int position) {
		if (position == 0) {
			textView1.setText(text);
		}
		if (position == 1) {
			textView2.setText(text);
		}
		if (position == 2) {
			textView3.setText(text);
		}

	}

	/**
	 * Rebuilds labels, backgrounds, selection and child order directly, without firing the
	 * listener; in the three-tab form textView1 takes the plain middle background because it sits
	 * between the left and right ends.
	 */
	public void setIsMe(boolean me) {
		this.me = me;
		if (me) {
			textView1.setText("我的关注");
			textView2.setText("我的粉丝");
		} else {
			textView1.setText("TA的好友");
			textView2.setText("TA的粉丝");
		}
		if (me) {
			textView3.setBackgroundResource(R.drawable.seg_left);
			textView1.setBackgroundResource(R.drawable.seg_normal);
			textView2.setBackgroundResource(R.drawable.seg_right);
			textView3.setSelected(true);
			textView2.setSelected(false);
			textView1.setSelected(false);
			removeAllViews();
			addView(textView3);
			addView(textView1);
			addView(textView2);
		} else {
			textView1.setBackgroundResource(R.drawable.seg_left);
			textView2.setBackgroundResource(R.drawable.seg_right);
			textView1.setSelected(true);
			textView2.setSelected(false);
			removeAllViews();
			addView(textView1);
			addView(textView2);
		}
	}

}
