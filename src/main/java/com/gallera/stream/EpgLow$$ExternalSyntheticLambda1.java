/*
 * Wraps a Runnable so that it runs after the current thread's priority is set to 10 through
 * android.os.Process. With classId 0, a failure to set the priority is ignored and the task still
 * runs; any other value lets that failure propagate before the task starts.
 */
package com.gallera.stream;

public final /* synthetic */ class EpgLow$$ExternalSyntheticLambda1 implements Runnable {
    public final /* synthetic */ Runnable f$0;
    public final byte classId;

    public /* synthetic */ EpgLow$$ExternalSyntheticLambda1(Runnable runnable, byte b) {
        this.classId = b;
        this.f$0 = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                try {
                    android.os.Process.setThreadPriority(10);
                } catch (Throwable unused) {
                }
                this.f$0.run();
                return;
            default:
                android.os.Process.setThreadPriority(10);
                this.f$0.run();
                return;
        }
    }
}
