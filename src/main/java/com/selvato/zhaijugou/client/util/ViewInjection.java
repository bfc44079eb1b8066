/*
 * Fills fields marked @InjectView on a target object with views found through a lookup the caller
 * supplies. By default only the target class's own declared fields are scanned, not inherited
 * ones. Each field's exception is swallowed, so one failure does not stop the rest.
 */
package com.selvato.zhaijugou.client.util;

import android.view.View;

import java.lang.reflect.Field;

public class ViewInjection {
	private Object mTarget;
	private Field[] mFields;
	private FindViewByIdFunc mFindViewByIdFunc;

	public ViewInjection(Object target, FindViewByIdFunc function) {
		this(target, null, function);
	}

	public ViewInjection(Object target, Field[] fields, FindViewByIdFunc function) {
		this.mTarget = target;
		// getDeclaredFields leaves out superclass fields, so those need the fields array passed
		// in.
		this.mFields = fields == null ? target.getClass().getDeclaredFields() : fields;
		this.mFindViewByIdFunc = function;
	}

	public void inject() {
		if (mFields != null && mFields.length != 0) {
			for (Field field : mFields) {
				try {
					InjectView injectView = field.getAnnotation(InjectView.class);
					if (injectView != null) {
						field.setAccessible(true);
						View view = mFindViewByIdFunc.findViewById(injectView.id());
						// A lookup that returns null leaves the field's current value in place.
						if (view != null) {
							field.set(mTarget, view);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public interface FindViewByIdFunc {
		View findViewById(int id);
	}
}
