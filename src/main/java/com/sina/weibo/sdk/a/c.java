/*
 * Base for a background job whose result is handed to the main thread. A subclass supplies l(),
 * which the callable M runs at thread priority O inside the FutureTask N. The main-thread Handler
 * x expects a message with what 1 whose obj is an a holding the task and its results. For that
 * message it calls onPostExecute with the first result and marks the task finished in L.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 *	描述：后台任务基类，l() 在后台线程中执行，结果通过主线程的 Handler 交给 onPostExecute 处理
 *
 * @param <Params> 任务执行参数
 * @param <Progress> 进度参数 (尚未实现)
 * @param <Result> 任务执行返回的结果值
 */
public abstract class c<Params, Progress, Result> {
	
	public static final class b {
        public static final int U = 1; // 等待中
        public static final int V = 2; // 执行中
        public static final int W = 3; // 结束
        /**
         * Lists the three states in order; m() returns a clone, so callers cannot change the
         * shared array.
         */
        private static final int[] X = new int[]{1, 2, 3};

        public static int[] m() {
            return X.clone();
        }

        protected b() { }
    }
	
    /** 任务状态 */
	volatile int L = b.U;

	/** 任务线程优先级 */
	int O = 5;
	
	/** 任务执行参数 */
    Params[] P;
    
    /** 在UI线程里处理任务完成后的业务 */
	Handler x = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg) {
            a<Result> taskMessage = (a<Result>)msg.obj;
            switch (msg.what) {
                case 1:
                    // Only T[0] is delivered, so T needs at least one element. L becomes W only
                    // after onPostExecute returns, and messages with any other what are ignored.
                    taskMessage.S.onPostExecute(taskMessage.T[0]);
                    taskMessage.S.L = b.W;
                    msg.obj = null;	// 释放任务
                    break;
            }
        }
    };
    
    // 在后台线程中以设定的优先级执行 l()
    final d<Params, Result> M = new d<Params, Result>() {
        public final Result call() {
            // Sets the priority of whichever thread runs N, before l() starts.
            android.os.Process.setThreadPriority(O);
            return l();
        }
    };
    
    final FutureTask<Result> N = new FutureTask<Result>(M) {

		@Override
		protected void done() {
			super.done();
		}
    	
    };
    
    /**
     *	描述：在后台线程中执行的耗时操作
     */
    protected abstract Result l();

    /**
     *	描述：在UI线程中处理后台执行的结果
     * @param result l()方法的结果
     */
    protected void onPostExecute(Result result) { 
    }
	
	
	/**
	 * Holds the params array Y and a default priority of 10, which c_2 copies.
	 */
	abstract static class d<Params, Result> implements Callable<Result> {
        Params[] Y;
		int priority = 10;
	}
	
	abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
		
		int priority;
		
		@SuppressWarnings("unchecked")
		public c_2(d callable) {
			super(callable);
			// The priority is copied once at construction, so later changes on the callable are
			// not seen here.
			priority = callable.priority;
		}
		
	}
	
	
	/**
	 * Pairs a task with its results so the handler can call back into that task.
	 */
	static final class a<Data> {
        final c S;
        final Data[] T;

        a(c task, Data... data) {
            S = task;
            T = data;
        }
    }
    
}
