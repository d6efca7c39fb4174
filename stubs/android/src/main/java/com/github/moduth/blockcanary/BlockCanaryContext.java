// Stands in for BlockCanary's BlockCanaryContext (com.github.moduth.blockcanary): the settings an app can override.
package com.github.moduth.blockcanary;

public class BlockCanaryContext {
    /** Main-thread messages that take longer than this many milliseconds are reported. */
    public int provideBlockThreshold() {
        return 1000;
    }
}
