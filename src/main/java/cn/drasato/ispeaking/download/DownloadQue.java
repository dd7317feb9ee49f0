/*
 * Keeps process-wide maps from pid to running Download and to its state code: 4 queued, 1
 * downloading, 2 done, 3 failed, with 0 returned for an unknown pid. The maps are static, so every
 * caller shares them; remove drops the task but keeps its last state until clearDownloadState.
 */
package cn.drasato.ispeaking.download;

import java.util.HashMap;

public class DownloadQue {
	private DownloadQue(){}
	private static DownloadQue que;
	public static DownloadQue getQue(){
		if(que==null){
			que=new DownloadQue();
		}
		return que;
	}
	
	
	private static HashMap<String,Download> downloads=new HashMap<String,Download>();
	private static HashMap<String,Integer> downloadStates=new HashMap<String,Integer>();

	public void put(String pid,Download download){
		downloads.put(pid, download);
	}
	public void remove(String pid){
		downloads.remove(pid);
	}
	public Download get(String pid){
		return downloads.get(pid);
	}
	public int getDownloadSize(){
		return downloads.size();
	}
	public Integer getDownloadPidState(String pid){
		if(downloadStates.containsKey(pid)){
			return downloadStates.get(pid);
		}else {
			return 0;
		}	
	}

	public void putDownloadPidState(String pid,Integer state){
		downloadStates.put(pid, state);
	}
	
	public boolean ContainsDownloadStatePid(String pid){
		return downloadStates.containsKey(pid);
	}
	
	public void clearDownloadState(){
		downloadStates.clear();
	}
	
}
