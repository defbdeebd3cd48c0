/*
 * Runs Task objects on a thread pool with three core threads and up to five, where extra idle
 * threads end after three seconds. Waiting tasks sit in a priority queue, so they are ordered by
 * that queue's natural ordering rather than by arrival.
 */
package com.evvavo.china.util.pay;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class TaskExecutor {
    private static final int CORE_POOL_SIZE = 3 ;
    private static final int MAX_POOL_SIZE = 5 ;
    private static final int KEEP_ALIVE = 3 ;
    private BlockingQueue<Runnable> queue = new PriorityBlockingQueue <Runnable>(MAX_POOL_SIZE) ;
    private ThreadPoolExecutor executor = new ThreadPoolExecutor (CORE_POOL_SIZE , MAX_POOL_SIZE , KEEP_ALIVE , TimeUnit.SECONDS , queue,new ThreadPoolExecutor.DiscardOldestPolicy()) ;
    protected ConnectivityManager manager ;
    protected Context ctx ;

	public TaskExecutor(Context _ctx){
        this.ctx = _ctx ;
    }
    
	/**
     * 提交任务至线程池
	 */
    public void execute(Task<?> task) {
        executor.execute(task) ;
    }
    
    /**
     * 关闭线程池
     */
    public void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones, and tasks submitted
        // afterwards are not run.
        executor.shutdownNow() ;
    }
}
