/*
 * Region picker screen. It requests the region list from the network on creation, sorts it with
 * PlaceComparator, hands it to PlaceAdapter and builds a header of "hot" region chips. The side
 * letter bar scrolls the list to the first entry of the touched letter's section. The search box
 * re-filters and re-sorts the list on every edit. Tapping a hot chip stores its id and name in
 * ConstantConfig's static fields and removes this activity through XActivityManager.
 */
package cn.drasato.ispeaking.ui.square;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.ChoicePlaceData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.XActivityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChoicePlaceActivity extends BaseActivity {

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PlaceComparator pinyinComparator;

    /**
     * Stays null until the request succeeds, and filterData ignores input until then.
     */
    private List<ChoicePlaceData.Place> SourceDateList;


    private ListView sortListView;
    private PlaceAdapter adapter;
    private ClearEditText mClearEditText;

    /**
     * 右侧的字母索引栏
     */
    private PlaceSideBar sideBar;
    private TextView dialog;

    View choice_place_lv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_place);
        super.onCreate(savedInstanceState);

        // Asynchronous: the callbacks below use adapter, pinyinComparator and
        // choice_place_lv_head, which initViews creates.
        getLocationInfo();
    }

    @Override
    public void initViews() {
        super.initViews();
       
        super.initTitleView(R.mipmap.toolbar_back,"选择地区", 0, null);
        choice_place_lv_head = View.inflate(this, R.layout.choice_place_lv_head, null);


        pinyinComparator = new PlaceComparator();

        sideBar = (PlaceSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new PlaceSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The letter is lowercased before the section lookup; -1 means no entry starts
                // with it.
                int position = adapter.getPositionForSection(s.toLowerCase().charAt(0));
                if (position != -1) {
                    // The header count is added because addHeaderView shifts adapter positions by
                    // the number of headers.
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        adapter = new PlaceAdapter(this);
        sortListView.setAdapter(adapter);
        sortListView.addHeaderView(choice_place_lv_head);

        // The adapter handles row taps itself.
        sortListView.setOnItemClickListener(adapter);


        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including deletions back to empty, which restore the
                // full list.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void getLocationInfo(){
        HashMap<String,String> parameters = new HashMap<String, String>();
        NetDataManager.getInStance().getData(this, UrlConfig.locationChoice, parameters,true,false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String string) {
                // Only a successful response is handled; requestFaile leaves the screen empty.
                if(GsonUtils.isSuccess(string)){
                    ChoicePlaceData placeData = GsonUtils.getEntity(string,ChoicePlaceData.class);
                    SourceDateList = placeData.getResult();
                    //根据a-z进行排序源数据
                    Collections.sort(SourceDateList, pinyinComparator);
                    // The adapter shares this same list instance.
                    adapter.setList(SourceDateList);
                    setInfo(SourceDateList);
                }
            }

            @Override
            public void requestFaile(int HttpCode, String ErrorMessage) {

            }

            @Override
            public void requestStart() {
                progress.show();
            }

            @Override
            public void requestStop() {
                progress.close();
            }
        });
    }

    /**
     * Keeps only places whose IS_HOT is "1", skipping null values, in the already-sorted order,
     * and appends one clickable chip per hot place to the FlowLayout. Chips are appended without
     * clearing, so each successful load adds another set.
     */
    private void setInfo(List<ChoicePlaceData.Place> sourceDateList) {

        FlowLayout hot_place = (FlowLayout) choice_place_lv_head.findViewById(R.id.hot_place);
        List<ChoicePlaceData.Place> hotPlaces = new ArrayList<ChoicePlaceData.Place>();
        for (int i = 0; i < sourceDateList.size(); i++) {
            ChoicePlaceData.Place palce = sourceDateList.get(i);
            if(palce.getIS_HOT()!=null){
                if(palce.getIS_HOT().equals("1")){
                    hotPlaces.add(palce);
                }
            }
        }
        for (int j = 0; j < hotPlaces.size(); j++) {
            final ChoicePlaceData.Place palce = hotPlaces.get(j);
            TextView Tplace = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values, not dp.
            params.setMargins(10, 5, 10, 5);
            Tplace.setLayoutParams(params);
            Tplace.setPadding(20, 5, 20, 5);
            Tplace.setGravity(Gravity.CENTER);
            Tplace.setText(palce.getNAME());
            Tplace.setTextColor(getResources().getColor(R.color.ed_color));
            Tplace.setBackgroundResource(R.drawable.hot_place_bg);
            hot_place.addView(Tplace);

            Tplace.setClickable(true);
            Tplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is passed on through static fields rather than an activity
                    // result; the screen then closes through the activity manager.
                    ConstantConfig.cid = palce.getID();
                    ConstantConfig.place = palce.getNAME();
                    XActivityManager.getInstance().removeActivity(ChoicePlaceActivity.this);
                }
            });

        }
        
        
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Until the list view exists and data has loaded, filtering does nothing.
        if (sortListView != null && SourceDateList != null) {
            List<ChoicePlaceData.Place> filterDateList = new ArrayList<>();

            if (TextUtils.isEmpty(filterStr)) {
                // An empty query reuses SourceDateList itself, so the sort below reorders the
                // source list in place; it is already sorted, so the order stays the same.
                filterDateList = SourceDateList;
            } else {
                filterDateList.clear();
                for (ChoicePlaceData.Place sortModel : SourceDateList) {
                    String name = sortModel.getNAME();
                    String nameSpell = sortModel.getNAME_SPELL();
                    String nameIndex = sortModel.getHEAD_CHARACTER();
                    // Case-sensitive substring match against the name, its spelling and its head
                    // character; a null field on any place would throw here.
                    if (name.contains(filterStr) || nameSpell.contains(filterStr) || nameIndex.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }

            // 根据a-z进行排序
            Collections.sort(filterDateList, pinyinComparator);
            // The adapter receives the filtered and re-sorted list.
            adapter.updateListView(filterDateList);
        }

    }



}
