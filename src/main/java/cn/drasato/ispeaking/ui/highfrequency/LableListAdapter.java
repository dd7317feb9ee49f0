/*
 * Binds MeCollectionData items to list rows that show a cover image, title, theme, an answer
 * marker and a download control for each paper's zip. Each bind looks up the paper's Download in
 * DownloadQue by paper id, or builds one from the row data, and attaches a callback that writes
 * progress into that row's views. The download button checks Wi-Fi and the shared
 * ConstantConfig.is3GDownload flag, may ask for confirmation, and then hands the Download to
 * ZipDownLoadManager through downloadZip. Tapping a row opens AnswerDetailActivity with the item's
 * fields and the last progress percent stored on the row's progress bar.
 */
package cn.drasato.ispeaking.ui.highfrequency;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.bean.MeCollectionData;
import cn.drasato.ispeaking.config.ConstantConfig;
import cn.drasato.ispeaking.download.Download;
import cn.drasato.ispeaking.download.DownloadData;
import cn.drasato.ispeaking.download.DownloadQue;
import cn.drasato.ispeaking.download.ZipDownLoadManager;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.view.RoundProgressBar;
import cn.drasato.ispeaking.utils.FileUtils;
import cn.drasato.ispeaking.utils.Lg;
import cn.drasato.ispeaking.utils.NetUtils;
import cn.drasato.ispeaking.utils.UiUtil;
import cn.drasato.ispeaking.utils.XTosat;

import java.util.List;

/**
 * 标签列表adapter
 */
public class LableListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * The list is held by reference, so a caller that mutates the list it passed in must call
     * notifyDataSetChanged or setDataList to refresh the rows; it must not be null, since getCount
     * reads its size.
     */
    private List<MeCollectionData> dataList;
    private Context context;

    /**
     * constructor
     * @param context
     * @param dataList
     */
    public LableListAdapter(Context context, List<MeCollectionData> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    public List<MeCollectionData> getDataList() {
        return dataList;
    }

    public void setDataList(List<MeCollectionData> dataList) {
        this.dataList = dataList;
        // Rebinding every visible row also re-runs the on-disk and queue checks in getView.
        this.notifyDataSetChanged();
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
        // The id is the position, which onItemClick relies on when it uses the id as an index into
        // dataList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final MeCollectionData collectionData = dataList.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_lablelist, null);
            holder = new ViewHolder();
            //标签封面照片
            holder.lable_icon = (ImageView) convertView.findViewById(R.id.lable_icon);
            //标签名字
            holder.collection_title = (TextView) convertView.findViewById(R.id.collection_title);
            //标签主题
            holder.collection_subject = (TextView) convertView.findViewById(R.id.collection_subject);
            //下载按钮
            holder.download_bt = (Button) convertView.findViewById(R.id.lable_download_bt);
            //放下载按钮和进度条的容器
            holder.lable_download_fl = (FrameLayout) convertView.findViewById(R.id.lable_download_fl);
            //下载进度条
            holder.lable_download_pb = (RoundProgressBar) convertView.findViewById(R.id.lable_download_pb);
            //下载进度百分比
            holder.download_size = (TextView) convertView.findViewById(R.id.download_size);
            //是否有答案
            holder.has_answer = (ImageView) convertView.findViewById(R.id.has_answer);
            // The holder is stored on the row view so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tagging the percent view with the position lets the asynchronous progress callbacks
        // detect recycling: if a view bound to position 3 is rebound to position 15, a late
        // callback for position 3 reads tag 15 and leaves the view alone.
        holder.download_size.setTag(position);
        // The progress tag is cleared on every bind, so onItemClick passes 0 unless a progress
        // callback has run for this row since it was bound.
        holder.lable_download_pb.setTag(null);
        // The button background is reset on each bind because the view may be recycled from
        // another row.
        UiUtil.setButtonBg(context, holder.download_bt, R.mipmap.lable_download, R.mipmap.lable_download_sel);
        //view更新监听
        Download download = DownloadQue.getQue().get(collectionData.getPAPER_ID());
        if (download == null) {
            //装载数据，数据下载对象
            DownloadData dData = new DownloadData();
            dData.setPaperzip(collectionData.getPaperzip());
            dData.setLableImageUrl(collectionData.getPAPER_PIC_PATH());
            dData.setPid(collectionData.getPAPER_ID());
            // A newly built download record starts in state 4, the same value that the display
            // code below renders as 0% with both the button and the progress bar hidden.
            dData.setState(4);
            dData.setTitle(collectionData.getName());
            dData.setSubject(collectionData.getTheme());
            dData.setTeacherId(collectionData.getTeacherId());
            dData.setSPEAKTYPE(collectionData.getSPEAKTYPE());
            dData.setPusetype(collectionData.getPusetype());
            dData.setIsTherejx(collectionData.getIsTherejx());
            dData.setName(collectionData.getName());
            download = new Download(context, dData, collectionData.getPAPER_ID(), new Download.DownloadCallBack() {
                @Override
                public void onSuccess(int file_leng) {
                    // A finished download only triggers a rebind; the on-disk check and queue
                    // state in getView then decide what the row shows.
                    notifyDataSetChanged();
                }

                @Override
                public void onPre() {
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // Example: 512 of 2048 bytes gives 0.25, shown as "25%" and stored as progress
                    // 25.
                    float bfb = (float) bytesWritten / (float) totalSize;
                    int tp = (int) holder.download_size.getTag();
                    if (tp == position) {
                        holder.download_size.setText((int) (bfb * 100f) + "%");
                        holder.lable_download_pb.setVisibility(View.VISIBLE);
                        holder.lable_download_pb.setProgress((int) (bfb * 100f));
                        // The percent is kept on the progress bar's tag so onItemClick can pass it
                        // on to the detail screen.
                        holder.lable_download_pb.setTag((int) (bfb * 100f));
                    }
                }

                @Override
                public void onFailure() {
                    XTosat.show(context, "下载失败", Toast.LENGTH_SHORT);
                    notifyDataSetChanged();
                }
            });
        } else {
            // A Download already in the queue gets a fresh callback built around this bind's
            // holder and position, so progress goes to the view that currently shows this paper.
            download.setCallBack(new Download.DownloadCallBack() {
                @Override
                public void onSuccess(int file_leng) {
                    notifyDataSetChanged();
                }

                @Override
                public void onPre() {
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    float bfb = (float) bytesWritten / (float) totalSize;
                    int tp = (int) holder.download_size.getTag();
                    if (tp == position) {
                        holder.download_size.setText((int) (bfb * 100f) + "%");
                        holder.lable_download_pb.setVisibility(View.VISIBLE);
                        holder.lable_download_pb.setProgress((int) (bfb * 100f));
                        holder.lable_download_pb.setTag((int) (bfb * 100f));
                    }
                }

                @Override
                public void onFailure() {
                    XTosat.show(context, "下载失败", Toast.LENGTH_SHORT);
                    notifyDataSetChanged();
                }

            });
        }
        //监听数据下载
        final Download finalDownload = download;
        // The click runs downloadZip at once on Wi-Fi or when cellular downloads were already
        // allowed; otherwise it shows a dialog with the zip name and size.
        holder.download_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetUtils.isWifi(context)) {
                        downloadZip(holder, collectionData, finalDownload);
                    } else {
                        if (ConstantConfig.is3GDownload) {
                            downloadZip(holder, collectionData, finalDownload);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("当前为移动蜂窝网络\n\n" + collectionData.getName() + ".zip("
                                    + collectionData.getZipSize() + ")");
                            builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Accepting sets the static flag, so later cellular downloads
                                    // from any row skip the dialog.
                                    ConstantConfig.is3GDownload = true;
                                    dialog.dismiss();
                                    downloadZip(holder, collectionData, finalDownload);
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
                    }
                } catch (Exception e) {
                    // Any exception raised while handling the click is logged and swallowed, so a
                    // failing download request does not crash the list.
                    Lg.e("e-----", e.getLocalizedMessage());
                }
            }
        });
        //标签标题
        holder.collection_title.setText(collectionData.getName());
        //标签主题
        holder.collection_subject.setText("主题：" + collectionData.getTheme());
        //标签封面图
        ImageLoaderManager.disPlayImage(context, collectionData.getPAPER_PIC_PATH(), R.mipmap.question_holder, holder.lable_icon);
        // A zip already on disk hides the whole download area, whatever state the queue holds for
        // it.
        boolean downloadStates = FileUtils.ifHasDownload(collectionData.getPaperzip());
        if (downloadStates) {
            holder.lable_download_fl.setVisibility(View.GONE);
        } else {
            holder.lable_download_fl.setVisibility(View.VISIBLE);
            int state = 0;
            // A paper with no entry in the queue keeps state 0 and falls through to the last
            // branch, which shows the download button.
            if (DownloadQue.getQue().ContainsDownloadStatePid(collectionData.getPAPER_ID())) {
                state = DownloadQue.getQue().getDownloadPidState(collectionData.getPAPER_ID());
            }
            // State 2 is shown the same way as a zip already on disk: the download area is hidden.
            if (state == 2) {
                holder.lable_download_fl.setVisibility(View.GONE);
            } else if (state == 1) {
                holder.lable_download_pb.setVisibility(View.VISIBLE);
                holder.download_bt.setVisibility(View.GONE);
            } else if (state == 4) {
                holder.lable_download_pb.setVisibility(View.GONE);
                holder.download_bt.setVisibility(View.GONE);
                holder.download_size.setText("0%");
            } else {
                holder.lable_download_pb.setVisibility(View.GONE);
                holder.download_size.setText("");
                holder.download_bt.setVisibility(View.VISIBLE);
            }
        }
        // The answer marker appears only when the exam count is positive.
        if (collectionData.getExamSum() > 0) {
            holder.has_answer.setVisibility(View.VISIBLE);
        } else {
            holder.has_answer.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 定義一个静态的ViewHolder类,方便对数据的管理
     */
    static class ViewHolder {
        //标签封面照片
        private ImageView lable_icon;
        //标签名字
        public TextView collection_title;
        //标签主题
        public TextView collection_subject;
        //下载按钮
        private Button download_bt;
        //放下载按钮和进度条的容器
        public FrameLayout lable_download_fl;
        //下载进度条
        private RoundProgressBar lable_download_pb;
        //下载进度百分比
        public TextView download_size;
        //是否有答案
        private ImageView has_answer;
    }

    /**
     * 下载zip包
     * @param holder         ViewHolder 中放的各个view
     * @param collectionData 课程的对象
     */
    private void downloadZip(ViewHolder holder, MeCollectionData collectionData, Download finalDownload) {
        // The row switches to a 0% progress display before the download starts, so it does not
        // wait for the first progress callback.
        holder.download_bt.setVisibility(View.GONE);
        holder.download_size.setText("0%");
        holder.lable_download_pb.setVisibility(View.VISIBLE);
        holder.lable_download_pb.setProgress(0);
        ZipDownLoadManager.getInstace().execute(finalDownload);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative id, which ListView reports for header and footer views, is ignored, as is a
        // click on an empty list.
        if (id >= 0 && dataList.size() != 0) {
            int process = 0;
            if (view.findViewById(R.id.lable_download_pb).getTag() != null) {
                process = (int) view.findViewById(R.id.lable_download_pb).getTag();
            }
            Intent detailIntent = new Intent(context, AnswerDetailActivity.class);
            detailIntent.putExtra("tid", dataList.get((int) id).getTeacherId());
            detailIntent.putExtra("pid", dataList.get((int) id).getPAPER_ID());
            detailIntent.putExtra("name", dataList.get((int) id).getName());
            detailIntent.putExtra("isHot", dataList.get((int) id).getIS_HOT());
            detailIntent.putExtra("isNew", dataList.get((int) id).getIS_RECOMMEND());
            detailIntent.putExtra("process", process);
            context.startActivity(detailIntent);
        }
    }
}
