/*
 * Subscribers sit as weak references in a list guarded by the instance lock; getSubscribers prunes
 * cleared references and returns strong copies, which Publisher.notify iterates outside the lock.
 */
package com.lannedor.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Publisher that holds its subscribers weakly: a subscriber nobody else keeps is dropped.
 */
public class WeakPublisher<T> extends Publisher<T> {

    private final List<WeakReference<T>> mSubscribers = new ArrayList<>();

    @Override
    public synchronized void addSubscriber(T subscriber) {
        // contains compares with equals over the live subscribers, so an object equal to one
        // already held is not added again.
        if (subscriber != null && !getSubscribers().contains(subscriber)) {
            mSubscribers.add(new WeakReference<>(subscriber));
        }
    }

    @Override
    public synchronized void removeSubscriber(T subscriber) {
        for (Iterator<WeakReference<T>> it = mSubscribers.iterator(); it.hasNext(); ) {
            // Matching is by identity, unlike the equals test in addSubscriber; removing null also
            // drops cleared references.
            if (it.next().get() == subscriber) {
                it.remove();
            }
        }
    }

    /**
     * Also forgets the references whose subscribers are gone.
     */
    @Override
    protected synchronized List<T> getSubscribers() {
        List<T> list = new ArrayList<>(mSubscribers.size());
        for (Iterator<WeakReference<T>> it = mSubscribers.iterator(); it.hasNext(); ) {
            T subscriber = it.next().get();
            if (subscriber == null) {
                it.remove();
            } else {
                list.add(subscriber);
            }
        }
        return list;
    }
}
