/*
 * Object pool for ICleanable items. put clears an item and queues it; get returns the oldest
 * queued item or, if the queue is empty, makes a new one with a factory. The count of factory-made
 * objects is kept and reported by size.
 */
package com.ixvevio.core.utility.objectPooling;

import com.ixvevio.core.common.Factory;
import com.ixvevio.core.framework.ICleanable;

import java.util.LinkedList;
import java.util.Queue;

public final class ObjectPool<T extends ICleanable> {
	private final Object lock = new Object();
	
	private final Queue<T> queue;
	private final Factory<T> factory;
	/**
	 * Counts only objects the pool created through a factory. Items handed in with put are not
	 * counted, so size reports creations, not the number waiting in the queue.
	 */
	private int created;

	public ObjectPool(Factory<T> factory) {
		this.factory = factory;
		this.queue = new LinkedList<T>();
	}
	
	public final boolean isEmpty() {
	    return this.queue.isEmpty();
	}

	public final void put(T item) {
		// clear runs on the caller's thread before the lock is taken.
		item.clear();
		
		synchronized (this.lock) {
			this.queue.add(item);
		}
	}
	
	public final T get() {
        return this.get(this.factory);
    }

	/**
	 * The given factory is used instead of the pool's own one, and only when the queue is empty.
	 */
	public final T get(Factory<T> factory) {
        synchronized (this.lock) {
            if (this.queue.size() > 0) {
                return this.queue.remove();
            } else {
                ++this.created;
                return factory.create();
            }
        }
	}
	
	public final int size() {
		return this.created;
	}
}
