/*
 * Inflates copies of one layout ahead of time on a background thread into a SparseArray keyed by
 * slot index. getView hands them out in order through a cursor that wraps at cacheLimit. When the
 * current slot is empty, getView starts the worker and inflates a view on the caller's thread.
 * Each worker run fills BATCH_SIZE slots from nextIndex. The worker is started by the constructor,
 * and again by getView on a miss or when fewer than 30 slots are counted past the cursor. release
 * stops the worker, then clears the cache and nulls the context, inflater and layout ID, which the
 * worker checks before each view.
 */
package com.dortefen.mobile.pluginappcenter.ui.helper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.mobile.base.common.utils.Log4Utils;

public class ViewCache {
    private Context context;
    private int layoutResId;

    private SparseArray<View> views;

    private LayoutInflater inflater;

    /**
     * 120 slots, which is three batches of 40.
     */
    private int cacheLimit = 120;
    /**
     * The next slot the worker fills.
     */
    private int nextIndex = 0;
    /**
     * The next slot getView reads.
     */
    private int cursor = 0;


    private final int BATCH_SIZE = 40;
    private Thread thread;
    private MyRunable runnable = new MyRunable();
    /**
     * Stays true until run finishes, so at most one worker is launched per round.
     */
    private boolean threadStarted = false;

    /**
     * Filling starts as soon as the cache is built.
     */
    ViewCache(Context context, int layoutResId) {
        this.layoutResId = layoutResId;
        this.context = context;
        cursor = 0;
        views = new SparseArray<>();
        inflater = LayoutInflater.from(this.context);

        startThread();
    }

    private void startThread() {
        if (!threadStarted) {
            threadStarted = true;
            thread = new Thread(runnable);
            thread.start();
        }
    }

    private void stopThread() {
        try {
            Log4Utils.e("viewCache", "mThread.getState() ========" + thread.getState());
            // The worker is signalled while it is alive; it gets 200 ms to see the cleared
            // flag before it is interrupted.
            if (null != thread && thread.isAlive()) {
                Log4Utils.e("viewCache", "mRunable set false!!!!!");
                try {
                    runnable.setRunning(false);
                    Thread.sleep(200);
                    thread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so even a failed stop drops the references to the worker.
            thread = null;
            runnable = null;
        }
    }

    class MyRunable implements Runnable {

        /**
         * Volatile, so a stop requested from another thread is seen by the worker.
         */
        private volatile boolean isRuning = true;

        /**
         * Fills the slots from nextIndex to nextIndex+39; with nextIndex 40 it fills 40 to 79 and
         * leaves nextIndex at 80.
         */
        private synchronized void fillCache() {
            for (int i = nextIndex; i < nextIndex + BATCH_SIZE; i++) {
                Log4Utils.e("viewCache", "isRuning ========" + isRuning);

                // Reads the fields into locals on each pass, because release may null them from
                // another thread meanwhile.
                Context ctx = context;
                LayoutInflater inf = inflater;
                int resId = layoutResId;
                // An early return leaves nextIndex unchanged.
                if (!isRuning || ctx == null || resId == 0) {
                    return;
                } else {
                    LinearLayout itemView;
                    Log4Utils.e("viewCache", "context ========" + context);
                    Log4Utils.e("viewCache", "inflater ========" + inflater);
                    // The wrapper only serves as a parent for resolving layout params; with
                    // attachToRoot false, the returned view is the layout's own root.
                    itemView = new LinearLayout(ctx);
                    itemView.setOrientation(LinearLayout.VERTICAL);
                    itemView.setLayoutParams(
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    if (inf == null) {
                        inf = LayoutInflater.from(ctx);
                    }
                    View view = inf.inflate(resId, itemView, false);

                    // Takes the same lock as getView and clear, so a slot is never written while
                    // they read it.
                    synchronized (ViewCache.this) {
                        // views is rebuilt if release set it to null while the worker was running.
                        if (views == null) {
                            views = new SparseArray<>();
                        }
                        views.put(i, view);
                    }
                }
            }
            nextIndex = nextIndex + BATCH_SIZE;
        }

        void setRunning(boolean isrunning) {
            isRuning = isrunning;
        }

        @Override
        public void run() {
            // Once nextIndex reaches 120, it wraps to 0 and an extra batch runs: 120 gives slots 0
            // to 39, then 40 to 79, ending at 80.
            if (nextIndex >= cacheLimit) {
                nextIndex = 0;
                fillCache();
            }
            fillCache();
            // Allows the next startThread call to launch a new worker.
            threadStarted = false;
        }
    }

    public synchronized void clear() {
        cursor = 0;
        // nextIndex is not reset, so the worker resumes from where it stopped.
        views.clear();
    }

    public synchronized View getView() {
        // Wraps in step with the worker's slot numbering.
        if (cursor >= cacheLimit) {
            cursor = 0;
        }
        View view = views.get(cursor);
        // On a miss, the worker is started and a view is inflated on the caller's thread; the
        // cursor stays put, so this slot is read again next time.
        if (view == null) {
            startThread();
            view = initView();
        } else {
            // Storing null keeps the key, so size() still counts slots already handed out; with
            // slots 0 to 79 present and the cursor at 60, 80 - 60 = 20 is under 30, and the worker
            // is started.
            views.put(cursor, null);
            // 剩余缓存不足时继续预加载
            if (views.size() - cursor < 30) {
                startThread();
            }
            cursor++;
        }
        return view;
    }

    /**
     * Runs on the caller's thread, with the same wrapper-parent inflation as fillCache.
     */
    public View initView() {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return inflater.inflate(layoutResId, itemView, false);
    }

    public void release() {
        // The worker is stopped first, so it cannot refill the cache while it is cleared.
        this.stopThread();
        this.clear();
        this.layoutResId = 0;
        this.views = null;
        this.context = null;
        this.inflater = null;
        Log4Utils.e("viewCache", "viewCache has released!!!!!");
    }

}
