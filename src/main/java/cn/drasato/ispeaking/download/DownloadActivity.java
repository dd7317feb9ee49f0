/*
 * Shows the finished downloads listed by DownloadDatabaseHelper, or an empty-state image when
 * there are none, and lets the user delete one with a long press after confirming. Taps on a row
 * are handled by DownloadListAdapter. Deleting removes the database row and the stored files, then
 * reloads the list and switches between list and empty image.
 */
package cn.drasato.ispeaking.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.drasato.ispeaking.R;
import cn.drasato.ispeaking.ui.base.BaseActivity;
import cn.drasato.ispeaking.utils.FileUtils;

import java.util.List;

public class DownloadActivity extends BaseActivity
{
	DownloadDatabaseHelper downloadDatabaseHelper;
	DownloadListAdapter adapter;
	ListView download_listview;
	ImageView me_lv_empty;
	List<DownloadData> downloadDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_download);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews()
	{
		super.initViews();
		super.initTitleView(R.mipmap.toolbar_back, "我的下载", 0, null);
		downloadDatabaseHelper = new DownloadDatabaseHelper(this);
		// getAllDoenloads returns only completed rows whose files still exist.
		downloadDatas = downloadDatabaseHelper.getAllDoenloads();

		me_lv_empty = (ImageView) findViewById(R.id.me_lv_empty);
		download_listview = (ListView) findViewById(R.id.download_listview);
		// The adapter and both listeners exist only when the first load has rows, so delete,
		// reached only through the long-click listener, always finds adapter set.
		if (downloadDatas.size() > 0)
		{
			me_lv_empty.setVisibility(View.GONE);
			download_listview.setVisibility(View.VISIBLE);
			adapter = new DownloadListAdapter(this, downloadDatas);
			download_listview.setDivider(null);
			download_listview.setOnItemClickListener(adapter);
			download_listview.setAdapter(adapter);

			download_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
					builder.setTitle("确定删除当下载吗？");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// id comes from DownloadListAdapter.getItemId, which returns the
							// position, so it indexes downloadDatas directly.
							delete(downloadDatas.get((int) id));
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
					return true;
				}
			});
		}
		else
		{
			me_lv_empty.setVisibility(View.VISIBLE);
			download_listview.setVisibility(View.GONE);
		}
	}

	private void delete(DownloadData data)
	{
		downloadDatabaseHelper.delete(data.getPid());
		FileUtils.deleteDownload(data.getPaperzip());
		
		// The list is reloaded from the database rather than trimmed in memory, so rows whose
		// files have vanished drop out as well.
		downloadDatas = downloadDatabaseHelper.getAllDoenloads();
		adapter.setDataList(downloadDatas);
		if (downloadDatas.size() > 0)
		{
			me_lv_empty.setVisibility(View.GONE);
			download_listview.setVisibility(View.VISIBLE);
		}
		else
		{
			me_lv_empty.setVisibility(View.VISIBLE);
			download_listview.setVisibility(View.GONE);
		}
	}
}
