// Stand-in for Play services' Task: always completed (with a result or an exception); listeners run at once.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
	private final TResult result;
	private final Exception exception;

	private Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<T>(result, null);
	}

	public static <T> Task<T> forException(Exception exception) {
		return new Task<T>(null, exception);
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public TResult getResult() {
		// Failures are wrapped in a plain RuntimeException, unlike Play services'
		// RuntimeExecutionException.
		if (exception != null)
			throw new RuntimeException(exception);
		return result;
	}

	public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
		if (exception == null)
			listener.onSuccess(result);
		return this;
	}

	public Task<TResult> addOnFailureListener(OnFailureListener listener) {
		if (exception != null)
			listener.onFailure(exception);
		return this;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		listener.onComplete(this);
		return this;
	}

	public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
		// The activity is ignored, whereas Play services removes the listener once that activity
		// stops.
		return addOnCompleteListener(listener);
	}

	public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
		try {
			return forResult(continuation.then(this));
		} catch (Exception e) {
			return forException(e);
		}
	}
}
