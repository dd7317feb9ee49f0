/*
 * Backs a list of the user's recorded answers: each row shows the answer name, a check mark and
 * highlight colour for the selected row, and a share button. Sharing builds a link from speakType,
 * UID, the first audio's exId and pid, opens a share panel through UmengManager, and sends its
 * callbacks to the host activity. The adapter is also the list's long-click listener: a long press
 * asks for confirmation, posts a delete request, and on success drops the matching item locally
 * and has the activity reload the history. Every callback casts context to AnswerListActivity, so
 * the adapter only works inside that activity, and setPid and setSpeakType should be called before
 * any share.
 */
package cn.drasato.ispeaking.ui.highfrequency.answer;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melritra.umeng.UmengManager;
import cn.melritra.umeng.view.CustomUmengView;
import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.AnswerListData.AnswerListResult;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.config.UrlConfig;
import cn.drasato.ispeaking.net.NetDataCallBack;
import cn.drasato.ispeaking.net.NetDataManager;
import cn.drasato.ispeaking.utils.GsonUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.SPUtils;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListAdapter extends BaseAdapter implements AdapterView.OnItemLongClickListener {
    private Activity context;
    private List<AnswerListResult> dataList;
    /**
     * When false, row 0 is always drawn as selected in addition to the row at position; when true,
     * only position is highlighted.
     */
    private boolean hideFirest;
    /**
     * Index of the highlighted row; it defaults to 0 until setHideFirest is called.
     */
    private int position;
    private String pid;
    /**
     * Starts as "" so the equals("2") check in the share click never sees null; setSpeakType keeps
     * it that way.
     */
    private String speakType = "";

    public List<AnswerListResult> getDataList() {
        return dataList;
    }

    public void setDataList(List<AnswerListResult> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();

    }

    public AnswerListAdapter(List<AnswerListResult> dataList, Activity context) {
        this.dataList = dataList;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AnswerListResult myAudiotem = dataList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.answer_list_item, null);
            holder = new ViewHolder();
            holder.audio_file_name = (TextView) convertView.findViewById(R.id.audio_file_name);
            holder.check_item = (ImageView) convertView.findViewById(R.id.check_item);
            holder.share = (ImageView) convertView.findViewById(R.id.share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.audio_file_name.setText(myAudiotem.getAname());
        // Example: hideFirest false and position 3 highlights both row 0 and row 3; hideFirest
        // true and position 3 highlights only row 3. Every branch sets both colour and visibility,
        // because a recycled row still carries the previous row's state.
        if (!hideFirest && position == 0) {
            holder.check_item.setVisibility(View.VISIBLE);
            holder.audio_file_name.setTextColor(context.getResources().getColor(R.color.answerlist_check_item));
        } else {
            if(position == this.position){
                holder.audio_file_name.setTextColor(context.getResources().getColor(R.color.answerlist_check_item));
                holder.check_item.setVisibility(View.VISIBLE);
            }else {
                holder.check_item.setVisibility(View.INVISIBLE);
                holder.audio_file_name.setTextColor(context.getResources().getColor(R.color.part_audio_title));
            }

        }
        // Rebound on every getView so a recycled row shares the item it now shows; a row whose
        // audio list is empty would throw at get(0).
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String exId = myAudiotem.getAudio().get(0).getExId();
                final String name = myAudiotem.getAname();
                String nickName = (String) SPUtils.get(context, "nickname", "");
                String UID = (String) SPUtils.get(context, "uid", "");
                String url;
                //分享url拼接，speakType为2时使用spokenPartTwoShare
                if (speakType.equals("2")) {
                    url = UrlConfig.spokenPartTwoShare + "UID=" + UID + "&speakType=" + speakType + "&exId=" + exId + "&pid=" + pid;
                } else {
                    url = UrlConfig.spokenPartOneShare + "UID=" + UID + "&speakType=" + speakType + "&exId=" + exId + "&pid=" + pid;
                }
                Lg.i("shareurl---", url);
                String contentS = (nickName + "的答题录音:[" + name + "]");
                // shareCenter opens the activity's share centre for this exId and stops playback,
                // shareOther only stops it, and shareSccess has the activity record the share.
                UmengManager.getInstance().shareByUmeng(context, ConstantConfig.title, contentS, null, R.mipmap.ic_launcher, url, null, new CustomUmengView.ShareCenter() {
                    @Override
                    public void shareCenter() {
                        AnswerListActivity ac = (AnswerListActivity) context;
                        ac.startShareCenter(exId);
                        ac.stop();
                    }

                    @Override
                    public void shareOther() {
                        AnswerListActivity ac = (AnswerListActivity) context;
                        ac.stop();
                    }

                    @Override
                    public void shareSccess() {
                        AnswerListActivity ac = (AnswerListActivity) context;
                        ac.addShareEscrow(exId);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * 上报一次分享
     *
     * @param exId 录音id
     * @param uid  用户id
     */
    private void addShare(String exId, String uid) {

        // Posts exId and UID to UrlConfig.addShare and shows a toast on success.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("exId", exId);
        parameters.put("UID", uid);
        NetDataManager.getInStance().postData(context, UrlConfig.addShare, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    XTosat.show(context, "分享成功", 0);
                } else {
                    // On a failure response the server's "info" text is shown; if the body is not
                    // JSON or lacks "info", the exception is only printed and no toast appears.
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String info = jsonObject.getString("info");
                        XTosat.show(context, info, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestStop() {

            }

            @Override
            public void requestStart() {

            }

            @Override
            public void requestFaile(int statusCode, String errorInfo) {
            }
        });

    }

    static class ViewHolder {
        public TextView audio_file_name;
        private ImageView check_item;
        private ImageView share;
    }

    /**
     * Sets both selection fields together and redraws, so the highlight follows the rules in
     * getView.
     */
    public void setHideFirest(boolean hideFirest, int position) {
        this.position = position;
        this.hideFirest = hideFirest;
        notifyDataSetChanged();
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSpeakType(String speakType) {
        // A null argument leaves the previous value in place.
        if (speakType != null) {
            this.speakType = speakType;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final AnswerListResult myAudiotem = dataList.get(position);
        final String UID = (String) SPUtils.get(context, "uid", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);//创建对话框
        builder.setTitle("确定要删除录音吗？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // exId is taken from the item's first audio only when the user confirms.
                final String exId = myAudiotem.getAudio().get(0).getExId();
                delHistoryExamInfo(exId, UID, position);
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
        return true;
    }


    /**
     * 删除指定录音
     *
     * @param exId     录音id
     * @param uid      用户id
     * @param position 列表位置
     */
    private void delHistoryExamInfo(final String exId, String uid, final int position) {
        // Posts exId and UID to UrlConfig.delHistoryExamInfo; the list changes only after the
        // server reports success.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("exId", exId);
        parameters.put("UID", uid);
        NetDataManager.getInStance().postData(context, UrlConfig.delHistoryExamInfo, parameters, true, false, new NetDataCallBack() {

            @Override
            public void requestStringSuccess(String string) {
                if (GsonUtils.isSuccess(string)) {
                    XTosat.show(context, "删除成功", 0);
                    // The item is found by exId rather than by the long-pressed position, so the
                    // right row is removed even if the list has been replaced while the request
                    // was pending. Items with no audio are skipped, only the first match is
                    // removed, and if none matches the list is left as it was.
                    for (int i = 0; i < dataList.size(); i++) {
                        AnswerListResult item = dataList.get(i);
                        if (!item.getAudio().isEmpty() && exId.equals(item.getAudio().get(0).getExId())) {
                            dataList.remove(i);
                            break;
                        }
                    }
                    // The local list is redrawn at once, and the activity then fetches the answer
                    // history again to resynchronise it.
                    AnswerListAdapter.this.notifyDataSetChanged();
                    //重新获取答题记录
                    AnswerListActivity answerListActivity = (AnswerListActivity) context;
                    answerListActivity.getUHistoryAnswerList();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String info = jsonObject.getString("info");
                        XTosat.show(context, info, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestStop() {

            }

            @Override
            public void requestStart() {

            }

            // Request failures show nothing, and the list keeps the item.
            @Override
            public void requestFaile(int statusCode, String errorInfo) {
            }
        });

    }
}
