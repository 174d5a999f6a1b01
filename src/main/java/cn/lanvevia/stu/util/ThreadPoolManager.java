package cn.lanvevia.stu.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 线程池管理（单例）
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private final ExecutorService pool;

	private ThreadPoolManager() {
		// 守护线程：不阻止进程退出
		pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stu-pool");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/** 添加任务，在线程池中执行 */
	public void addTask(Runnable runnable) {
		pool.execute(runnable);
	}
}
