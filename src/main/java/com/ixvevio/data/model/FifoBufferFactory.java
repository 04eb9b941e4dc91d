/*
 * Maps each supported boxed element type to a factory that builds fixed-capacity
 * first-in-first-out ring buffers, in a plain form or a "smart" form that adds searching. create
 * and createSmart look the class up in a static table filled once at class load, and throw
 * UnsupportedOperationException for any class not in it. Once full, each buffer overwrites its
 * oldest item. startIndex holds the slot of the newest item, or NORMALIZED_BASE_INDEX while the
 * slots already run in logical order from 0, and wrapIndex turns logical positions into slots.
 * getItemsArray(true) rotates the ring back into logical order in place, so array readers and
 * searches call it first.
 */
package com.ixvevio.data.model;

import android.os.Parcel;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the type table, the shared index mapping, and one ring buffer implementation per element
 * type. Date items are stored as long values.
 */
public final class FifoBufferFactory {
    /**
     * Sentinel startIndex meaning the items occupy slots 0 to size - 1 in logical order, so
     * wrapIndex returns the index unchanged.
     */
    public static final int NORMALIZED_BASE_INDEX = -1;

    /**
     * Keyed by exact class, with no walk of supertypes. int.class is typed Class<Integer> but has
     * no entry here, so create(int.class, n) throws.
     */
    private static final HashMap<Class<?>, ListFactory<?>> factories;

    static {
        // Filled only during class initialization; no method in this class writes to it afterward,
        // so later lookups only read.
        factories = new HashMap<>();

        // Each entry pairs the plain buffer with its Smart subclass for the same element type, and
        // both take the caller's initialCapacity as their fixed capacity.
        factories.put(Double.class, new ListFactory<Double>() {
            @Override
            public ISciList<Double> createList(int initialCapacity) {
                return new DoubleFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Double> createSmartList(int initialCapacity) {
                return new SmartDoubleFifoBuffer(initialCapacity);
            }
        });
        factories.put(Float.class, new ListFactory<Float>() {
            @Override
            public ISciList<Float> createList(int initialCapacity) {
                return new FloatFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Float> createSmartList(int initialCapacity) {
                return new SmartFloatFifoBuffer(initialCapacity);
            }
        });
        factories.put(Long.class, new ListFactory<Long>() {
            @Override
            public ISciList<Long> createList(int initialCapacity) {
                return new LongFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Long> createSmartList(int initialCapacity) {
                return new SmartLongFifoBuffer(initialCapacity);
            }
        });
        factories.put(Integer.class, new ListFactory<Integer>() {
            @Override
            public ISciList<Integer> createList(int initialCapacity) {
                return new IntegerFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Integer> createSmartList(int initialCapacity) {
                return new SmartIntegerFifoBuffer(initialCapacity);
            }
        });
        factories.put(Short.class, new ListFactory<Short>() {
            @Override
            public ISciList<Short> createList(int initialCapacity) {
                return new ShortFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Short> createSmartList(int initialCapacity) {
                return new SmartShortFifoBuffer(initialCapacity);
            }
        });
        factories.put(Byte.class, new ListFactory<Byte>() {
            @Override
            public ISciList<Byte> createList(int initialCapacity) {
                return new ByteFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Byte> createSmartList(int initialCapacity) {
                return new SmartByteFifoBuffer(initialCapacity);
            }
        });
        // Date entries build buffers whose slots hold the epoch-millisecond long of each Date.
        factories.put(Date.class, new ListFactory<Date>() {
            @Override
            public ISciList<Date> createList(int initialCapacity) {
                return new DateFifoBuffer(initialCapacity);
            }

            @Override
            public ISmartList<Date> createSmartList(int initialCapacity) {
                return new SmartDateFifoBuffer(initialCapacity);
            }
        });
    }

    /*package*/
    static int wrapIndex(int i, int length, int startIndex) {
        // The oldest item sits one slot past startIndex, and the modulo by length wraps later
        // items back to slot 0. Example: startIndex 1, length 4: i 0 gives slot 2, i 1 gives slot
        // 3, i 2 gives slot 0, and i 3 gives slot 1, the newest. Every caller here passes size as
        // length, which equals capacity once the ring is full.
        if (startIndex == NORMALIZED_BASE_INDEX)
            return i;

        //Assumes length is limited within capacity
        return (startIndex + 1 + i) % length;
    }

    /**
     * Returns a plain buffer whose capacity is fixed at initialCapacity. Example:
     * create(Double.class, 100) yields a DoubleFifoBuffer that keeps at most the 100 most recent
     * values.
     */
    public static <T extends Comparable<T>> ISciList<T> create(Class<T> clazz, int initialCapacity) {
        // The unchecked cast holds because the static block stores a ListFactory<X> only under
        // X.class, for each of its seven entries.
        @SuppressWarnings("unchecked")
        ListFactory<T> listFactory = (ListFactory<T>) factories.get(clazz);

        // An unmapped class fails here with the class's simple name in the message, rather than
        // returning null.
        if (listFactory == null) {
            throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", clazz.getSimpleName()));
        }

        return listFactory.createList(initialCapacity);
    }

    /**
     * Uses the same lookup as create, but builds the Smart subclass, which reports sorted, evenly
     * spaced data and implements findIndex.
     */
    public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> clazz, int initialCapacity) {
        @SuppressWarnings("unchecked")
        ListFactory<T> listFactory = (ListFactory<T>) factories.get(clazz);

        if (listFactory == null) {
            throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", clazz.getSimpleName()));
        }

        return listFactory.createSmartList(initialCapacity);
    }

    /*package*/
    static class SmartByteFifoBuffer extends ByteFifoBuffer implements ISmartList {
        /**
         * Adds search and ordering queries on top of ByteFifoBuffer; storage and ring behaviour
         * are inherited unchanged.
         */
        public SmartByteFifoBuffer(int initialCapacity) {
            super(initialCapacity);
        }

        /**
         * Returns true without inspecting the values, so ascending order is a precondition on what
         * callers append, not something this class checks.
         */
        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        /**
         * Also a fixed answer; the spacing between stored values is never measured.
         */
        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        /**
         * getItemsArray(true) first rotates the ring into logical order and resets startIndex, so
         * the search can treat slots 0 to size - 1 as a plain array. The value must be a Byte, or
         * the cast throws ClassCastException.
         */
        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, (Byte) value, searchMode);
        }
    }

    /*package*/
    static class SmartShortFifoBuffer extends ShortFifoBuffer implements ISmartList {
        /**
         * Short counterpart of the Smart byte buffer: the ordering flags are constants and the
         * search runs over the normalized array.
         */
        public SmartShortFifoBuffer(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            // Normalizing before the search is required, because on a wrapped ring slot 0 does not
            // hold the oldest item. A non-Short value throws ClassCastException at the cast.
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, (Short) value, searchMode);
        }
    }

    /*package*/
    static class SmartIntegerFifoBuffer extends IntegerFifoBuffer implements ISmartList {
        /**
         * Integer counterpart; both ordering queries return true regardless of contents.
         */
        public SmartIntegerFifoBuffer(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            // Searches the first size slots after normalization. The layout of the buffer changes
            // as a side effect, even though the search itself only reads.
            return SciListUtil.instance()
                    .findIndex(getItemsArray(true), 0, size, true, (Integer) value, searchMode);
        }
    }

    /*package*/
    static class SmartLongFifoBuffer extends LongFifoBuffer implements ISmartList {
        /**
         * Long counterpart; ascending order of appended values is assumed, not verified.
         */
        public SmartLongFifoBuffer(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            // The value is cast to Long before the search, so a boxed Integer argument throws
            // ClassCastException rather than being widened.
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, (Long) value, searchMode);
        }
    }

    /*package*/
    static class SmartFloatFifoBuffer extends FloatFifoBuffer implements ISmartList {
        /**
         * Float counterpart; the ordering flags are constants and storage is inherited from
         * FloatFifoBuffer.
         */
        public SmartFloatFifoBuffer(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            // Rotates the ring to logical order, then searches indexes 0 to size - 1 using the
            // caller's searchMode.
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, (Float) value, searchMode);
        }
    }

    /*package*/
    static class SmartDoubleFifoBuffer extends DoubleFifoBuffer implements ISmartList {
        /**
         * Double counterpart; the ordering flags are constants and storage is inherited from
         * DoubleFifoBuffer.
         */
        public SmartDoubleFifoBuffer(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            // A non-Double value throws ClassCastException. Otherwise the search sees the ring in
            // logical order, because getItemsArray(true) runs first.
            return SciListUtil.instance().findIndex(getItemsArray(true), 0, size, true, (Double) value, searchMode);
        }
    }

    /*package*/
    static class SmartDateFifoBuffer extends DateFifoBuffer implements ISmartList {
        /**
         * The parameter is passed straight to DateFifoBuffer as its capacity.
         */
        public SmartDateFifoBuffer(int length) {
            super(length);
        }

        @Override
        public boolean isDataSortedAscending() {
            return true;
        }

        @Override
        public boolean isDataEvenlySpaced() {
            return true;
        }

        @Override
        public int findIndex(Comparable value, SearchMode searchMode) {
            // The buffer stores getTime() longs, so the Date is converted to its epoch
            // milliseconds before the search. A null value throws NullPointerException at
            // getTime().
            Date date = (Date) value;
            return SciListUtil.instance()
                    .findIndex(getItemsArray(true), 0, size, true, date.getTime(), searchMode);
        }
    }

    /*package*/
    static class DateFifoBuffer extends AbstractDateBuffer {
        /**
         * Fixed maximum item count. No method here grows items, so once size reaches this value,
         * add overwrites instead of growing.
         */
        private final int capacity;

        /**
         * Temporary space for the rotation in getItemsArray. Half the capacity is enough, because
         * only the smaller of the two ring blocks is ever copied into it.
         */
        private long[] scratch;

        /**
         * Once the ring has wrapped, this is the slot of the most recently written item and the
         * oldest item is at startIndex + 1; otherwise it is NORMALIZED_BASE_INDEX.
         */
        private int startIndex = NORMALIZED_BASE_INDEX;

        /**
         * Starts empty and normalized. Example: capacity 5 gives a scratch array of length 2, from
         * integer division.
         */
        public DateFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected long getItem(int index) {
            // Maps the logical index through the ring. With capacity 4, size 4 and startIndex 0,
            // index 0 reads slot 1 and index 3 reads slot 0, the newest.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected long setValue(int index, long value) {
            // Overwrites the value at the mapped slot and returns the one it replaced. Neither
            // size nor startIndex changes, so the item keeps its logical position.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            long old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(long value) {
            // nextWriteIndex must run before the write, because on a full or wrapped ring it
            // advances startIndex to the slot being written.
            int index = nextWriteIndex();

            items[index] = value;
            // Once full, size stays at capacity, because the write replaced the oldest item rather
            // than adding one.
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(long[] been, int length) {
            // nextWriteIndex is called once for the whole range. It returns the slot for the first
            // new item and, on a full or wrapped ring, advances startIndex as a side effect.
            final int start = nextWriteIndex();
            // available counts the slots from start to the physical end of the array.
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                // Keeps only the final capacity items of the range, starting at slot 0, and
                // renormalizes. Example: capacity 4 and a range of 6 keeps been[2] to been[5].
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                // Example: an empty buffer of capacity 4 given length 2 writes slots 0 and 1, sets
                // size to 2 and startIndex to 1. wrapIndex with length 2 still maps index 0 to
                // slot 0.
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                // Example: capacity 4, size 3, normalized, length 3: start is 3 and available is
                // 1, so been[0] goes to slot 3 and been[1..2] go to slots 0 and 1. size becomes 4
                // and startIndex 1, giving the logical order slots 2, 3, 0, 1. When length equals
                // available, remaining is 0 and startIndex returns to NORMALIZED_BASE_INDEX.
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                startIndex = remaining - 1;
            }

            version++;
            return true;
        }

        @Override
        protected boolean insert(int index, long value) {
            // Items only enter at the logical end, so positional insertion always throws; the same
            // applies to insertRange below.
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, long[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            // Both ends are mapped through the ring with the current size, before size is reduced.
            // In a normalized buffer they are simply index and index + length.
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                // This branch runs when the mapped end falls at or before the mapped start.
                // Example: capacity 4, full, startIndex 1, removeRange(1, 2): start is slot 3 and
                // end is slot 1. startIndex drops to 0, slots 1 and 2 move to slots 0 and 1, and
                // index 0 then reads slot 1, the older survivor.
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                // Shifts the tail down over the removed slots. Example: full ring of capacity 4
                // with startIndex 1 and removeRange(0, 1): start is slot 2 and end is slot 3. Slot
                // 3 moves to slot 2, and with size 3, startIndex 1 still maps index 0 to slot 2.
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            // Zeroes the vacated slots from newsize up to the old size, so values beyond size do
            // not linger.
            Arrays.fill(items, newsize, size, 0L);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, long[] been, int length) {
            // Overwrites length existing logical positions starting at index. size and startIndex
            // stay the same, so no item changes position.
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                // right counts the slots from start up to size, the part before the wrap, and the
                // rest lands in slots 0 to end - 1. Example: capacity 4, full, startIndex 1,
                // setRange(0, been, 4): start and end are both slot 2, so been[0..1] fill slots 2
                // and 3 and been[2..3] fill slots 0 and 1.
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            // An empty buffer returns without touching version, so two clears in a row bump it
            // only once.
            if (size > 0) {
                Arrays.fill(items, 0, size, 0L);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            // After this call the buffer itself is left normalized, because getItemsArray(true)
            // rewrites the ring layout in place.
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            // getItemsArray(true) puts the ring in logical order first, so the helper reads it as a
            // plain array.
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            // Produces one output value per entry in indexes, in the order the indexes are given.
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            // The indexes are logical positions, which equal the slots once the ring is in logical
            // order.
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        /**
         * While normalized and not yet full, the next slot is simply size. Otherwise startIndex
         * advances by one modulo capacity and becomes the write slot. Example: capacity 4, full
         * and normalized: startIndex goes from -1 to 0, so the fifth item overwrites slot 0, the
         * oldest.
         */
        private int nextWriteIndex() {
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            startIndex = ++startIndex % capacity;

            // Caps startIndex at size, the first unused slot while the ring is not full. Example:
            // capacity 4, size 2, startIndex 1 after a two-item addRange: the next value is 2,
            // which equals size, so the item goes to slot 2.
            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Date> subList(int start, int end) {
            // A view over a ring whose slots move on every wrap is not offered; subList always
            // throws.
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public long[] getItemsArray(boolean continguous) {
            // A non-contiguous request, or a ring that is already normalized, returns items as
            // stored without copying.
            if (continguous && startIndex >= 0) {
                // idx is both the slot of the oldest item and the count of newer items wrapped
                // into slots 0 to startIndex. right counts the older items from idx up to size.
                int idx = startIndex + 1;
                int right = size - idx;

                // Only the smaller block passes through scratch. Example: capacity 5, full,
                // startIndex 1: idx is 2 and right is 3, so slots 0-1 go to scratch, slots 2-4
                // slide to 0-2, and scratch fills slots 3-4.
                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    // System.arraycopy copies overlapping ranges of one array as if through a
                    // temporary array, so this in-place shift loses no items.
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, 0L);
                } else {
                    // Here the older block is no larger than the newer one, so it is saved while
                    // the newer block moves up by right slots.
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, 0L);
                }

                // The array now runs from oldest to newest starting at slot 0, so the ring is
                // marked normalized and later wrapIndex calls return indexes unchanged.
                startIndex = NORMALIZED_BASE_INDEX;
            }

            // Returns the live backing array, whose length can exceed size; writes into it change
            // the buffer.
            return items;
        }

        @Override
        public int getStartIndex() {
            // Exposes the raw ring offset. -1 tells a caller that the array from
            // getItemsArray(false) is already in logical order.
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes size, array length, the whole array, capacity and startIndex, in that order.
            // The array is written as stored, so a reader needs startIndex to restore logical
            // order.
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeLongArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }

    /*package*/
    static class ByteFifoBuffer extends AbstractByteBuffer {
        /**
         * Byte ring using the same layout as DateFifoBuffer: capacity caps size, scratch holds
         * capacity / 2 bytes for rotation, and startIndex marks the newest slot or -1.
         */
        private final int capacity;

        private byte[] scratch;

        private int startIndex = NORMALIZED_BASE_INDEX;

        public ByteFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected byte getItem(int index) {
            // Maps the logical index with size as the modulus, which equals capacity whenever the
            // ring has wrapped while full.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected byte setValue(int index, byte value) {
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            byte old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(byte value) {
            // When the buffer is full and normalized, this write goes to slot 0 and startIndex
            // becomes 0, so logical index 0 then maps to slot 1.
            int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(byte[] been, int length) {
            // Three cases follow: a range longer than capacity keeps only its tail, a range ending
            // before the array end is copied in one piece, and any other range is split across the
            // array end.
            final int start = nextWriteIndex();
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                // startIndex becomes the slot of the last copied item, the newest.
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                // Items copied to slots 0 to remaining - 1 are the newest, so startIndex points at
                // the last of them.
                startIndex = remaining - 1;
            }

            version++;
            return true;
        }

        @Override
        protected boolean insert(int index, byte value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, byte[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            // In a normalized buffer, start is index and endIndex is index + length, so removal
            // reduces to an ordinary shift of the tail.
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            Arrays.fill(items, newsize, size, (byte) 0);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, byte[] been, int length) {
            // Mapping both ends through the ring decides whether the written range crosses the
            // physical end of the array.
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            if (size > 0) {
                // Resets to the same state as a new buffer: no items and normalized order.
                Arrays.fill(items, 0, size, (byte) 0);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            // Normalizes first, so the helper reads positions start to start + length - 1 as plain
            // array indexes.
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        private int nextWriteIndex() {
            // Example with capacity 3: three adds write slots 0, 1 and 2 with startIndex still -1.
            // The fourth add sets startIndex to 0 and overwrites slot 0.
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            startIndex = ++startIndex % capacity;

            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Byte> subList(int start, int end) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public byte[] getItemsArray(boolean continguous) {
            // The rotation happens in place and resets startIndex, so even a read-only caller
            // changes the ring's layout.
            if (continguous && startIndex >= 0) {
                int idx = startIndex + 1;
                int right = size - idx;

                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, (byte) 0);
                } else {
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, (byte) 0);
                }

                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is size, array length, bytes, capacity, then startIndex; reading back
            // must follow the same order.
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeByteArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }

    /**
     * Short ring using the same scheme as the other buffers in this class, with short slots and a
     * capacity / 2 scratch array.
     */
    static class ShortFifoBuffer extends AbstractShortBuffer {
        private final int capacity;

        private short[] scratch;

        private int startIndex = NORMALIZED_BASE_INDEX;

        public ShortFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected short getItem(int index) {
            // Logical index 0 is the oldest short, one slot past startIndex once the ring has
            // wrapped.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected short setValue(int index, short value) {
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            short old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(short value) {
            // The returned slot is either size, while still filling, or the advanced startIndex,
            // which overwrites the oldest value.
            int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(short[] been, int length) {
            // Example: capacity 5, full and normalized, range of 2: startIndex advances to 0,
            // start is 0 and available is 5, so slots 0 and 1 are written and startIndex becomes
            // 1.
            final int start = nextWriteIndex();
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                startIndex = remaining - 1;
            }

            version++;
            return true;
        }

        @Override
        protected boolean insert(int index, short value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, short[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            // The modulus is the current size, so both mapped ends stay below size.
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            Arrays.fill(items, newsize, size, (short) 0);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, short[] been, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                // Example: capacity 3, full, startIndex 0, setRange(1, been, 2): start is slot 2
                // and end is slot 0, so right is 1 and left is 0; only slot 2 is written from
                // been[0], then no items go to slot 0.
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            if (size > 0) {
                // Only the used part of the array, slots 0 to size - 1, is zeroed; capacity is
                // unchanged.
                Arrays.fill(items, 0, size, (short) 0);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        private int nextWriteIndex() {
            // A full but normalized ring skips the early return, so its first overwrite starts at
            // slot 0.
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            startIndex = ++startIndex % capacity;

            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Short> subList(int start, int end) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public short[] getItemsArray(boolean continguous) {
            // The two branches differ only in which block is held in scratch; both end with the
            // oldest item in slot 0.
            if (continguous && startIndex >= 0) {
                int idx = startIndex + 1;
                int right = size - idx;

                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, (short) 0);
                } else {
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, (short) 0);
                }

                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The base fields are written by super.writeToParcel, and capacity and startIndex are
            // appended after them; a reader must consume them in that order.
            super.writeToParcel(dest, flags);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }

    /**
     * Integer ring; storage, rotation and overwrite rules are the same as in the other buffers
     * here.
     */
    static class IntegerFifoBuffer extends AbstractIntegerBuffer {
        private final int capacity;

        private int[] scratch;

        private int startIndex = NORMALIZED_BASE_INDEX;

        public IntegerFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected int getItem(int index) {
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected int setValue(int index, int value) {
            // Returns the previous int at the mapped slot after replacing it. version is bumped
            // even if the value is unchanged.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            int old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(int value) {
            int index = nextWriteIndex();

            items[index] = value;
            // Example: capacity 2 receiving adds of 7, 8 and 9 ends with slots [9, 8], startIndex
            // 0 and size 2, so index 0 reads 8.
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(int[] been, int length) {
            // Any range, even an empty one, goes through nextWriteIndex first, which can advance
            // startIndex on a full or wrapped ring.
            final int start = nextWriteIndex();
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                startIndex = remaining - 1;
            }

            version++;
            return true;
        }

        @Override
        protected boolean insert(int index, int value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, int[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                // In the wrapped case, startIndex is reduced by the end slot so that the surviving
                // items, once moved to slot 0 onward, map correctly with the smaller size.
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            Arrays.fill(items, newsize, size, 0);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, int[] been, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, 0);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            // The ring is rotated before the read, so indexes from start onward can be read
            // directly.
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        private int nextWriteIndex() {
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            // ++startIndex runs before the modulo, so capacity - 1 wraps to 0.
            startIndex = ++startIndex % capacity;

            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Integer> subList(int start, int end) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public int[] getItemsArray(boolean continguous) {
            if (continguous && startIndex >= 0) {
                int idx = startIndex + 1;
                int right = size - idx;

                // Example: capacity 4, full, startIndex 2: idx is 3 and right is 1, so the else
                // branch saves slot 3, moves slots 0-2 up to 1-3, and puts the saved item in slot
                // 0.
                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, 0);
                } else {
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, 0);
                }

                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(size);
            dest.writeInt(items.length);
            // The int array is written as stored, so on a wrapped ring its order is not the
            // logical order.
            dest.writeIntArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }

    /**
     * Long ring; values are stored in a long array and scratch holds capacity / 2 longs for
     * rotation.
     */
    static class LongFifoBuffer extends AbstractLongBuffer {
        private final int capacity;

        private long[] scratch;

        private int startIndex = NORMALIZED_BASE_INDEX;

        public LongFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected long getItem(int index) {
            // Maps logical index to slot; after normalization startIndex is -1 and the index
            // passes through unchanged.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected long setValue(int index, long value) {
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            long old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(long value) {
            int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(long[] been, int length) {
            // Once the ring is full, the first branch replaces the oldest items starting just
            // after startIndex.
            final int start = nextWriteIndex();
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                // Example: capacity 4, size 4, startIndex 2, length 3: start is 3 and available is
                // 1, so one item goes to slot 3 and two to slots 0 and 1, leaving startIndex at 1.
                startIndex = remaining - 1;
            }

            version++;
            return true;
        }

        @Override
        protected boolean insert(int index, long value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, long[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            // 0L fills the slots from newsize up to the old size so that removed longs are not
            // kept.
            Arrays.fill(items, newsize, size, 0L);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, long[] been, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            if (size > 0) {
                // Clearing keeps the array and capacity; only the used slots are zeroed.
                Arrays.fill(items, 0, size, 0L);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        private int nextWriteIndex() {
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            // The cap that follows keeps the write slot at or below size.
            startIndex = ++startIndex % capacity;

            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Long> subList(int start, int end) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public long[] getItemsArray(boolean continguous) {
            // Skips all copying when the ring is already in logical order, so repeated calls cost
            // nothing after the first.
            if (continguous && startIndex >= 0) {
                int idx = startIndex + 1;
                int right = size - idx;

                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, 0L);
                } else {
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, 0L);
                }

                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the same five values as the other buffers, with the array written through
            // writeLongArray.
            dest.writeInt(size);
            dest.writeInt(items.length);
            dest.writeLongArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }

    /**
     * Float ring with a float array for storage and a capacity / 2 scratch array for rotation.
     */
    static class FloatFifoBuffer extends AbstractFloatBuffer {
        private final int capacity;

        private float[] scratch;

        private int startIndex = NORMALIZED_BASE_INDEX;

        public FloatFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected float getItem(int index) {
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected float setValue(int index, float value) {
            // Writes into the mapped slot and returns the old float; the item's logical position
            // is unchanged.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            float old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(float value) {
            int index = nextWriteIndex();

            items[index] = value;
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(float[] been, int length) {
            // The copy below always starts at start, the slot chosen by nextWriteIndex, or at slot
            // 0 when the range exceeds capacity.
            final int start = nextWriteIndex();
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                startIndex = remaining - 1;
            }

            version++;
            return true;
        }

        @Override
        protected boolean insert(int index, float value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, float[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                // startIndex shifts down by the number of slots vacated before the wrap point.
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            Arrays.fill(items, newsize, size, 0.0F);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, float[] been, int length) {
            // Both mapped ends use size as the modulus; when the range covers the whole ring,
            // start equals end and the wrapped branch splits it in two.
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            if (size > 0) {
                Arrays.fill(items, 0, size, 0.0F);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            // Converts through the normalized array, so the buffer is left with startIndex -1
            // afterward.
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        private int nextWriteIndex() {
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            // Advancing startIndex here is what moves the ring's logical start forward by one on
            // each overwrite.
            startIndex = ++startIndex % capacity;

            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Float> subList(int start, int end) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public float[] getItemsArray(boolean continguous) {
            if (continguous && startIndex >= 0) {
                int idx = startIndex + 1;
                int right = size - idx;

                // Example: capacity 6, full, startIndex 0: idx is 1 and right is 5, so one float
                // goes through scratch and five slide down.
                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, 0.0F);
                } else {
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, 0.0F);
                }

                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(size);
            dest.writeInt(items.length);
            // The float array is written whole, followed by capacity and startIndex.
            dest.writeFloatArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }

    /**
     * Double ring, the storage behind both plain and Smart double buffers, using the same slot and
     * startIndex rules as the other buffers here.
     */
    static class DoubleFifoBuffer extends AbstractDoubleBuffer {
        private final int capacity;

        private double[] scratch;

        private int startIndex = NORMALIZED_BASE_INDEX;

        public DoubleFifoBuffer(int capacity) {
            super(capacity);
            this.capacity = capacity;
            this.scratch = createArray(capacity / 2);
        }

        @Override
        protected double getItem(int index) {
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);
            return items[index];
        }

        @Override
        protected double setValue(int index, double value) {
            // The mapped slot is updated in place; startIndex and size stay the same.
            index = FifoBufferFactory.wrapIndex(index, size, startIndex);

            double old = items[index];
            items[index] = value;
            version++;

            return old;
        }

        @Override
        protected boolean add(double value) {
            int index = nextWriteIndex();

            items[index] = value;
            // Example: capacity 3 holding 1.0, 2.0, 3.0, then add(4.0): slot 0 becomes 4.0,
            // startIndex becomes 0, and logical order reads 2.0, 3.0, 4.0.
            size = Math.min(size + 1, capacity);
            version++;

            return true;
        }

        @Override
        protected boolean addRange(double[] been, int length) {
            // The branch chosen below depends on how length compares with capacity and with the
            // slots left after start.
            final int start = nextWriteIndex();
            final int available = capacity - start;

            //Range is larger than the buffer, keep only its last items
            if (length > capacity) {
                System.arraycopy(been, length - capacity, items, 0, capacity);

                startIndex = NORMALIZED_BASE_INDEX;
                size = capacity;
            }
            //Range fits before the end of the buffer
            else if (length < available) {
                System.arraycopy(been, 0, items, start, length);

                size = Math.min(size + length, capacity);
                startIndex = start + length - 1;
            }
            //Range wraps around the end of the buffer
            else {
                final int remaining = length - available;

                System.arraycopy(been, 0, items, start, available);
                System.arraycopy(been, available, items, 0, remaining);

                size = Math.min(size + length, capacity);
                // remaining - 1 is the slot of the last wrapped item, the newest.
                startIndex = remaining - 1;
            }

            version++;

            return true;
        }

        @Override
        protected boolean insert(int index, double value) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        protected boolean insertRange(int index, double[] been, int length) {
            throw new UnsupportedOperationException("Insert is not a supported operation on a FifoBuffer");
        }

        @Override
        public void removeRange(int index, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            int endIndex = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            final int newsize = size - length;

            //Removed range wraps around the end of the buffer
            if (endIndex <= start) {
                // Lowering startIndex keeps wrapIndex consistent after the survivors are moved
                // down to slot 0.
                this.startIndex -= endIndex;
                //Move the items after the removed range to the front
                System.arraycopy(items, endIndex, items, 0, newsize);
            } else {
                System.arraycopy(items, endIndex, items, start, size - endIndex);
            }

            // Zeroes the slots beyond the new size.
            Arrays.fill(items, newsize, size, 0.0);
            size = newsize;
            version++;
        }

        @Override
        protected void setRange(int index, double[] been, int length) {
            final int start = FifoBufferFactory.wrapIndex(index, size, startIndex);
            final int end = FifoBufferFactory.wrapIndex(index + length, size, startIndex);

            //Range wraps around the end of the buffer
            if (end <= start) {
                int right = size - start;
                System.arraycopy(been, 0, items, start, right);

                int left = end;
                System.arraycopy(been, right, items, 0, left);
            } else {
                System.arraycopy(been, 0, items, start, length);
            }

            version++;
        }

        @Override
        public void clear() {
            if (size > 0) {
                // Leaves the buffer normalized and empty, the same state as after construction.
                Arrays.fill(items, 0, size, 0.0);
                startIndex = NORMALIZED_BASE_INDEX;
                size = 0;
                version++;
            }
        }

        @Override
        public void getDoubleValues(DoubleValues result, int start, int length) {
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            // Reads the values in logical order after rotation.
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, start, length);
        }

        @Override
        public void getDoubleValues(DoubleValues result, IntegerValues indexes) {
            int length = indexes.size();
            result.setSize(length);
            double[] doubles = result.getItemsArray();
            int[] indexArray = indexes.getItemsArray();
            SciListUtil.instance().getValues(getItemsArray(true), NORMALIZED_BASE_INDEX, doubles, indexArray, length);
        }

        private int nextWriteIndex() {
            if (startIndex < 0 && size != capacity) {
                return size;
            }

            // Wraps from capacity - 1 to 0, overwriting the oldest slot in turn.
            startIndex = ++startIndex % capacity;

            if (startIndex > size) {
                startIndex = size;
            }

            return startIndex;
        }

        @Override
        public List<Double> subList(int start, int end) {
            throw new UnsupportedOperationException("SubList is not a supported operation on a Fifo Buffer");
        }

        @Override
        public double[] getItemsArray(boolean continguous) {
            if (continguous && startIndex >= 0) {
                int idx = startIndex + 1;
                int right = size - idx;

                // The smaller block is moved through scratch, which holds at most capacity / 2
                // doubles.
                if (idx < right) {
                    System.arraycopy(items, 0, scratch, 0, idx);
                    System.arraycopy(items, idx, items, 0, right);
                    System.arraycopy(scratch, 0, items, right, idx);
                    Arrays.fill(scratch, 0, idx, 0.0);
                } else {
                    System.arraycopy(items, idx, scratch, 0, right);
                    System.arraycopy(items, 0, items, right, idx);
                    System.arraycopy(scratch, 0, items, 0, right);
                    Arrays.fill(scratch, 0, right, 0.0);
                }

                startIndex = NORMALIZED_BASE_INDEX;
            }

            return items;
        }

        @Override
        public int getStartIndex() {
            return startIndex;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(size);
            dest.writeInt(items.length);
            // Writes size, array length, doubles, capacity, then startIndex; reading back must
            // follow this same order.
            dest.writeDoubleArray(items);
            dest.writeInt(capacity);
            dest.writeInt(startIndex);
        }
    }
}
