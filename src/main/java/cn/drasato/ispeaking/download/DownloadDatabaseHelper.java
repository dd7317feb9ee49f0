/*
 * Stores one row per download record in a single SQLite table and gives the download classes
 * insert, state update, delete, lookup by pid and listing. Each method opens the database, does
 * one job and closes it again. The state column uses the same codes as Download: 2 for a finished
 * and unpacked zip, 3 for failure. Listing also repairs state: a finished row whose files are gone
 * is set back to 0 and left out.
 */
package cn.drasato.ispeaking.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.drasato.ispeaking.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabaseHelper extends SQLiteOpenHelper
{

	private static String dname = "download.db";
	/**
	 * Raising this number makes onUpgrade run, which drops the table and every stored row.
	 */
	private static int version = 4;
	public static final String table_sql = "create table download (_id integer primary key autoincrement," + "paperzip varchar(200),"
			+ "lableImageUrl varchar(200)," + "title varchar ," + "subject varchar ," + "pid varchar ," + "teacherId varchar ," + "SPEAKTYPE varchar ," + "pusetype varchar ,"
			+ "isTherejx varchar ," + "name varchar ," + "process integer," + "state integer)";
	private Context context;

	public DownloadDatabaseHelper(Context context)
	{
		super(context, dname, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(table_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		db.execSQL("DROP TABLE IF EXISTS  download");
		db.execSQL(table_sql);
	}

	public void insert(DownloadData downloadData)
	{

		SQLiteDatabase db = getWritableDatabase();

		db.execSQL(
				"insert into download (paperzip,lableImageUrl,title,subject,pid,teacherId,SPEAKTYPE,pusetype,isTherejx,name,process,state) values(?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { downloadData.getPaperzip(), downloadData.getLableImageUrl(), downloadData.getTitle(), downloadData.getSubject(), downloadData.getPid(),
						downloadData.getTeacherId(), downloadData.getSPEAKTYPE(), downloadData.getPusetype(), downloadData.getIsTherejx(), downloadData.getName(),
						downloadData.getProcess(), downloadData.getState() });
		db.close();
	}

	/**
	 * Sets state on each row with the given pid; with no match nothing changes.
	 */
	public void update(String pid, int state)
	{
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);
		String whereClause = "pid=?";
		String[] whereArgs = { pid };
		db.update("download", values, whereClause, whereArgs);
		db.close();
	}

	public void delete(String pid)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from download where pid=?", new Object[] { pid });
		db.close();
	}

	/**
	 * True when at least one row has the pid, whatever its state.
	 */
	public boolean hasDownload(String pid)
	{
		boolean result = true;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from download where pid=?", new String[] { pid });
		if (cursor.moveToFirst())
		{
			cursor.close();
			db.close();
			result = true;

		}
		else
		{
			cursor.close();
			db.close();
			result = false;

		}
		return result;
	}

	/**
	 * Opened writable because the loop may reset rows while reading them. The process column is
	 * not read back into the returned items.
	 */
	public List<DownloadData> getAllDoenloads()
	{
		List<DownloadData> downloadDatas = new ArrayList<DownloadData>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from download", null);
		while (cursor.moveToNext())
		{
			DownloadData data;
			int state = cursor.getInt(cursor.getColumnIndex("state"));
			String paperzip = cursor.getString(cursor.getColumnIndex("paperzip"));
			String lableImageUrl = cursor.getString(cursor.getColumnIndex("lableImageUrl"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String subject = cursor.getString(cursor.getColumnIndex("subject"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));
			String teacherId = cursor.getString(cursor.getColumnIndex("teacherId"));
			String SPEAKTYPE = cursor.getString(cursor.getColumnIndex("SPEAKTYPE"));
			String pusetype = cursor.getString(cursor.getColumnIndex("pusetype"));
			String isTherejx = cursor.getString(cursor.getColumnIndex("isTherejx"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			// Rows in any other state, such as 3 or 0, are skipped without a change.
			if (state == 2)
			{
					// a finished download whose files are gone is reset
					if (FileUtils.ifHasDownload(paperzip))
					{
						data = new DownloadData();
						data.setPaperzip(paperzip);
						data.setSubject(subject);
						data.setTitle(title);
						data.setState(state);
						data.setPid(pid);
						data.setLableImageUrl(lableImageUrl);
						data.setTeacherId(teacherId);
						data.setSPEAKTYPE(SPEAKTYPE);
						data.setPusetype(pusetype);
						data.setIsTherejx(isTherejx);
						data.setName(name);
	
						downloadDatas.add(data);
					}
					else
					{
						ContentValues values = new ContentValues();
						values.put("state", 0);
						db.update("download", values, "pid=?", new String[] { pid });
					}
			
			
			}
		}
		cursor.close();
		db.close();
		return downloadDatas;
	}

}
