/*
 * Binds a user's collected papers to a list, showing one placeholder row when the list is empty,
 * and adds or deletes collections through network posts. getView draws each row and wires its
 * icon, which calls addCollection or deleteCollection based on the item's isCollect flag. clearAll
 * asks for confirmation and then runs deleteCollection for every item. A successful delete either
 * marks the item uncollected in place, when isLableList is set, or drops it from dataList and
 * calls removeCollectionComplete. Row taps open AnswerDetailActivity for that item, and icon taps
 * do nothing until setisMe(true) is called.
 */
package cn.drasato.ispeaking.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.view.LoadProgress;
import cn.drasato.ispeaking.utils.DensityUtil;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.HashMap;
import java.util.List;

 public class NewCollectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener  {
    private List<MeCollectionData> dataList;
    private Context context;
    private LoadProgress progressDialog;
    /**
     * Called after a successful delete removes an item from dataList; when left null the call is
     * skipped.
     */
    public RemoveCollectionComplete removeCollectionComplete;
    public interface RemoveCollectionComplete{
        void onComplete();
    }
    /**
     * When true, a successful delete keeps the item and only marks it uncollected; when false, the
     * item leaves the list.
     */
    boolean isLableList = false;
    /**
     * Icon taps on rows are ignored unless this is true.
     */
    boolean isMe = false;
    private boolean isSearch = false;

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public List<MeCollectionData> getDataList() {
        return dataList;
    }

    public void setDataList(List<MeCollectionData> dataList) {
        // Keeps the caller's list object itself, so later changes made by the caller or by
        // deleteCollection are seen on both sides.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public NewCollectionAdapter(Context context, List<MeCollectionData> dataList){
        this.dataList=dataList;
        this.context=context;
        // The cast requires the context to be an Activity; any other context makes construction
        // throw ClassCastException.
        progressDialog=new LoadProgress((Activity) context);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder layout can appear: 0 items give 1
        // row, 3 items give 3 rows.
        return dataList.size()==0? 1 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the empty placeholder and type 1 a real item; the type depends only on whether
        // the list is empty, so all positions share it.
        return dataList.size()==0?0:1;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types keeps ListView from handing a placeholder view as convertView to an
        // item row, which would have no ViewHolder tag.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position)==0){
            // The placeholder is inflated fresh on each call and ignores convertView.
            return View.inflate(context, R.layout.me_lv_empty, null);
        }else {
            final MeCollectionData collectionData=dataList.get(position);
            View view;
            final ViewHolder holder;
            // Recycled rows carry their ViewHolder as the tag, so the findViewById lookups run
            // once per inflated row.
            if(convertView==null){
                view= View.inflate(context, R.layout.lv_item_newcollection, null);
                holder=new ViewHolder();
                holder.collection_delete= (ImageView) view.findViewById(R.id.collection_delete);
                holder.collection_image= (ImageView) view.findViewById(R.id.collection_image);
                holder.collection_title= (TextView) view.findViewById(R.id.collection_title);
                holder.collection_subject= (TextView) view.findViewById(R.id.collection_subject);
                view.setTag(holder);
            }else {
                view=convertView;
                holder= (ViewHolder) view.getTag();
            }
            holder.collection_title.setText(collectionData.getName());
            //主题
            holder.collection_subject.setText("主题："+collectionData.getTheme());

            // Margins are set on every bind: 10dp left and 5dp top and bottom, converted to pixels
            // for the screen density.
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.collection_image.getLayoutParams();
            params.setMargins(DensityUtil.dip2px(context,10), DensityUtil.dip2px(context,5), 0, DensityUtil.dip2px(context,5));
            holder.collection_image.setLayoutParams(params);

            // A new listener is set on each bind so it captures this row's item and replaces the
            // one left from the row's earlier item.
            holder.collection_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isMe){
                        // An empty stored uid means no one is signed in, so the tap opens the
                        // login screen instead of posting.
                        String nickname= (String) SPUtils.get(context,"uid","");
                        if(nickname.equals("")){
                            Intent intent=new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }else{
                            // isCollect "0" means not collected, so the tap adds; any other value
                            // makes the tap delete.
                            if(collectionData.getIsCollect().equals("0")){
                                //添加
                                addCollection(collectionData,holder.collection_delete);
                            }else{
                                //删除
                                deleteCollection(collectionData,holder.collection_delete);
                            }
                        }
                    }
                }
            });

            // The icon is set from the flag on every bind, because a recycled row may still show
            // the previous item's state.
            if(collectionData.getIsCollect().equals("0")){
                holder.collection_delete.setImageResource(R.mipmap.nocollection_bg);
            }else{
                holder.collection_delete.setImageResource(R.mipmap.collection_bg);
            }
            ImageLoaderManager.disPlayImage(context,collectionData.getPAPER_PIC_PATH(),R.mipmap.answer_image_holer,holder.collection_image);
            return view;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is the position from getItemId; ListView reports -1 for header and footer rows, so
        // those rows and taps on the empty placeholder start nothing.
        if(id>=0 && dataList.size()!=0){
            Intent intent=new Intent(context, AnswerDetailActivity.class);
            intent.putExtra("tid",dataList.get((int)id).getTeacherId());
                intent.putExtra("pid",dataList.get((int)id).getPAPER_ID());
                intent.putExtra("name",dataList.get((int)id).getName());
                context.startActivity(intent);
        }

    }



    public void setIsLableList(boolean isLableList) {
        this.isLableList = isLableList;
    }

    public void setisMe(boolean isMe) {
        this.isMe = isMe;
    }

    static  class  ViewHolder{
        private ImageView collection_image;
        private ImageView collection_delete;
        public TextView collection_title;
        public TextView collection_subject;
    }

    /**
     * With items present, a confirm dialog titled with the stored nickname appears; with none,
     * only a toast is shown.
     */
    public void clearAll(){
        if(dataList!=null&&dataList.size()>0){
            android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(context);
            String nickName= (String) SPUtils.get(context,"nickname","");
            builder.setTitle(nickName+"同学："+"您确定要清空全部收藏的数据内容？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //做删除动作
                    for (int i = 0; i <dataList.size() ; i++) {
                          // Each item gets its own delete request with no icon to update; results
                          // arrive later through each request's callback.
                          MeCollectionData data=dataList.get(i);
                          deleteCollection(data,null);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else{
            XTosat.show(context,"暂无收藏",0);
        }
    }

    /**
     * Empties the shared list itself, so whoever owns that list sees it empty too.
     */
    public void clearDatas(){
        dataList.clear();
        notifyDataSetChanged();
    }



    public void setType(String type) {
        this.Ttype = type;
    }
    private String Ttype;

    /**
     * Posts a delete for the item's paper id, using the item's uid when it has one and the
     * signed-in uid otherwise. imageView may be null, as it is when clearAll calls this.
     */
    public void deleteCollection(final MeCollectionData collectionData, final ImageView imageView){
        HashMap<String,String> parems=new HashMap<>();
        parems.put("Type","4");
        if(collectionData.getUid()==null){
            parems.put("uid", (String) SPUtils.get(context,"uid",""));
        }else{
            parems.put("uid", collectionData.getUid());
        }
        parems.put("pid",collectionData.getPAPER_ID());
        // The progress dialog is shown when the request starts and closed when it stops; a failure
        // changes nothing, so the list and icon stay as they were.
        NetDataManager.getInStance().postData(context, UrlConfig.deleteCollectById, parems, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progressDialog.show();
            }

            @Override
            public void requestStop() {
                progressDialog.close();
            }

            @Override
            public void requestStringSuccess(String string) {
                if(GsonUtils.isSuccess(string)){
                    if(isLableList){
                        collectionData.setIsCollect("0");
                        if(imageView!=null){
                            imageView.setImageResource(R.mipmap.nocollection_bg);
                        }
                    }else{
                        // The item is looked up in the list rather than removed by position, since
                        // rows may have moved while the request was pending.
                        dataList.remove(collectionData);
                        notifyDataSetChanged();
                        if(removeCollectionComplete!=null){
                            removeCollectionComplete.onComplete();
                        }
                    }

                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });
    }
    /**
     * Posts an add for the item's paper id under the signed-in uid; the only caller is the icon
     * tap, which has already checked that the uid is not empty.
     */
    private void addCollection(final MeCollectionData collectionData, final ImageView collection_delete) {
        HashMap<String,String> paems=new HashMap<>();
        paems.put("Type","4");
        paems.put("uid", (String) SPUtils.get(context,"uid",""));
        paems.put("pid",collectionData.getPAPER_ID());
        NetDataManager.getInStance().postData(context, UrlConfig.addCollect, paems, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {
                progressDialog.show();
            }

            @Override
            public void requestStop() {
                progressDialog.close();
            }

            @Override
            public void requestStringSuccess(String string) {
                if(GsonUtils.isSuccess(string)){
                    // On success the flag becomes "1" and the tapped icon switches to the
                    // collected image; a failure leaves both unchanged.
                    notifyDataSetChanged();
                    collectionData.setIsCollect("1");
                    collection_delete.setImageResource(R.mipmap.collection_bg);
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }
        });
    }
}
