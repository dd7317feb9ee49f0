/*
 * Adapts a list of parts for a ListView. Each row shows a "PART n" or "TASK n" label above a
 * horizontal RecyclerView whose nested HighFreItemAdapter lists that part's items. Nested adapters
 * are cached by row position, so a row keeps its palette and adapter state when its view is
 * recycled. Each position takes its colour palette from clors.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.HighFreListData;
import cn.drasato.ispeaking.utils.Lg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IeltsItemOneListAdapter extends BaseAdapter {
    List<List<HighFreListData.HighFre>> parts;
    private Context context;
    private int type;


    /**
     * The three palettes hold the same 30 entries. colorArray1 is colorArray0 rotated by 10 and
     * colorArray2 is rotated by 20, so neighbouring rows start on different colours.
     */
    private String[] colorArray0 = {
            "249,115,184","255,216,133","251,175,93","108,198,244",
            "244,99,88","120,216,213","175,174,167","166,202,96","163,112,137","159,158,255",
            "75,79,83","171,137,111","66,109,167","237,146,130","121,189,154",
           "243,177,195","255,231,191","251,126,93","151,181,197","235,125,124",
            "198,223,194","223,162,81","225,229,114","195,117,156","188,161,196",
           "70,181,196","153,135,122","71,116,142","229,172,163","115,145,130"
    };

    private String[] colorArray1 = {
            "75,79,83","171,137,111","66,109,167","237,146,130","121,189,154",
            "243,177,195","255,231,191","251,126,93","151,181,197","235,125,124",
            "198,223,194","223,162,81","225,229,114","195,117,156","188,161,196",
            "70,181,196","153,135,122","71,116,142","229,172,163","115,145,130",

            "249,115,184","255,216,133","251,175,93","108,198,244",
            "244,99,88","120,216,213","175,174,167","166,202,96","163,112,137","159,158,255"
    };

    private String[] colorArray2 = {
            "198,223,194","223,162,81","225,229,114","195,117,156","188,161,196",
            "70,181,196","153,135,122","71,116,142","229,172,163","115,145,130",

            "249,115,184","255,216,133","251,175,93","108,198,244",
            "244,99,88","120,216,213","175,174,167","166,202,96","163,112,137","159,158,255",

             "75,79,83","171,137,111","66,109,167","237,146,130","121,189,154",
            "243,177,195","255,231,191","251,126,93","151,181,197","235,125,124"

    };

    /**
     * Indexed by row position and holding three palettes, so getView needs fewer than four parts.
     * A position of 3 or more makes clors.get throw.
     */
    private ArrayList<String[]> clors ;


    /**
     * Caches the nested adapter per position, so a row keeps its adapter and palette across
     * getView calls. Later calls swap in the data and attach the cached adapter to the row view.
     */
    private HashMap<Integer ,HighFreItemAdapter> adapterHashMap = new HashMap<>();
    public IeltsItemOneListAdapter(List<List<HighFreListData.HighFre>> parts,Context context) {
        this.parts = parts;
        this.context = context;
        clors = new ArrayList<>();
        clors.add(colorArray0);
        clors.add(colorArray1);
        clors.add(colorArray2);
    }

    @Override
    public int getCount() {
        // parts must be non-null, and its size is the row count.
        return parts.size();
    }

    @Override
    public Object getItem(int position) {
        return parts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<HighFreListData.HighFre> onPart =  parts.get(position);
        ViewHolder holder;
        if (convertView==null){
            convertView = View.inflate(context, R.layout.ielts_item1_lv_item,null);
            holder = new ViewHolder();
            holder.part_recycleview = (CustomerRecycleView) convertView.findViewById(R.id.part_recycleview);
            holder.part = (TextView) convertView.findViewById(R.id.part);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The first time a position is seen, a nested adapter is created with the current type,
        // the data and the palette, then cached. The type is copied only at this point, so setType
        // must be called before the first getView. Later type changes do not reach adapters that
        // are already cached.
        HighFreItemAdapter mAdapter = adapterHashMap.get(position);
        if (mAdapter==null){
            holder.part_recycleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            HighFreItemAdapter mAdapter1 = new HighFreItemAdapter(context);
            adapterHashMap.put(position,mAdapter1);
            mAdapter1.setType(type);
            mAdapter1.setDatats(onPart);
            mAdapter1.setColorArray(clors.get(position));
            holder.part_recycleview.setAdapter(mAdapter1);
        }else {
            mAdapter.setDatats(onPart);
            // A recycled row view may belong to another position, so the layout manager is added
            // if missing and the cached adapter is attached again if it differs.
            if (holder.part_recycleview.getLayoutManager()==null){
                holder.part_recycleview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            }
            if (holder.part_recycleview.getAdapter()!=mAdapter){
                holder.part_recycleview.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Only types 4 and 6 set the label. Any other type leaves the text from the layout or from
        // a recycled row.
        if (type==4){
            holder.part.setText("PART "+(position+1));
        }else if (type==6){
            holder.part.setText("TASK "+(position+1));
        }

        return convertView;

    }
    public void setType(int type) {
        this.type = type;
     }
    static class ViewHolder {
        public TextView part;
        public CustomerRecycleView part_recycleview;
     }


    /**
     * Logs and then triggers getView for the visible rows, which pushes each part's current list
     * into its cached nested adapter.
     */
    public void refresh(){
        Lg.i("------refresh","refresh-------");
        this.notifyDataSetChanged();
     }

}
