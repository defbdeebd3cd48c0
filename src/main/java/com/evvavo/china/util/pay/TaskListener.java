/*
 * Receives a task's start, its result on completion, or its failure with cancel and timeout flags
 * and the cause.
 */
package com.evvavo.china.util.pay;

public interface TaskListener {
	/**
	 * 任务失败
	 */
	public void taskFailed(Task<?> task , boolean userCancelled , boolean timeOut, Throwable throwable) ;
	/**
	 * 任务完成
	 */
	public void taskCompleted(Task<?> task,Object result) ;
	/**
	 * 任务开始
	 */
	public void taskStarted(Task<?> task) ;
}
