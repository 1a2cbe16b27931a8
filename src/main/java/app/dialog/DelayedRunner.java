/*
 * Delays runnables on the thread whose looper was current when the runner was built, and lets a
 * caller cancel one by passing the same runnable object. postDelayed wraps the runnable in a node
 * inserted right after the sentinel head, then posts that node's DelayedTask; when the task fires
 * it unlinks its node and runs the runnable. cancel searches the list for the runnable, unlinks
 * that node and removes its task from the handler. One lock, shared by every node of a runner,
 * guards all list changes.
 */
package app.dialog;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Posts runnables through a handler; the handler only holds them through weak references,
 * while a linked list of nodes keeps them reachable until they run or are cancelled.
 */
public class DelayedRunner {
    private final Handler.Callback callback = null;
    private final CallbackHandler handler;
    private Lock lock = new ReentrantLock();
    @VisibleForTesting
    final RunnableNode head;

    public DelayedRunner() {
        // Sentinel with no runnable; searches start at its next node, so it is never matched or
        // run.
        this.head = new RunnableNode(this.lock, (Runnable)null);
        this.handler = new CallbackHandler();
    }

    private DelayedTask enqueue(@NonNull Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        } else {
            RunnableNode node = new RunnableNode(this.lock, runnable);
            // The newest node goes first, so if one runnable is posted twice, cancel finds and
            // removes only the most recent posting.
            this.head.insertNext(node);
            return node.task;
        }
    }

    public final boolean postDelayed(@NonNull Runnable runnable, long delayMillis) {
        // Returns the handler's result, which is false when its looper is quitting.
        return this.handler.postDelayed(this.enqueue(runnable), delayMillis);
    }

    /**
     * Matching is by identity; an unknown or null runnable finds nothing and leaves the handler
     * untouched.
     */
    public final void cancel(Runnable runnable) {
        DelayedTask task = this.head.removeRunnable(runnable);
        if (task != null) {
            this.handler.removeCallbacks(task);
        }

    }

    static class RunnableNode {
        @Nullable
        RunnableNode previous;
        @Nullable
        RunnableNode next;
        @NonNull
        final Runnable runnable;
        @NonNull
        Lock lock;
        @NonNull
        final DelayedTask task;

        public RunnableNode(@NonNull Lock lock, @NonNull Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.task = new DelayedTask(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        public void insertNext(@NonNull RunnableNode newNext) {
            this.lock.lock();

            try {
                if (this.next != null) {
                    this.next.previous = newNext;
                }

                newNext.next = this.next;
                this.next = newNext;
                newNext.previous = this;
            } finally {
                this.lock.unlock();
            }

        }

        /**
         * Calling this on a node already unlinked changes nothing, since both links are null, and
         * still returns the task.
         */
        public DelayedTask remove() {
            this.lock.lock();

            try {
                if (this.previous != null) {
                    this.previous.next = this.next;
                }

                if (this.next != null) {
                    this.next.previous = this.previous;
                }

                this.next = null;
                this.previous = null;
            } finally {
                this.lock.unlock();
            }

            return this.task;
        }

        @Nullable
        public DelayedTask removeRunnable(Runnable runnable) {
            this.lock.lock();

            DelayedTask result;
            try {
                RunnableNode curr;
                // The empty body is intended: the loop only walks forward until it meets the same
                // runnable object or runs off the end.
                for(curr = this.next; curr != null && curr.runnable != runnable; curr = curr.next) {
                }

                DelayedTask task;
                if (curr != null) {
                    // The lock is reentrant, so remove can take the lock this method already
                    // holds.
                    task = curr.remove();
                    return task;
                }

                result = null;
            } finally {
                this.lock.unlock();
            }

            return result;
        }
    }

    static class DelayedTask implements Runnable {
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<RunnableNode> nodeRef;

        DelayedTask(WeakReference<Runnable> runnableRef, WeakReference<RunnableNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable runnable = this.runnableRef.get();
            RunnableNode node = this.nodeRef.get();
            // The node is unlinked before the runnable runs, so a cancel issued from inside the
            // runnable finds nothing left of this posting.
            if (node != null) {
                node.remove();
            }

            if (runnable != null) {
                runnable.run();
            }

        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (this.callbackRef != null) {
                Callback callback = this.callbackRef.get();
                if (callback != null) {
                    callback.handleMessage(msg);
                }

            }
        }
    }
}
