/*
 * Holds mutable static fields shared across the app for network requests: latest results and
 * timestamps, session and network state, a 20000 ms timeout, the current HTTP task, the shared
 * executor and a cancel flag.
 */
package com.evvavo.china.util.pay;

public class UmsGlobalInfo {

	/**
	 * 保存网络请求返回数据的类
	 */
    public static String netResult ;
    public static String netResultForImg ;
	/**
	 * 当前http请求
	 */
	public static HttpTask currentHttpTask = null ;
	/**
	 * 网络请求时间戳
	 */
	public static String netTimestamp = "" ;
	/**
	 * 网络请求时间戳(图片请求使用)
	 */
	public static String netTimestampForImg = "" ;
	/**
	 * sessionid
	 */
	public static String sessionID = "" ;
	/**
	 * 网络状态
	 */
	public static int netStatus = 1 ;
    /**
     * 客户端当前网络接入方式
     */
    public static byte netWorkClass = 0;
	/**
	 * 网络超时
	 */
	public static int netTimeOut = 20 * 1000;
	/**
	 * 任务管理器对象引用
	 */
	public static TaskExecutor taskExecutor;
	/**
	 * 线程状态
	 */
	public static boolean isCancelThread = false;
}
