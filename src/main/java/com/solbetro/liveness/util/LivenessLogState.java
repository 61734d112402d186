/*
 * A mutable holder that persists across parseLog calls. Four parallel 128-slot arrays form a ring
 * buffer indexed by head and size, alongside the latest local and online result fields. Nothing in
 * it is synchronized.
 */
package com.solbetro.liveness.util;

public final class LivenessLogState {
    public final StringBuilder builder = new StringBuilder(1024);

    public final String[] currents = new String[128];
    public final String[] thresholds = new String[128];
    public final String[] motionIndexes = new String[128];
    public final String[] motionSizes = new String[128];
    public int size;
    public int head;

    public String resultType;
    public String resultReason;
    public String onlinePassed;

    public String onlineScore;
    public String onlineThreshold;
}
