package com.gallera.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Ouvre la destination « next », tue le processus indiqué par « pid », puis quitte le processus courant. */
public final class RestartActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent next = (Intent) getIntent().getParcelableExtra("next");
        int pid = getIntent().getIntExtra("pid", -1);
        // The next activity is launched before any process is killed. A missing extra skips the
        // launch.
        if (next != null) {
            startActivity(next);
        }
        // The default of -1, and any other non-positive pid, skips the kill.
        if (pid > 0) {
            android.os.Process.killProcess(pid);
        }
        finish();
        Runtime.getRuntime().exit(0);
    }
}
