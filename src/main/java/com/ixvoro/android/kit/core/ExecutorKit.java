/*
 * Runs work on a shared thread pool and on the main thread, through a single instance created on
 * first use. Background work goes through executeOnPool, which execute and callAsLiveData also
 * use. Main-thread work goes through postDelayed, which runs the task at once when already on the
 * main thread with no delay, and otherwise posts it to a Handler on the main Looper that is also
 * created on first use.
 */
package com.ixvoro.android.kit.core;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池封装类.
 */
public class ExecutorKit extends CoreKit implements Executor {
    /**
     * volatile is what makes the unlocked read in getExecutorInstance see a fully built instance.
     */
    private static volatile ExecutorKit instance;

    /**
     * 创建自定义线程名称线程工厂.
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        // Numbers threads from 1, so pool threads are named ExecutorKit #1, ExecutorKit #2 and so
        // on.
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ExecutorKit #" + counter.getAndIncrement());
        }
    };

    /**
     * 核心线程数量大小.
     */
    private final int CORE_POOL_SIZE = 2;
    /**
     * 线程池最大线程数.
     */
    private final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    /**
     * 线程保持活动时间 Second.
     */
    private final int KEEP_ALIVE_TIME = 60;
    /**
     * 线程池对象.
     */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAXIMUM_POOL_SIZE,
        KEEP_ALIVE_TIME,
        TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(),
        threadFactory,
        new ThreadPoolExecutor.CallerRunsPolicy()
    );

    /**
     * Private so that the only instance comes from getExecutorInstance.
     */
    private ExecutorKit() {
    }

    static ExecutorKit getExecutorInstance() {
        if (ExecutorKit.instance != null) {
            return ExecutorKit.instance;
        }

        // The lock is taken only while no instance exists; the second null check inside stops two
        // threads that both passed the first check from each creating one.
        synchronized (ExecutorKit.class) {
            if (ExecutorKit.instance == null) {
                ExecutorKit.instance = new ExecutorKit();
            }
        }

        return ExecutorKit.instance;
    }

    private final Object handlerLock = new Object();
    private volatile Handler mainHandler;

    /**
     * 获去主线程Handler.
     */
    public Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (handlerLock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * 当前线程是否是主线程.
     *
     * @return true表示当前线程为主线程, false表示其他线程.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }


    /**
     * 将{@link Runnable}提交到线程池.
     *
     * @param command the runnable task
     */
    public void executeOnPool(Runnable command) {
        if (command == null) {
            return;
        }

        // With a SynchronousQueue the pool holds no backlog: a task goes to an idle thread or a
        // new thread is started, two threads are kept and extra idle ones end after 60 seconds,
        // and a rejected task runs on the calling thread.
        threadPool.execute(command);
    }

    /**
     * 在主线程中执行, 当前已在主线程时直接执行.
     *
     * @param runnable 要执行的任务.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * 在主线程中执行, 无延迟且当前已在主线程时直接执行.
     *
     * @param runnable 要执行的任务.
     * @param delay    毫秒数，延迟执行任务.
     */
    public void postDelayed(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        // A zero delay from a background thread still goes through the Handler, so the task runs
        // later on the main thread rather than on the caller.
        if (isMainThread() && delay == 0) {
            runnable.run();
        } else {
            getMainHandler().postDelayed(runnable, delay);
        }
    }

    @Override
    public <V> LiveData<V> callAsLiveData(final Callable<V> callable) {
        final MutableLiveData<V> liveData = new MutableLiveData<>();

        executeOnPool(new Runnable() {
            @Override
            public void run() {
                // The callable runs on a pool thread; postValue hands the result to the main
                // thread, where observers receive it.
                V result = callSafely(callable);

                //Post the result to the main thread
                liveData.postValue(result);
            }
        });

        return liveData;
    }

    /**
     * 将{@link Runnable}提交到线程池.
     *
     * @param runnable 要执行的Runnable.
     */
    @Override
    public void execute(Runnable runnable) {
        executeOnPool(runnable);
    }
}
