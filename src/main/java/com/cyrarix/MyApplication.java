/*
 * Keeps one shared registry of open activities so the app can close them all and exit, and holds
 * comic and chapter lists handed in by callers. Activities add themselves in onCreate and remove
 * themselves in onDestroy, so the list runs from oldest to newest. getTopActivity reads the newest
 * entry. exitApp finishes every registered activity, deletes the temp directory's files, then ends
 * the process.
 */
package com.cyrarix;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.FileHelper;

public class MyApplication extends Application {
	/**
     * 存放activity 的list  方便退出程序
     */
    public final List activities = new LinkedList();
    
    /**
     * Created on the first getInstance call and returned to every later caller, so all activities
     * share one activities list.
     */
    private static MyApplication instance;
    public static MyApplication getInstance(){
    	if(instance==null)
    	{
    		instance = new MyApplication();
    	}
    	return instance;
    } 
    
    private ArrayList comicList = new ArrayList();//对应数据
    private ArrayList chapterList = new ArrayList();
    
    @Override
    public void onCreate() {    
        super.onCreate();
        
        
    }  
    
    /**
     * 添加activity
     * @param activity
     */
    public void addActivity(Activity activity){
        activities.add(activity);
    }
    
    /**
     * 删除activity
     * @param activity
     */
    public void removeActivity(Activity activity){
    	activities.remove(activity);
    }
    
    /**
     * 获取最上层的Activity
     */
    public Activity getTopActivity()
    {
    	Activity activity = null;
    	// The last element is the most recently added activity that has not yet been removed; with
    	// an empty list the method returns null.
    	int size = activities.size();
    	if(size > 0)
    	{
    		activity = (Activity)activities.get(size-1);
    	}
    	return activity;
    }
    
    /**
     * 退出程序
     */
    public void exitApp(){
        //activity.finish()을 실행
        finishAllActivities(); 
        // Runs after the finish requests and before the process is killed, because nothing after
        // killProcess gets to run.
        FileHelper.deleteFiles(FileHelper.getTempDir()); // 지우기
        //현재 시스템을 종료 시킨다
        android.os.Process.killProcess(android.os.Process.myPid());  
        System.exit(0);
    }
    
    
    /**
     * 結束app 時,移除所有activity
     */
    public void finishAllActivities(){
        // finish() only schedules destruction, so removeActivity called from onDestroy does not
        // change the list during this loop.
        for(Object activity : activities){
			// Player activities get release() before finish so their playback resources are freed
			// first.
			if(activity instanceof ComiclivePlayerActivity){
				((ComiclivePlayerActivity)activity).release();
			}
            ((Activity)activity).finish();
        }
    }
    
   
    
    /**
     * 設置漫畫簡介列表
     */
    public void setComicList(ArrayList temp)
    {
    	// Stores the caller's list reference as is; later changes to that list show through here.
    	comicList = temp;
    }
    
    /**
     * 設置章節列表
     */
	public void setChapterList(ArrayList temp) {
		chapterList = temp;
	}
}
