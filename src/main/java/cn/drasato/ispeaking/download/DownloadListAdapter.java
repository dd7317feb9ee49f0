/*
 * Binds download records to list rows and handles taps on them. getView reuses rows through
 * ViewHolder and fills only title, subject and icon, keeping the download control hidden. A tap
 * opens the online detail screen when a network is available; otherwise a dialog offers the
 * offline answer viewer, fed from the record's zip address and type fields. setDataList swaps the
 * list and redraws.
 */
package cn.drasato.ispeaking.download;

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

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.imagecatch.ImageLoaderManager;
import cn.drasato.ispeaking.ui.highfrequency.answer.AnswerDetailActivity;
import cn.drasato.ispeaking.ui.highfrequency.answer.SeeaParsingActivity;
import cn.drasato.ispeaking.ui.view.RoundProgressBar;
import cn.drasato.ispeaking.utils.NetUtils;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter implements android.widget.AdapterView.OnItemClickListener
{
	private List<DownloadData> dataList;
	private Context context;
	DownloadDatabaseHelper ddb;

	public List<DownloadData> getDataList()
	{
		return dataList;
	}

	/**
	 * Replaces the reference, not the contents, so the caller's list becomes the adapter's;
	 * notifyDataSetChanged makes the ListView call getView again.
	 */
	public void setDataList(List<DownloadData> dataList)
	{
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public DownloadListAdapter(Context context, List<DownloadData> dataList)
	{
		this.dataList = dataList;
		this.context = context;
		this.ddb = new DownloadDatabaseHelper(context);
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Returning the position makes the id passed to onItemClick and to the activity's
		// long-click listener usable as a list index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final DownloadData collectionData = dataList.get(position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run once per inflated row.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.lv_item_lablelist, null);
			holder = new ViewHolder();
			holder.lable_icon = (ImageView) convertView.findViewById(R.id.lable_icon);
			holder.collection_title = (TextView) convertView.findViewById(R.id.collection_title);
			holder.collection_subject = (TextView) convertView.findViewById(R.id.collection_subject);

			holder.download_bt = (Button) convertView.findViewById(R.id.lable_download_bt);
			holder.lable_download_fl = (FrameLayout) convertView.findViewById(R.id.lable_download_fl);
			holder.lable_download_pb = (RoundProgressBar) convertView.findViewById(R.id.lable_download_pb);
			holder.download_size = (TextView) convertView.findViewById(R.id.download_size);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Hidden on every bind, so a recycled row never shows the progress control.
		holder.lable_download_fl.setVisibility(View.GONE);

		holder.collection_title.setText(collectionData.getTitle());
		holder.collection_subject.setText("主题：" + collectionData.getSubject());
		
		ImageLoaderManager.disPlayImage(context, collectionData.getLableImageUrl(), R.mipmap.question_holder, holder.lable_icon);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
	{
		// Guards against an empty list and a negative id before indexing.
		if(id>=0&&dataList.size()!=0)
		{
			final DownloadData downloadData = dataList.get((int) id);
			if(NetUtils.isConnected(context))
			{
				// Online, the detail screen receives the teacher id under the key tid, plus pid
				// and name.
				Intent detailIntent = new Intent(context, AnswerDetailActivity.class);
				detailIntent.putExtra("tid", downloadData.getTeacherId());
				detailIntent.putExtra("pid", downloadData.getPid());
				detailIntent.putExtra("name", downloadData.getName());
				context.startActivity(detailIntent);
			}
			else
			{
				// offline: offer the locally stored answer examples
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("是否查看解析范例？");
				builder.setTitle("当前无网络");
				builder.setPositiveButton("去看看", new DialogInterface.OnClickListener()
				{
	
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent1 = new Intent(context, SeeaParsingActivity.class);
						intent1.putExtra("zipurl", downloadData.getPaperzip());
						intent1.putExtra("SPEAKTYPE", downloadData.getSPEAKTYPE());
						intent1.putExtra("pusetype", downloadData.getPusetype());
						intent1.putExtra("isTherejx", downloadData.getIsTherejx());
						context.startActivity(intent1);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
	
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						
					}
				});
				builder.create().show();
			}
		}
	}

	/**
	 * Caches one row's child views; the progress bar, button and size label are looked up but
	 * never set in getView.
	 */
	static class ViewHolder
	{
		private ImageView lable_icon;
		public TextView collection_title;
		public TextView collection_subject;
		private RoundProgressBar lable_download_pb;
		public FrameLayout lable_download_fl;
		private Button download_bt;
		public TextView download_size;
	}
}
