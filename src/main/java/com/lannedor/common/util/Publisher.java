package com.lannedor.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls a subscriber method by its name on every subscriber. The method is public; it takes the
 * published parameter when its one parameter type accepts it, otherwise a method of that name with
 * no parameters is called. Subscribers without such a method are skipped.
 */
public abstract class Publisher<T> {

    private static final String TAG = "Publisher";

    public abstract void addSubscriber(T subscriber);

    public abstract void removeSubscriber(T subscriber);

    /**
     * A copy of the current subscribers, so a call may add or remove subscribers.
     */
    protected abstract List<T> getSubscribers();

    public void notify(String methodName, Object param) {
        for (T subscriber : getSubscribers()) {
            Method method = findMethod(subscriber.getClass(), methodName, param);
            if (method == null) {
                LogUtil.w(TAG, subscriber.getClass().getName(), " has no method ", methodName);
                continue;
            }
            try {
                // Subscribers are often anonymous classes, whose methods need this to be invoked.
                method.setAccessible(true);
                if (method.getParameterTypes().length == 1) {
                    method.invoke(subscriber, param);
                } else {
                    method.invoke(subscriber);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "notify " + methodName + " failed", e);
            }
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Object param) {
        Method noArg = null;
        for (Method m : clazz.getMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            if (types.length == 1 && accepts(types[0], param)) {
                return m;
            } else if (types.length == 0) {
                noArg = m;
            }
        }
        return noArg;
    }

    private static boolean accepts(Class<?> type, Object param) {
        if (type.isPrimitive()) {
            // The boxed class of a primitive type is the class of an element of its array.
            return param != null && Array.get(Array.newInstance(type, 1), 0).getClass() == param.getClass();
        }
        return param == null || type.isInstance(param);
    }
}
