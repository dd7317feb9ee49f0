/*
 * Lists recorded answers and acts as both the list adapter and the click and long-click handler
 * for its list. An empty or null list still reports one row: a placeholder image that
 * setEmptyImageId and setShowEmpty can change. A click opens ShareDetailActivity with the
 * recording's identifiers. A long click on a recording whose nickname matches the stored one asks
 * for confirmation, then calls delete. delete posts to the server, and on success removes the
 * item, refreshes the list and fires the optional DeleteSuccess callback.
 */
package cn.drasato.ispeaking.ui.me;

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
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MyAudio;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.ShareDetailActivity;
import cn.drasato.ispeaking.ui.view.RoundImageView;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import com.drasato.ispeaking.tools.DateUtils;

import java.util.HashMap;
import java.util.List;

public class MeAudioAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context context;
    private List<MyAudio> dataList;
    /**
     * When false, the placeholder row is still present but its image is GONE.
     */
    private boolean showEmpty = true;
    /**
     * 0 keeps the image defined in the placeholder layout; any other value is used as an image
     * resource.
     */
    private int emptyImageId = 0;
    private boolean isMe;
    /**
     * Passed through unchanged as the "pusetype" extra when a recording is opened.
     */
    private String puseType;

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    /**
     * dataList must be non-null; after clearing, the list falls back to the single placeholder
     * row.
     */
    public void clearDatas() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public int getEmptyImageId() {
        return emptyImageId;
    }

    public void setEmptyImageId(int emptyImageId) {
        this.emptyImageId = emptyImageId;
    }

    public List<MyAudio> getDataList() {
        return dataList;
    }

    public void setDataList(List<MyAudio> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public MeAudioAdapter(List<MyAudio> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null or empty list yields 1, the placeholder row. For example, 3 recordings give 3
        // rows and 0 recordings give 1.
        return dataList != null && dataList.size() > 0 ? dataList.size() : 1;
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
        // Type 0 is the placeholder and type 1 is a recording row. Together with the two view
        // types reported below, this keeps the two kinds of view from being recycled into each
        // other.
        return dataList.size() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // The placeholder is inflated anew on each call and ignores convertView.
            convertView = View.inflate(context, R.layout.me_lv_empty, null);
            ImageView me_lv_empty = (ImageView) convertView.findViewById(R.id.me_lv_empty);
            if (emptyImageId != 0) {
                me_lv_empty.setImageResource(emptyImageId);
            }
            if (showEmpty) {
                me_lv_empty.setVisibility(View.VISIBLE);
            } else {
                me_lv_empty.setVisibility(View.GONE);
            }
        } else {
            MyAudio myAudiotem = dataList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lv_item_myaudio, null);
                holder = new ViewHolder();
                holder.iv_head = (RoundImageView) convertView.findViewById(R.id.iv_head);
                holder.item_myaudio_name = (TextView) convertView.findViewById(R.id.item_myaudio_name);
                holder.item_myaudio_time = (TextView) convertView.findViewById(R.id.item_myaudio_time);
                holder.item_myaudio_ratingbar = (TextView) convertView.findViewById(R.id.item_myaudio_ratingbar);
                holder.item_nickname = (TextView) convertView.findViewById(R.id.item_nickname);
                holder.has_share = (TextView) convertView.findViewById(R.id.has_share);
                holder.user_v = (ImageView) convertView.findViewById(R.id.user_v);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The share marker changes only on one's own list, where it shows for isShare "0" or
            // "2". On other lists the visibility stays as the layout or recycled view left it.
            if (isMe) {
                if (myAudiotem.getIsShare() == null) {
                    holder.has_share.setVisibility(View.GONE);
                } else if (myAudiotem.getIsShare().equals("0") || myAudiotem.getIsShare().equals("2")) {
                    holder.has_share.setVisibility(View.VISIBLE);
                } else {
                    holder.has_share.setVisibility(View.GONE);
                }
            }


            // The badge shows only when a teacher id is present and not "0".
            if (myAudiotem.getTeacherId() == null || myAudiotem.getTeacherId().equals("0")) {
                holder.user_v.setVisibility(View.GONE);
            } else {
                holder.user_v.setVisibility(View.VISIBLE);
            }
            holder.item_nickname.setText(myAudiotem.getNICKNAME());
            holder.item_myaudio_time.setText(DateUtils.getDate(myAudiotem.getCreateTime()));
            holder.item_myaudio_name.setText(myAudiotem.getName());
            // A score of exactly "0.0" hides the score label; any other string is trimmed and
            // shown.
            if (myAudiotem.getUSER_SCORE().equals("0.0")) {
                holder.item_myaudio_ratingbar.setVisibility(View.GONE);

            } else {
                holder.item_myaudio_ratingbar.setVisibility(View.VISIBLE);
                holder.item_myaudio_ratingbar.setText(myAudiotem.getUSER_SCORE().trim() + "");

            }
            ImageLoaderManager.disPlayImage(context, myAudiotem.getHEAD_IMG_PATH(), R.mipmap.ic_smile_little, holder.iv_head);
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A header row reports id -1 under a header-wrapping adapter, while id is the adapter's
        // own position from getItemId. The guard skips headers and the placeholder, and id indexes
        // dataList without any header offset.
        if (id < 0 || dataList.size() == 0) return;
        MyAudio myAudiotem = dataList.get((int) id);
        Intent intent = new Intent(context, ShareDetailActivity.class);
        intent.putExtra("isMe", isMe);
        intent.putExtra("exId", myAudiotem.getEX_ID());
        intent.putExtra("speakType", myAudiotem.getSPEAKTYPE());
        intent.putExtra("UID", myAudiotem.getID());
        intent.putExtra("pid", myAudiotem.getPaperID());
        intent.putExtra("teacherId", myAudiotem.getTeacherId());
        intent.putExtra("imageurl", myAudiotem.getPAPER_PIC_PATH());
        intent.putExtra("pusetype", puseType);
        intent.putExtra("title", myAudiotem.getName());
        Lg.i("getPaperID", myAudiotem.getPaperID() + "---------");
        context.startActivity(intent);
    }

    /**
     * id is an index into dataList at the moment the request is sent. The server call sends the
     * stored login uid and the recording's exam id.
     */
    public void delete(int id) {
        MyAudio audio = dataList.get(id);

        HashMap<String, String> pa = new HashMap<>();
        pa.put("UID", (String) SPUtils.get(context, "uid", ""));
        pa.put("exId", audio.getEX_ID());

        NetDataManager.getInStance().postData(context, UrlConfig.delHistoryExamInfo, pa, true, false, new NetDataCallBack() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestStringSuccess(String string) {

                if (GsonUtils.isSuccess(string)) {
                    // Removes the recording captured when the request was sent, wherever it now sits.
                    dataList.remove(audio);
                    XTosat.show(context, "删除成功", Toast.LENGTH_SHORT);
                    notifyDataSetChanged();
                    if (deleteSuccess != null) {
                        deleteSuccess.DeleteSuccess();
                    }
                }

            }

            @Override
            public void requestFaile(int code, String msg) {

            }

            @Override
            public void requestStop() {

            }
        });

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {

        // The only row of an empty list is the placeholder view
        if (dataList.size() == 0) return true;

        MyAudio myAudiotem = dataList.get(position);
        String name = (String) SPUtils.get(context, "nickname", "");

        // Only recordings whose trimmed nickname equals the stored nickname can be deleted; other
        // long clicks just consume the event.
        if (myAudiotem.getNICKNAME().trim().equals(name.trim())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("确定删除当前录音吗？");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletion is keyed by the adapter id rather than the clicked position.
                    delete((int) id);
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
        }

        // Returning true consumes the long click so the list does not also fire onItemClick.
        return true;
    }

    static class ViewHolder {
        private RoundImageView iv_head;
        public TextView item_myaudio_name;
        public TextView item_myaudio_time;
        public TextView item_myaudio_ratingbar;
        public TextView item_nickname;
        public TextView has_share;
        public ImageView user_v;

    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    public interface DeleteSuccess {
        void DeleteSuccess();
    }

    /**
     * Optional listener, called after a successful server delete and list refresh; left null,
     * nothing is notified.
     */
    public DeleteSuccess deleteSuccess;

    public void setPuseType(String puseType) {
        this.puseType = puseType;
    }
}
