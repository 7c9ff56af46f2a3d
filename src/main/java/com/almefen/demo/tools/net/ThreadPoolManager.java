/*
 * Singleton that runs ITask objects on a background thread, one at a time in the order they are
 * added. Each task goes to the OnTaskDoingLinstener that is set when addTask is called, so
 * setOnTaskDoingLinstener must be called before the first addTask.
 */
package com.almefen.demo.tools.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 在工作线程上依次执行任务, 交给添加任务时设置的监听器处理
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	// 空闲一秒后工作线程退出
	private final ExecutorService pool = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private OnTaskDoingLinstener listener;

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void setOnTaskDoingLinstener(OnTaskDoingLinstener listener) {
		this.listener = listener;
	}

	public void addTask(final ITask task) {
		// The listener is captured when the task is queued, so a later setter call does not affect
		// tasks already waiting; a null listener throws on the worker thread.
		final OnTaskDoingLinstener l = listener;
		pool.execute(new Runnable() {
			@Override
			public void run() {
				l.doTaskBackGround(task);
			}
		});
	}

	public interface OnTaskDoingLinstener {
		void doTaskBackGround(ITask task);
	}
}
