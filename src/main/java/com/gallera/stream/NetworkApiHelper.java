/*
 * Static wrappers over JobInfo.Builder. requireNetwork and setRequiredNetwork both set the same
 * required NetworkRequest, and setImportantWhileForeground always passes true.
 */
package com.gallera.stream;

import android.app.job.JobInfo;
import android.net.NetworkRequest;

public abstract class NetworkApiHelper {
    public static void requireNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void setImportantWhileForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setRequiredNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }
}
