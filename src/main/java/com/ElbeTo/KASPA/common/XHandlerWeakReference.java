package com.ElbeTo.KASPA.common;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/** 
 * A base class for handlers that hold their parent through a WeakReference,
 * so they do not block its garbage collection.
 * Messages are only dispatched while the parent is still reachable.
 */
public abstract class XHandlerWeakReference<T> extends Handler {
	private WeakReference<T> mReference;

	public XHandlerWeakReference(T reference) {
		mReference = new WeakReference<T>(reference);
	}

	/**
	 * Final so no subclass can skip the null check. Messages that arrive after the parent has been
	 * collected are dropped silently.
	 */
	public final void handleMessage(Message msg) {
		T parent = getParent();
		if (parent != null) {
			handleMessage(msg, parent);
		}
	}

	protected abstract void handleMessage(Message msg, T parent);

	protected T getParent() {
		return mReference.get();
	}
}
