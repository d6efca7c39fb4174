// Stands in for BlockCanary (com.github.moduth.blockcanary.BlockCanary): watches the main Looper through its message
// logging printer and logs every message whose handling took longer than the context's threshold.
package com.github.moduth.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public class BlockCanary {
    private static final String TAG = "BlockCanary";
    private final BlockCanaryContext blockCanaryContext;

    private BlockCanary(BlockCanaryContext blockCanaryContext) {
        this.blockCanaryContext = blockCanaryContext;
    }

    public static BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        return new BlockCanary(blockCanaryContext);
    }

    public void start() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long startedAt;
            private String dispatching;

            /** The Looper prints ">>>>> Dispatching ..." before each message and "<<<<< Finished ..." after it. */
            @Override
            public void println(String line) {
                if (line.startsWith(">>>>>")) {
                    startedAt = SystemClock.uptimeMillis();
                    dispatching = line;
                } else if (line.startsWith("<<<<<") && dispatching != null) {
                    long took = SystemClock.uptimeMillis() - startedAt;
                    if (took > blockCanaryContext.provideBlockThreshold()) {
                        Log.w(TAG, "main thread blocked " + took + " ms: " + dispatching);
                    }
                    dispatching = null;
                }
            }
        });
    }
}
