/*
 * WorkManager coroutine worker whose doWork returns Result.success() straight away, so every run
 * ends successfully without touching any app state.
 */
package com.gallera.stream;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import kotlin.coroutines.Continuation;

public final class UpdateWorker extends CoroutineWorker {

    public UpdateWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @Override
    public final Object doWork(Continuation<? super ListenableWorker.Result> frame) {
        return ListenableWorker.Result.success();
    }
}
