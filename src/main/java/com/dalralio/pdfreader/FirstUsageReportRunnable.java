/*
 * Runnable that starts a usage post for its UsageStats owner, passing the owner's stored context.
 */
package com.dalralio.pdfreader;

final class FirstUsageReportRunnable implements Runnable {
    FirstUsageReportRunnable(UsageStats usageStats) {
        owner = usageStats;
    }

    final UsageStats owner;

    @Override
    public final void run() {
        UsageStats.startUsagePost(owner, owner.context);
    }
}
