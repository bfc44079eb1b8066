/*
 * An interface for objects that may consume an activity result, plus a helper that keeps a set of
 * them. handleOnActivityResult offers the result to each registered handler and stops at the first
 * one that returns true. The set is hash-based, so the order handlers are asked in is not defined,
 * and adding the same handler twice has no effect.
 */
package com.selvato.zhaijugou.client.base;

import android.content.Intent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public interface OnActivityResultHandler {

	/**
	 * 处理activity result
	 * 
	 * @return 如果消息被处理了，返回true
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class OnActivityResultHeloper {
		private Set<OnActivityResultHandler> mHandlers = Collections
				.synchronizedSet(new HashSet<OnActivityResultHandler>());

		public void addOnActivityResultHandler(OnActivityResultHandler handler) {
			mHandlers.add(handler);
		}

		public void removeOnActivityResultHandler(OnActivityResultHandler handler) {
			mHandlers.remove(handler);
		}

		public void removeAll() {
			mHandlers.clear();
		}

		public Set<OnActivityResultHandler> getHandlers() {
			// Iterating a synchronized set needs its lock, so a copy is taken under it. Handlers
			// can then add or remove themselves during dispatch.
			synchronized (mHandlers) {
				return new HashSet<OnActivityResultHandler>(mHandlers);
			}
		}

		public boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
			// Stays false when there are no handlers or none of them consumed the result.
			boolean rt = false;
			Set<OnActivityResultHandler> handlers = getHandlers();
			for (OnActivityResultHandler handler : handlers) {
				if (handler.onActivityResult(requestCode, resultCode, data)) {
					rt = true;
					break;
				}
			}

			return rt;
		}
	}

}
