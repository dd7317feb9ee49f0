/*
 * Downloads one zip archive over HTTP on a worker thread, resuming from any partial file already
 * in the cache folder, then checks its entries and unpacks it there. run records the task through
 * DownloadDatabaseHelper, streams bytes to disk and posts messages to a main-looper Handler, which
 * forwards them to DownloadCallBack and updates the shared DownloadQue state for the pid. The
 * database row ends in state 2 on success or 3 on failure, the same codes the Handler uses, and
 * the queue entry is removed after either.
 */
package cn.drasato.ispeaking.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.drasato.ispeaking.utils.Lg;

import com.drasato.ispeaking.tools.CacheManager;
import com.drasato.ispeaking.zip.Zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Download implements Runnable
{

	private String pid;
	private DownloadData downloadData;

	public String getPid() {
		return pid;
	}

	private DownloadCallBack callBack;
	private Context context;
	DownloadDatabaseHelper ddb;

	public DownloadCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(DownloadCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Calls onPre synchronously on the caller's thread, before the task is queued, so a null
	 * callBack throws here.
	 */
	public Download(Context context, DownloadData downloadData, String pid, DownloadCallBack callBack)
	{
		this.downloadData = downloadData;
		this.callBack = callBack;
		this.pid = pid;

		this.ddb = new DownloadDatabaseHelper(context);
		
		callBack.onPre();
	}

	// what: 1 = progress, 2 = success, 3 = failure
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		// Runs on the main thread because the Handler is bound to the main looper, so callbacks
		// may touch views; the DownloadQue entry is dropped only on codes 2 and 3, while progress
		// messages keep it.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			int state = 0;
			int lenth, total;
			if (msg.what == 1)
			{
				lenth = msg.arg1;
				total = msg.arg2;
				callBack.onProgress(lenth, total);
				state = 1;
				DownloadQue.getQue().putDownloadPidState(pid, state);

			}
			else if (msg.what == 2)
			{
				state = 2;
				DownloadQue.getQue().putDownloadPidState(pid, state);

				total = msg.arg1;
				callBack.onSuccess(total);
				DownloadQue.getQue().remove(pid);
			}
			else if (msg.what == 3)
			{
				state = 3;
				DownloadQue.getQue().putDownloadPidState(pid, state);

				callBack.onFailure();
				DownloadQue.getQue().remove(pid);
			}
		};
	};

	@Override
	public void run()
	{
		Lg.e("---Download---", "--------run--------");
		ddb.insert(downloadData);
		HttpURLConnection connection = null;
		BufferedInputStream bin = null;
		RandomAccessFile oSavedFile = null;
		try
		{
			URL url = new URL(downloadData.getPaperzip());
			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(45000);
			connection.setReadTimeout(45000);

			// The local file name is the last URL path segment, so two URLs ending in the same
			// name share one file on disk.
			int lastIndex = downloadData.getPaperzip().lastIndexOf("/");
			String name = downloadData.getPaperzip().substring(lastIndex + 1);
			Lg.e("name----", name);
			File downLoadFile = new File(CacheManager.getInstance().getFileCachePath() + "/" + name);
			long nPos = 0;
			if (downLoadFile.exists())
			{
				nPos = downLoadFile.length();
			}
			// resume from what is already on disk
			connection.setRequestProperty("Range", "bytes=" + nPos + "-");
			connection.connect();
			int st = connection.getResponseCode();
			Lg.i("st-----", st + "-------");
			// Any status other than 200 or 206 marks the row failed without reading the body.
			if (st != 200 && st != 206)
			{
				ddb.update(pid, 3);
				handler.sendEmptyMessage(3);
			}
			else
			{
				int file_leng = connection.getContentLength();
				System.out.println("file length---->" + file_leng);
				bin = new BufferedInputStream(connection.getInputStream());
				oSavedFile = new RandomAccessFile(downLoadFile, "rw");

				// A 200 carries the whole file, so any kept bytes are dropped and writing starts at 0.
				if (st == 200)
				{
					nPos = 0;
					oSavedFile.setLength(0);
				}
				oSavedFile.seek(nPos);
				Lg.i("---------nPos", nPos + "-------");

				byte[] buf = new byte[2048];
				long len = 0;
				int size = 0;
				while ((size = bin.read(buf)) > 0)
				{
					len += size;
					oSavedFile.write(buf, 0, size);

					Message message = new Message();
					message.what = 1;
					// Both totals include the bytes kept from earlier, e.g. 1000 bytes on disk and
					// a 206 reply of 4000: after the first 2048-byte read arg1 is 3048 and arg2 is
					// 5000.
					message.arg1 = (int) (len + nPos);
					message.arg2 = (int) (file_leng + nPos);
					handler.sendMessage(message);

					float progress = (float) message.arg1 / message.arg2;
					Lg.e("---progress--float-", progress + "--------");
					Lg.e("---progress--int-", (int) (progress * 100) + "--------");
				}
				// Success needs the bytes read in this run to equal the reported length;
				// getContentLength returns -1 when the length is unknown, which takes the failure
				// branch.
				if (len == file_leng)
				{
					String toPath = CacheManager.getInstance().getFileCachePath();
					try
					{
						// Entries are checked before extraction so none is written outside the
						// cache folder; a rejected or unreadable archive is deleted, so the next
						// attempt starts from zero.
						if (!entriesStayInside(downLoadFile.getAbsolutePath(), toPath))
						{
							throw new IOException("zip entry outside target folder");
						}
						Zip.UnZipFolder(downLoadFile.getAbsolutePath(), toPath);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						downLoadFile.delete();
						ddb.update(pid, 3);
						handler.sendEmptyMessage(3);
						return;
					}
					downLoadFile.delete();
					
					ddb.update(pid, 2);
					Message message = new Message();
					message.what = 2;
					message.arg1 = (int) (file_leng + nPos);
					handler.sendMessage(message);
				}
				else
				{
					ddb.update(pid, 3);
					handler.sendEmptyMessage(3);

				}
			}
		}
		catch (Exception e)
		{
			ddb.update(pid, 3);
			handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
		finally
		{
			// Each close is guarded on its own, so a failure closing the stream still closes the
			// file and disconnects.
			try
			{
				if (bin != null)
				{
					bin.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (oSavedFile != null)
				{
					oSavedFile.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	/**
	 * Resolves every entry name against the canonical target folder and returns false on the first
	 * that lands outside it, e.g. with base /cache/files the entry "../x" becomes /cache/x and
	 * fails. The trailing separator in basePrefix stops /cache/files2 from passing as inside
	 * /cache/files.
	 */
	private static boolean entriesStayInside(String zipPath, String toPath) throws IOException
	{
		File base = new File(toPath).getCanonicalFile();
		String basePrefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
		ZipFile zipFile = new ZipFile(zipPath);
		try
		{
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
				if (!target.equals(base) && !target.getPath().startsWith(basePrefix))
				{
					return false;
				}
			}
		}
		finally
		{
			zipFile.close();
		}
		return true;
	}

	/**
	 * onPre comes from the constructor; the other three come from the main-thread Handler.
	 */
	public interface DownloadCallBack
	{
		void onPre();

		void onSuccess(int total);

		void onProgress(int progress, int total);

		void onFailure();
	}

}
