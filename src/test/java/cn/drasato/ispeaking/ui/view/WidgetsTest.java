/*
 * Tests the custom widgets in a bare activity, each wired as the app's screens wire it, with
 * native graphics so that drawn pixels can be read. Callbacks append to the shared calls list, and
 * the tests compare its order. idle() drains the main looper for 2 s of fake time, while animate()
 * steps it task by task for the pull-to-refresh scroller. The tests cover the refresh header's
 * pull states, the auto-loading list's next-page requests, LoopViewPager wrapping by swipe and by
 * key with CircleIndicator following, the tab strip's titles and selection, and the drawing of the
 * round image and ring.
 */
package cn.drasato.ispeaking.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.drasato.ispeaking.AppTestRunner;
import cn.drasato.ispeaking.R;
import cn.teltetra.autoload.AutoLoadListView;
import cn.teltetra.autoload.LoadingFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list and paging widgets of the app's screens: pull-to-refresh, load-more, looping banner, tabs, round views. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private Activity activity;
    /**
     * Callback names in the order they fired. JUnit makes a new instance for each test, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // A plain activity is enough as the host; each test sets its own content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every main-looper task due within the next 2 s of fake time, which covers layout
        // passes and posted callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs 2 s of animation in 5 ms steps: ptr's scroller re-posts itself at once, so idle() would not return. */
    private static void animate() {
        // 400 steps of 5 ms make 2 s. SystemClock.sleep advances Robolectric's clock, so the
        // scroller sees time pass between the frames it runs.
        for (int i = 0; i < 400; i++) {
            SystemClock.sleep(5);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private static int resId(ImageView view) {
        // Names the resource that the view's drawable was created from, which tells the header's
        // before and after images apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A list screen (layout of MorePostActivity) wired as the screens wire it; the header follows a pull. */
    @Test
    public void refreshHeadFollowsPull() {
        activity.setContentView(R.layout.activity_more_post);
        final PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) activity.findViewById(R.id.swipe_container);
        ptr.disableWhenHorizontalMove(true);
        RefreshHeadView header = new RefreshHeadView(activity);
        ptr.setHeaderView(header);
        // The RefreshHeadView is both the header view and a UI handler, so it receives the pull
        // position and each state change.
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                calls.add("refresh");
            }
        });
        // Lets the first layout happen, so ptr has its size before the touches.
        idle();
        ImageView image = (ImageView) header.findViewById(R.id.refresh_headview);
        long t = SystemClock.uptimeMillis();
        // Touches run down the horizontal middle. The pull goes straight down from y=10 to y=400
        // in 20 px moves, 20 moves in all, far enough for the header to swap to its release image.
        float x = ptr.getWidth() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        assertEquals(R.drawable.refresh_headview_after, resId(image));
        // Releasing starts the refresh: the scroller animates, onRefreshBegin fires once, and the
        // header's GIF runs. refreshComplete then scrolls back, and the header returns to its
        // before image.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        animate();
        assertEquals(Arrays.asList("refresh"), calls);
        assertTrue(((GifDrawable) image.getDrawable()).isRunning());
        ptr.refreshComplete();
        animate();
        assertEquals(R.drawable.refresh_headview_before, resId(image));
    }

    /** Reaching the last row asks once for the next page; TheEnd says so and asks no more. */
    @Test
    public void autoLoadListAsksForNextPage() {
        activity.setContentView(R.layout.activity_more_post);
        AutoLoadListView list = (AutoLoadListView) activity.findViewById(R.id.bottom_load_more);
        final List<String> rows = new ArrayList<>();
        // With 30 rows the end of the list is not reached at first, as the empty calls list after
        // idle confirms.
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows);
        list.setDivider(null);
        list.setAdapter(adapter);
        // getCount() counts header and footer views, so getCount()-1 is the list's last position.
        // The footer's text view is found through the list.
        list.addHeaderView(new TextView(activity));
        list.setOnLoadNextListener(() -> calls.add("next"));
        idle();
        assertTrue(calls.isEmpty());
        TextView footer = (TextView) list.findViewById(R.id.tv);

        // Scrolling to the end asks once for the next page, and the footer shows the loading text.
        // A second scroll while loading asks for nothing more.
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(Arrays.asList("next"), calls);
        assertEquals("正在加载...", footer.getText().toString());
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(1, calls.size());

        // A new row is added and the state is set to TheEnd. The list grows, but the footer states
        // the end and no request goes out.
        rows.add("row 30");
        adapter.notifyDataSetChanged();
        list.setState(LoadingFooter.State.TheEnd);
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(1, calls.size());
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("没有更多了", footer.getText().toString());

        // Back in the Idle state, the test scrolls to the top and then to the end again, and a
        // second request follows.
        list.setState(LoadingFooter.State.Idle);
        list.setSelection(0);
        idle();
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(2, calls.size());
    }

    /**
     * A minimal adapter with one TextView per title. Each view serves as its own page key, and
     * each title is also the page title.
     */
    private static PagerAdapter pages(final String... titles) {
        return new PagerAdapter() {
            public int getCount() { return titles.length; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
            public CharSequence getPageTitle(int position) { return titles[position]; }
        };
    }

    /** Index of the dot drawn opaque (the current page). */
    private static int litDot(CircleIndicator indicator, int count) {
        // Draws the indicator into a bitmap and samples the middle row at each dot's centre. Dots
        // are taken as 3 dp in radius with 8 dp gaps, centred as one row. With density 1 and three
        // dots on 300 px, the step is 14, the row is 3*14-8 = 34 px wide, and the centres are 136,
        // 150 and 164. The method returns -1 when no dot is fully opaque.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float d = indicator.getResources().getDisplayMetrics().density, r = 3 * d, step = 2 * r + 8 * d;
        float x0 = (indicator.getWidth() - (count * step - 8 * d)) / 2 + r;
        for (int i = 0; i < count; i++) {
            if (Color.alpha(bitmap.getPixel(Math.round(x0 + i * step), indicator.getHeight() / 2)) == 255) {
                return i;
            }
        }
        return -1;
    }

    /** The banner: swiping back from the first page shows the last, the dots follow, the auto-scroll wraps forward. */
    @Test
    public void loopViewPagerWrapsAndIndicatorFollows() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LoopViewPager pager = new LoopViewPager(activity);
        CircleIndicator indicator = new CircleIndicator(activity);
        // Fixed sizes give the pager and the indicator real widths that don't depend on the
        // screen.
        root.addView(pager, new LinearLayout.LayoutParams(300, 150));
        root.addView(indicator, new LinearLayout.LayoutParams(300, 20));
        activity.setContentView(root);
        pager.setAdapter(pages("a", "b", "c"));
        indicator.setViewPager(pager);
        // Records each selected page, so the order of selection events can be checked.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { calls.add("page " + position); }
        });
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, litDot(indicator, 3));

        // A fake drag of 200 px to the right, two thirds of the 300 px page, moves back from page
        // 0. The pager wraps to the last page, 2, and the lit dot follows.
        pager.beginFakeDrag();
        pager.fakeDragBy(200);
        pager.endFakeDrag();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, litDot(indicator, 3));

        // Mirrors an auto-scroll step. From the last page, cur becomes -1 so the next item is 0:
        // here 2 becomes -1 and setCurrentItem(0) runs.
        int cur = pager.getCurrentItem();
        cur = cur == pager.getAdapter().getCount() - 1 ? -1 : cur;
        pager.setCurrentItem(cur + 1);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, litDot(indicator, 3));
        // One selection event per move: 2 from the drag, then 0 from the wrap.
        assertEquals(Arrays.asList("page 2", "page 0"), calls);
    }

    /** The banner paged with the D-pad: each press moves one page, past the last comes the first. */
    @Test
    public void loopViewPagerPagesByKey() {
        LoopViewPager pager = new LoopViewPager(activity);
        activity.setContentView(pager, new ViewGroup.LayoutParams(300, 150));
        pager.setAdapter(pages("a", "b", "c"));
        idle();
        // D-pad right from page 0 visits 1, then 2, then wraps to 0.
        for (int expected : new int[]{1, 2, 0}) {
            pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            idle();
            assertEquals(expected, pager.getCurrentItem());
        }
    }

    /** Tabs show the adapter's titles, a tap selects the page, and notifyDataSetChanged re-reads the titles. */
    @Test
    public void tabStripFollowsPagerAndTitles() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PartPagerSlidingTabStrip tabs = new PartPagerSlidingTabStrip(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        root.addView(tabs, new LinearLayout.LayoutParams(300, 48));
        root.addView(pager, new LinearLayout.LayoutParams(300, 150));
        activity.setContentView(root);
        // The titles array stays mutable. The wrapping adapter reads titles from it while pages()
        // supplies the page views, so changing titles[0] later shows whether the strip re-reads
        // titles.
        final String[] titles = {"Part 1", "Part 2"};
        PagerAdapter adapter = new PagerAdapter() {
            PagerAdapter inner = pages("1", "2");
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { return inner.instantiateItem(c, p); }
            public void destroyItem(ViewGroup c, int p, Object o) { inner.destroyItem(c, p, o); }
            public CharSequence getPageTitle(int p) { return titles[p]; }
        };
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        idle();
        // The strip's first child holds one TextView per tab, in page order.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("Part 2", ((TextView) strip.getChildAt(1)).getText().toString());
        // Tapping the second tab selects page 1 and colours that tab with tabtv_color_selected.
        strip.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.tabtv_color_selected),
                ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        titles[0] = "雅思 Part 1";
        // notifyDataSetChanged rebuilds the tab texts from getPageTitle and picks up the changed
        // first title.
        tabs.notifyDataSetChanged();
        assertEquals("雅思 Part 1", ((TextView) strip.getChildAt(0)).getText().toString());
    }

    private static Bitmap draw(View view, int size) {
        // Measures and lays out the view at exactly size by size pixels, then renders it into a
        // new ARGB bitmap, so no parent or window is needed.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The avatar is cut round whatever drawable Glide hands it; the ring shows half of a default max of 100. */
    @Test
    public void roundViewsDraw() {
        RoundImageView avatar = new RoundImageView(activity);
        avatar.setScaleType(ImageView.ScaleType.FIT_XY);
        Drawable red = new ColorDrawable(Color.RED);
        // A TransitionDrawable, as handed over in a crossfade, still has to be drawn round. On a
        // 40 px view the centre pixel is red, and the corner pixel at (1,1), outside the circle,
        // stays transparent.
        TransitionDrawable fade = new TransitionDrawable(new Drawable[]{red, red});
        avatar.setImageDrawable(fade);
        Bitmap round = draw(avatar, 40);
        assertEquals(Color.RED, round.getPixel(20, 20));
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));

        RoundProgressBar ring = new RoundProgressBar(activity);
        // At 50 of the default maximum of 100, the ring's right and left edges at mid-height are
        // both drawn, but in different colours: one lies under the progress arc and one does not.
        ring.setProgress(50);
        Bitmap bar = draw(ring, 40);
        int rightEdge = bar.getPixel(38, 20), leftEdge = bar.getPixel(1, 20);
        assertTrue(rightEdge != leftEdge && Color.alpha(leftEdge) > 0 && Color.alpha(rightEdge) > 0);
    }
}
