/*
 * Owns one background HandlerThread, started in the constructor, and posts Runnables either to it
 * or to the main thread. Each Handler is created on first use and then reused. The post methods
 * drop a null Runnable; the worker ones return -1 for it and 0 otherwise.
 */
package com.js671.weishopcopy.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class MyHandlerThread {

	private HandlerThread thread = null;
	private Handler workerHandler = null;
	private Handler mainHandler = null;
	
	public MyHandlerThread(){
		init();
	}
	
	private void init()
	{
		mainHandler = null;
		workerHandler = null;
		
		thread = new HandlerThread("MyHandlerThread", android.os.Process.THREAD_PRIORITY_DEFAULT);  
		thread.start(); 
	}
	
	public Looper getLooper()
	{
		return thread.getLooper();
	}
	
	public Handler getWorkerHandler()
	{
		if(workerHandler == null)
		{
			// HandlerThread.getLooper blocks until the started thread has its looper ready, so
			// this works right after construction.
			workerHandler = new Handler(thread.getLooper());
		}
		
		return workerHandler;
	}
	
	private Handler getMainHandler()
	{
		if(mainHandler == null)
		{
			mainHandler = new Handler(Looper.getMainLooper());
		}
				
		return mainHandler;
	}
	
	/**
	 * 发送到工作线程
	 * @param r
	 * @return
	 * -1参数为null
	 * 0成功
	 */
	public int postToWorker(Runnable r)
	{
		if(r == null)
		{
			return -1;
		}
		
		getWorkerHandler().post(r);
		
		return 0;
	}

	/**
	 * 发送到工作线程
	 * @param r
	 * @return
	 * -1参数为null
	 * 0成功
	 */
    public int postToWorkerDelayed(Runnable r, long millis)
    {
        if(r == null)
        {
            return -1;
        }
        
        getWorkerHandler().postDelayed(r, millis);
        
        return 0;
    }
    
	public boolean isMainThread()
	{
		// Compares thread ids to tell whether the caller runs on the main looper's thread;
		// isThisHandlerThread does the same for the worker thread.
		return (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId());
	}
	
	public boolean isThisHandlerThread() {
		return (Thread.currentThread().getId() == thread.getId());
	}
	
	/**
	 * 发送到主线程
	 * @param r
	 * 
	 */
	public void postToMainThread(Runnable r)
	{
		if(r != null)
		{
			getMainHandler().post(r);
		}
	}
	
    public void postToMainThreadDelayed(Runnable run, long millis) {
        if (run != null) {
            getMainHandler().postDelayed(run, millis);
           
        }
    }
}
