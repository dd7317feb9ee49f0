/*
 * Backs a list of collected papers. getView binds each MeCollectionData row and shows or hides the
 * collect, download, type and answered icons from three flags (isLableList, isMe, isSearch) and
 * the type string set through setType. Tapping the collect icon calls addCollection or
 * deleteCollection, which post to the server and, on success, update the item's isCollect value
 * and its icon. Outside label-list mode a successful delete also removes the item and notifies
 * removeCollectionComplete. onItemClick opens AnswerDetailActivity for the tapped paper, and in
 * label-list mode setType must be called before rows are bound, because getView then reads Ttype.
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
import android.widget.TextView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.login.LoginActivity;
import cn.drasato.ispeaking.ui.view.LoadProgress;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the list adapter and the item click listener, so the owner must also register it
 * with the list's setOnItemClickListener for taps to open details.
 */
public class MeCollectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * When true, rows may show the part icon and the download marker, and a delete keeps the row
     * but marks it uncollected.
     */
    boolean isLableList = false;
    /**
     * Read only when isLableList is false, where it decides whether the collect icon is visible.
     */
    boolean isMe = false;
    private List<MeCollectionData> dataList;
    private Context context;
    /**
     * Compared with "2" only in label-list mode; any other value hides the part icon.
     */
    private String Ttype;
    /**
     * One progress view shared by every request: shown at requestStart and closed at requestStop.
     */
    private LoadProgress progressDialog;
    /**
     * In search mode the download marker stays hidden and the answered marker depends on examSum.
     */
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

    /**
     * Keeps the given list reference instead of copying it, so later changes the caller makes to
     * that list show up after the next redraw.
     */
    public void setDataList(List<MeCollectionData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public MeCollectionAdapter(Context context, List<MeCollectionData> dataList) {
        this.dataList = dataList;
        this.context = context;
        // The context is cast to Activity, so a non-Activity context fails here with
        // ClassCastException.
        progressDialog = new LoadProgress((Activity) context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which lets onItemClick use the id directly as an index into
        // dataList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MeCollectionData collectionData = dataList.get(position);
        ViewHolder holder;
        // Inflates a row only when there is nothing to recycle, and otherwise reuses the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_collection, null);
            holder = new ViewHolder();
            holder.collection_download = (ImageView) convertView.findViewById(R.id.collection_download);
            holder.collection_delete = (ImageView) convertView.findViewById(R.id.collection_delete);
            holder.type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
            holder.collection_title = (TextView) convertView.findViewById(R.id.collection_title);
            holder.collection_subject = (TextView) convertView.findViewById(R.id.collection_subject);
            holder.has_answered = (ImageView) convertView.findViewById(R.id.has_answered);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.collection_title.setText(collectionData.getName());
        holder.collection_subject.setText("主题：" + collectionData.getTheme());
        // Exactly one of three layouts applies: not a label list, a label list of type "2", or any
        // other label list.
        if (!isLableList) {
            holder.type_icon.setVisibility(View.GONE);
            if (isMe) {
                holder.collection_delete.setVisibility(View.VISIBLE);
            } else {
                holder.collection_delete.setVisibility(View.GONE);
            }
        } else if (Ttype.equals("2")) {
            holder.type_icon.setVisibility(View.VISIBLE);
            String type = collectionData.getSPEAKTYPE();
            // SPEAKTYPE "1", "2" or "3" selects the matching part icon.
            if (type.equals("1")) {
                holder.type_icon.setImageResource(R.mipmap.part_1);
            } else if (type.equals("2")) {
                holder.type_icon.setImageResource(R.mipmap.part_2);
            } else if (type.equals("3")) {
                holder.type_icon.setImageResource(R.mipmap.part_3);
            }
        } else {
            holder.type_icon.setVisibility(View.GONE);
        }
        // A final copy, so the anonymous listener below can reach the holder.
        final ViewHolder finalHolder = holder;
        // The listener is set again on every bind, so a recycled row acts on its current item and
        // not on the one it showed before.
        holder.collection_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = (String) SPUtils.get(context, "uid", "");
                // An empty stored uid counts as logged out, so the tap opens the login screen and
                // sends no request.
                if (uid.equals("")) {
                    Intent lintent = new Intent(context, LoginActivity.class);
                    context.startActivity(lintent);
                } else {
                    if (collectionData.getIsCollect().equals("0")) {
                        addCollection(collectionData, finalHolder.collection_delete);
                    } else {
                        deleteCollection(collectionData, finalHolder.collection_delete);
                    }
                }
            }
        });
        // Icon state follows isCollect: "0" means uncollected and any other value means collected.
        if (collectionData.getIsCollect().equals("0")) {
            holder.collection_delete.setImageResource(R.mipmap.nocollection_bg);
        } else {
            holder.collection_delete.setImageResource(R.mipmap.collection_bg);
        }
        // Example: in label-list mode, an item whose zip is already downloaded shows the marker,
        // but only when not searching; when the zip is missing the marker is hidden.
        if (isLableList) {
            boolean downloadStates = FileUtils.ifHasDownload(collectionData.getPaperzip());
            if (downloadStates) {
                if (isSearch) {
                    holder.collection_download.setVisibility(View.GONE);
                } else {
                    holder.collection_download.setVisibility(View.VISIBLE);
                }
            } else {
                holder.collection_download.setVisibility(View.GONE);
            }
        }
        if (isSearch) {
            // Example: examSum 3 shows the answered marker and examSum 0 hides it, and outside
            // search mode it is always hidden.
            if (collectionData.getExamSum() > 0) {
                holder.has_answered.setVisibility(View.VISIBLE);
            } else {
                holder.has_answered.setVisibility(View.GONE);
            }
        } else {
            holder.has_answered.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns without action for a negative id (such as a header) or an empty list, because
        // the id is used as an index.
        if ((id < 0) || (dataList.size() == 0)) {
            return;
        }
        Intent detailIntent = new Intent(context, AnswerDetailActivity.class);
        detailIntent.putExtra("tid", dataList.get((int) id).getTeacherId());
        detailIntent.putExtra("pid", dataList.get((int) id).getPAPER_ID());
        detailIntent.putExtra("name", dataList.get((int) id).getName());
        context.startActivity(detailIntent);
    }

    public void setIsLableList(boolean isLableList) {
        this.isLableList = isLableList;
    }

    public void setisMe(boolean isMe) {
        this.isMe = isMe;
    }

    /**
     * 确认后删除全部收藏
     */
    public void clearAll() {
        // With a null or empty list no dialog appears, and only the "no collections" toast is
        // shown.
        if (dataList != null && dataList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String nickName = (String) SPUtils.get(context, "nickname", "");
            builder.setTitle(nickName + "同学：您确定要清空全部收藏的数据内容？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends one delete request per item and passes a null icon, because these
                    // items are not tied to one visible row.
                    for (int i = 0; i < dataList.size(); i++) {
                        MeCollectionData collectionData = dataList.get(i);
                        deleteCollection(collectionData, null);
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
        } else {
            XTosat.show(context, "暂无收藏", 0);
        }
    }

    /**
     * Clears the caller's own list object in place, since the adapter keeps that reference.
     */
    public void clearDatas() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.Ttype = type;
    }

    public void deleteCollection(final MeCollectionData collectionData, final ImageView v) {
        HashMap<String, String> parameters = new HashMap<>();
        // Type "4" is sent with both the delete and the add request.
        parameters.put("Type", "4");
        // Uses the item's own uid when it has one and falls back to the logged-in uid otherwise.
        if (collectionData.getUid() == null) {
            parameters.put("uid", (String) SPUtils.get(context, "uid", ""));
        } else {
            parameters.put("uid", collectionData.getUid());
        }
        parameters.put("pid", collectionData.getPAPER_ID());
        NetDataManager.getInStance().postData(context, UrlConfig.deleteCollectById, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    // In label-list mode the row stays, is marked uncollected and its icon flips
                    // to uncollected. v
                    // is null when called from clearAll, so nothing changes on screen. In other
                    // modes the item is removed from dataList and the listener is told.
                    if (isLableList) {
                        collectionData.setIsCollect("0");
                        if (v != null) {
                            v.setImageResource(R.mipmap.nocollection_bg);
                        }
                    } else {
                        // Removes the item by object match in dataList and then redraws before
                        // telling the listener.
                        dataList.remove(collectionData);
                        notifyDataSetChanged();
                        if (removeCollectionComplete != null) {
                            removeCollectionComplete.onComplete();
                        }
                    }

                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStart() {
                progressDialog.show();
            }

            @Override
            public void requestStop() {
                progressDialog.close();
            }
        });
    }

    /**
     * Unlike deleteCollection, this always uses the logged-in uid.
     */
    private void addCollection(final MeCollectionData collectionData, final ImageView collection_delete) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("Type", "4");
        parameters.put("uid", (String) SPUtils.get(context, "uid", ""));
        parameters.put("pid", collectionData.getPAPER_ID());
        NetDataManager.getInStance().postData(context, UrlConfig.addCollect, parameters, true, false, new NetDataCallBack() {
            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    // The clicked row's icon is set directly as well, so the collected state shows
                    // even before the list redraws with the new isCollect.
                    notifyDataSetChanged();
                    collectionData.setIsCollect("1");
                    collection_delete.setImageResource(R.mipmap.collection_bg);
                }
            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStart() {
                progressDialog.show();
            }

            @Override
            public void requestStop() {
                progressDialog.close();
            }
        });
    }

    /**
     * Lets the owner react after a delete outside label-list mode has shrunk the list.
     */
    public interface RemoveCollectionComplete {
        public void onComplete();
    }

    /**
     * Public and possibly null; deleteCollection checks it before calling.
     */
    public RemoveCollectionComplete removeCollectionComplete;

    /**
     * Holds a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        public ImageView type_icon, has_answered;
        public TextView collection_title, collection_subject;
        private ImageView collection_download, collection_delete;
    }
}
