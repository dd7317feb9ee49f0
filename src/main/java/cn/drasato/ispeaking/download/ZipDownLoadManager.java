/*
 * Queues Download tasks on one background thread, so they run one at a time in submission order.
 */
package cn.drasato.ispeaking.download;


import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZipDownLoadManager {
	private static final String TAG = ZipDownLoadManager.class.getSimpleName();
	
	private static ZipDownLoadManager zipDownLoadManager;
	
	public static ZipDownLoadManager getInstace(){
		if(zipDownLoadManager==null){
			zipDownLoadManager=new ZipDownLoadManager();
		}
		return zipDownLoadManager;
	}
	private ZipDownLoadManager(){
		
	}
	
	private ExecutorService singleThreadExecutor=Executors.newSingleThreadExecutor();

	
	/**
	 * Registers the task with state 4 before queuing; the Thread is used only as a Runnable, and
	 * the executor's worker calls its run, which runs download.
	 */
	public void execute(Download download){
		DownloadQue.getQue().put(download.getPid(), download);
		DownloadQue.getQue().putDownloadPidState(download.getPid(), 4);
		singleThreadExecutor.execute(new Thread(download));
	}

}
