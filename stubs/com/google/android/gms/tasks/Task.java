/*
 * Stand-in for Google Play services' Task, which is not to be had here: the outcome of a call,
 * a result or an exception, known when the task is made. As with the real tasks, listeners run
 * on the main thread after the calling method has returned; one tied to an activity is dropped
 * once that activity is destroyed.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        return post(() -> listener.onComplete(this));
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return post(() -> {
            if (!activity.isDestroyed()) listener.onComplete(this);
        });
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        return post(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return post(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    private Task<T> post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
        return this;
    }
}
