/*
 * Supplies growable lists of boxed numbers and dates, each backed by a primitive array, looked up
 * by element class in a registry filled once when the class loads. create returns a plain list and
 * createSmart returns a subclass that also keeps two flags: whether the data is ascending and
 * whether it is evenly spaced. A plain list keeps its elements in an items array with a size
 * count. It grows the array by doubling, shifts elements with System.arraycopy on insert and
 * remove, and increments version whenever it changes. A smart list first lets its plain parent
 * make each change, then re-checks only the changed block and its neighbours instead of rescanning
 * the whole array. Both flags start true, can only drop to false as data changes, and return to
 * true only through clear(); findIndex hands the sorted flag to SciListUtil with the key.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.numerics.SearchMode;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members. The registry is filled in the static initializer and afterwards only
 * read by create and createSmart, so the set of supported types is fixed once the class is loaded.
 */
public final class SciListFactory {

	/**
	 * Keyed by the exact boxed class, so a lookup for double.class, for a subclass of Date, or for
	 * any class not put below returns null, and the factory methods then throw.
	 */
	private static final HashMap<Class<?>, ListFactory<?>> factories;

	static {
		factories = new HashMap<>();

		// Each entry pairs a plain list with its smart subclass for the same element type, so
		// create and createSmart always accept the same set of classes.
		factories.put(Double.class, new ListFactory<Double>() {

			@Override public ISciList<Double> createList(int capacity) {
				return new DoubleList(capacity);
			}

			@Override public ISmartList<Double> createSmartList(int capacity) {
				return new DoubleSmartList(capacity);
			}
		});

		factories.put(Float.class, new ListFactory<Float>() {

			@Override public ISciList<Float> createList(int capacity) {
				return new FloatList(capacity);
			}

			@Override public ISmartList<Float> createSmartList(int capacity) {
				return new FloatSmartList(capacity);
			}
		});

		// Long and Date both get their own entries even though both store long values, because the
		// boxed type the list exposes differs (Long versus Date).
		factories.put(Long.class, new ListFactory<Long>() {

			@Override public ISciList<Long> createList(int capacity) {
				return new LongList(capacity);
			}

			@Override public ISmartList<Long> createSmartList(int capacity) {
				return new LongSmartList(capacity);
			}
		});		

		factories.put(Integer.class, new ListFactory<Integer>() {

			@Override public ISciList<Integer> createList(int capacity) {
				return new IntList(capacity);
			}

			@Override public ISmartList<Integer> createSmartList(int capacity) {
				return new IntSmartList(capacity);
			}
		});

		factories.put(Short.class, new ListFactory<Short>() {

			@Override public ISciList<Short> createList(int capacity) {
				return new ShortList(capacity);
			}

			@Override public ISmartList<Short> createSmartList(int capacity) {
				return new ShortSmartList(capacity);
			}
		});

		factories.put(Byte.class, new ListFactory<Byte>() {

			@Override public ISciList<Byte> createList(int capacity) {
				return new ByteList(capacity);
			}

			@Override public ISmartList<Byte> createSmartList(int capacity) {
				return new ByteSmartList(capacity);
			}
		});	

		// Date lists keep each element as a long in a long[] (see DateList.setValue and
		// DateSmartList.findIndex), so they reuse the long-array logic under a Date element type.
		factories.put(Date.class, new ListFactory<Date>() {

			@Override public ISciList<Date> createList(int capacity) {
				return new DateList(capacity);
			}

			@Override public ISmartList<Date> createSmartList(int capacity) {
				return new DateSmartList(capacity);
			}
		});			
	}

	/**
	 * The unchecked cast holds because every value was put under the class its type parameter
	 * produces; for example Double.class maps to a ListFactory<Double>, so the returned list
	 * matches T.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> ISciList<T> create(Class<T> cls, int capacity) {
		ListFactory<T> factory = (ListFactory<T>) factories.get(cls);
		// An unregistered class fails at once with UnsupportedOperationException, which names the
		// simple class name, instead of handing back null to the caller.
		if(factory == null) {
			throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", cls.getSimpleName()));
		}
		return factory.createList(capacity);
	}

	/**
	 * Same lookup as create, but it returns the subclass that tracks sortedness and even spacing.
	 * Callers that need isDataSortedAscending, isDataEvenlySpaced or findIndex must obtain the
	 * list here.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> ISmartList<T> createSmart(Class<T> cls, int capacity) {
		ListFactory<T> factory = (ListFactory<T>) factories.get(cls);
		if(factory == null) {
			throw new UnsupportedOperationException(String.format("Type %s is not supported by FifoBufferFactory", cls.getSimpleName()));
		}
		return factory.createSmartList(capacity);
	}

	/**
	 * Backs a list of Double with a raw double[] named items plus size and version fields from
	 * AbstractDoubleBuffer. Slots from size up to items.length are spare capacity, and each
	 * mutator here increments version when it changes the data.
	 */
	static class DoubleList extends AbstractDoubleBuffer{

		public DoubleList(int capacity) {
			super(capacity);
		}

		/**
		 * Only the used prefix [0, size) is zeroed, because removeRange already zeroes the slots
		 * it frees. An empty list returns without touching version, so clearing twice counts as a
		 * single change.
		 */
		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				Arrays.fill(this.items, 0, sz, 0);
				this.size = 0;
				this.version++;
			}
		}

		/**
		 * Returns the value being replaced. The index is checked only against the array length by
		 * the JVM, so callers must pass an index below size, or the write lands in spare capacity
		 * without the list growing.
		 */
		@Override protected double setValue(int index, double newValue) {
			final double oldValue = items[index];				
			version++;
			items[index] = newValue;
			return oldValue;				
		}

		@Override protected double getItem(int index) {
			return this.items[index];
		}

		/**
		 * The array grows only when it is full. With capacity 4 and size 4, the fifth add
		 * reallocates to 8, and the next three adds reuse that array without copying.
		 */
		@Override protected boolean add(double item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		/**
		 * Reserves room for all length items in one call, so a bulk append copies into the array
		 * once instead of growing item by item. Only range[0 .. length - 1] is read, so range may
		 * be longer than length.
		 */
		@Override protected boolean addRange(double[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * The index must lie within 0..size. When it equals size the call acts like add, because
		 * there is no tail to shift.
		 */
		@Override protected boolean insert(int index, double item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			// Moves the tail right by one before writing. For example, inserting x at 1 into
			// [a,b,c] moves b and c to slots 2 and 3, then stores x in slot 1.
			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		/**
		 * Example: with size 4, index 1 and length 2, items[1..3] move to items[3..5], range[0..1]
		 * is copied into items[1..2], and size becomes 6.
		 */
		@Override protected boolean insertRange(int index, double[] range, int length) {
			this.ensureCapacity(this.size + length);

			// The tail must move before range is copied in; copying first would overwrite elements
			// that had not yet been shifted. When index equals size, this move copies nothing.
			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * A length of zero or less leaves the array, size and version untouched. Callers must keep
		 * index + length within the current size.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				// size is reduced first, so it already holds the new count. With size 5, removing
				// index 1 and length 2 gives size 3, and then items[3..4] move down to
				// items[1..2].
				this.size -= length;

				// When the removed block was the tail, that is, index at or beyond the new size,
				// nothing after it needs to move.
				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				// Zeroes the freed slots [size, size + length) at the old end, which lets clear()
				// limit itself to the used prefix.
				Arrays.fill(this.items, this.size, this.size + length, 0);
				this.version++;
			}
		}

		/**
		 * Overwrites elements in place without growing the array or changing size, so index +
		 * length must already lie within the stored data.
		 */
		@Override protected void setRange(int index, double[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		/**
		 * Sizes the destination to count before taking its backing array, so the array fetched is
		 * the one in place after the resize. SciListUtil.getValues then fills it from items.
		 */
		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		/**
		 * Reads one value for each position listed in indices, so the output length always equals
		 * indices.size(), not the size of this list.
		 */
		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		/**
		 * Returns -1, the same value both getDoubleValues overloads pass to SciListUtil as their
		 * second argument.
		 */
		@Override public int getStartIndex() {
			return -1;
		}

		/**
		 * Returns a new list that holds copies rather than a view of this one, so later writes to
		 * either list are not seen by the other.
		 */
		@Override public List<Double> subList(int fromIndex, int toIndex) {

			// toIndex may equal size, and fromIndex may equal toIndex; the second case produces a
			// list with capacity 0.
			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			// Example: fromIndex 2 and toIndex 5 create a list of capacity 3 and copy items[2..4]
			// into it. The copy length is taken from the new array's length.
			AbstractDoubleBuffer newBuffer = new DoubleList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * Grows to the larger of twice the current length (4 when the array is empty) and the
		 * requested capacity. For example, length 4 needing 5 becomes 8, and length 4 needing 14
		 * becomes 14; the array never shrinks here.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						double[] items = new double[newCapacity];
						if(this.size > 0) {
							// Copies only the first size entries; every slot after them starts at
							// zero in the new array.
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new double[0];
					}
				}
			}
		}			
	}

	/**
	 * Keeps two flags describing the whole list and updates them step by step on add, insert,
	 * remove and setValue. Each update looks only at the changed block and its neighbours, so a
	 * change costs time in proportion to the block, not to the list.
	 */
	static class DoubleSmartList extends DoubleList implements ISmartList {

		/**
		 * True while each element is at least as large as the one before it. Once this drops to
		 * false, only clear() resets it, even if later writes restore the order.
		 */
		private boolean sortedAscending;
		/**
		 * True while every gap between neighbours matches spacingStep within tolerance. Its checks
		 * are skipped once sortedAscending is false, and only clear() sets it back to true.
		 */
		private boolean evenlySpaced;
		/**
		 * Scratch value from the most recent check. It is set to 1.0 before each check and then
		 * replaced by SciListUtil.calculateIsEvenlySpaced; a value of zero or less means the block
		 * failed, and otherwise it is compared with spacingStep and may become the new step.
		 */
		private double evenSpacingScore;
		/**
		 * The gap the list is believed to have. It starts at 1.0 as a placeholder until a second
		 * element supplies a real gap, and it also scales the tolerance delta.
		 */
		private double spacingStep; 

		/**
		 * An empty list counts as both sorted and evenly spaced, so the first real data decides
		 * both flags.
		 */
		public DoubleSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		/**
		 * The parent appends first, so the statistics code finds the new element at size - 1.
		 */
		@Override protected boolean add(double item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		/**
		 * The whole appended block is checked as one range that starts at size - length.
		 */
		@Override protected boolean addRange(double[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		/**
		 * An inserted item can sit between existing ones, so both its left and its right neighbour
		 * are checked.
		 */
		@Override protected boolean insert(int index, double item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, double[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Removing elements cannot break ascending order, so sortedAscending is kept. The spacing
		 * flag is dropped because the gap that now joins the two sides is not measured.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		/**
		 * Only the sorted flag is updated here, so overwriting a value can leave the spacing flag
		 * out of date.
		 */
		@Override protected double setValue(int index, double value) {
			double old = super.setValue(index, value);
			// Only the two neighbours are compared. In [1,3,5,7], writing 4 at index 2 keeps the
			// flag (3 <= 4 <= 7), while writing 8 clears it (8 > 7).
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		/**
		 * Runs after insert or insertRange with the position and length of the new block, which
		 * now fills items[index .. index + length - 1].
		 */
		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final double[] items = this.items;
			// A single item is ordered by itself; a longer block is checked by SciListUtil. Then
			// the block's first element is compared with its left neighbour and its last element
			// with its right neighbour. Example: inserting 5 at index 2 of [1,3,7,9] passes,
			// because 3 <= 5 <= 7.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending &&
					(index == 0 || items[index] >= items[index - 1]) &&
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			// Set before the check so that a single-item insert, which skips checkEvenlySpaced,
			// still leaves a defined value here.
			this.evenSpacingScore = 1.0;
			// The tolerance is relative to the current step. A step of 2.0 gives delta 0.00025, so
			// gaps from 1.99975 to 2.00025 count as equal.
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			// When other elements already exist, a block of two or more must have the list's step.
			// For example, inserting [10,12,14] into a list whose step is 1 fails here.
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			// Checks the gap between the block and its left neighbour. With more than two elements
			// that gap must match spacingStep; with exactly two there is no earlier gap to match,
			// so any non-zero gap is accepted and becomes the step.
			if(index > 0) {
				newSpacing = items[index] - items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			// Applies the same test to the gap on the right. When the block reaches the end of the
			// list there is no right gap, and spacingStep is taken from evenSpacingScore instead.
			if(upperIndex < size - 1) {
				newSpacing = items[upperIndex + 1] - items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		/**
		 * Append-only version of updateStatistics. There is never a right neighbour, so only the
		 * join with the element that was last before the append is checked.
		 */
		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final double[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// The first block in an empty list has no predecessor, so the join counts as ordered.
			boolean sortedAscendingTransition = size > 1 && index > 0  ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			// Starting at 1.0 means a single appended item, which skips the block check, leaves
			// 1.0 for the else branch at the end to use as the step.
			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			// Skipped when the appended block makes up the whole list. In that case the block's
			// own step, evenSpacingScore, becomes spacingStep in the else branch below.
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			// Trace from an empty list adding 0, 2, 4 and 7 one at a time: 0 sets the step to 1.0;
			// 2 (size 2) sets it to 2; 4 matches 2 within 0.00025; 7 leaves a gap of 3, which
			// clears evenlySpaced.
			if(index > 0) {
				newSpacing = items[index] - items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		/**
		 * Stores SciListUtil's result in evenSpacingScore as a side effect, which the callers read
		 * right after this returns. A positive result means the block passed.
		 */
		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		/**
		 * Puts the flags back in their empty-list state. Without this, a list that failed a check
		 * once would report false for the rest of its life.
		 */
		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be a Double: another type throws ClassCastException, and null throws
		 * NullPointerException when unboxed. The search covers items[0..size) and is given the
		 * sorted flag, so its result can depend on whether the data is known to be ascending.
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Double dValue = (Double) key;
			double value = dValue.doubleValue();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}	

	/**
	 * Float version of DoubleList with the same layout, growth rule and shifting logic, working
	 * over a float[]. getDoubleValues copies the values into a double[] supplied by the caller.
	 */
	static class FloatList extends AbstractFloatBuffer {

		public FloatList(int capacity) {
			super(capacity);
		}

		/**
		 * Zeroes only the used prefix, and does nothing when the list is empty, so version changes
		 * only when data is actually cleared.
		 */
		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				Arrays.fill(this.items, 0, sz, 0);
				this.size = 0;
				this.version++;
			}
		}

		@Override protected float setValue(int index, float newValue) {
			final float oldValue = items[index];				
			version++;
			items[index] = newValue;
			return oldValue;				
		}

		@Override protected float getItem(int index) {
			return this.items[index];
		}

		/**
		 * Grows only when size reaches items.length; ensureCapacity then at least doubles the
		 * array.
		 */
		@Override protected boolean add(float item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		@Override protected boolean addRange(float[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * The index must lie within 0..size. At size, nothing is shifted and the item is simply
		 * appended.
		 */
		@Override protected boolean insert(int index, float item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		/**
		 * The tail is moved right by length before range is written into the gap; the order
		 * matters because the two areas can overlap.
		 */
		@Override protected boolean insertRange(int index, float[] range, int length) {
			this.ensureCapacity(this.size + length);

			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Reduces size first and then closes the gap from the right. For example, with size 6,
		 * removing index 0 and length 3 moves items[3..5] to items[0..2] and zeroes slots 3 to 5.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				this.size -= length;

				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				Arrays.fill(this.items, this.size, this.size + length, 0);
				this.version++;
			}
		}

		/**
		 * Writes in place without a capacity check or any change to size; the target slots must
		 * already hold data.
		 */
		@Override protected void setRange(int index, float[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		@Override public int getStartIndex() {
			return -1;
		}

		/**
		 * Returns an independent copy with capacity toIndex - fromIndex, not a live view of this
		 * list.
		 */
		@Override public List<Float> subList(int fromIndex, int toIndex) {

			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			AbstractFloatBuffer newBuffer = new FloatList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * Doubles the array, or starts it at 4 when empty, and raises the result to the requested
		 * capacity if doubling falls short; for example, length 0 needing 10 becomes 10.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						float[] items = new float[newCapacity];
						if(this.size > 0) {
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new float[0];
					}
				}
			}
		}			
	}	

	/**
	 * Float version of DoubleSmartList. The step and tolerance fields stay doubles, so gaps
	 * between floats are measured at double precision.
	 */
	static class FloatSmartList extends FloatList implements ISmartList {

		private boolean sortedAscending;
		private boolean evenlySpaced;
		private double evenSpacingScore;
		private double spacingStep; 

		public FloatSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override protected boolean add(float item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		@Override protected boolean addRange(float[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		@Override protected boolean insert(int index, float item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, float[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Order stays valid after a removal, but the gap across the removed block is not measured,
		 * so spacing is treated as lost.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		@Override protected float setValue(int index, float value) {
			float old = super.setValue(index, value);
			// Re-checks only the two neighbours of the written slot, and only while the list is
			// still flagged as sorted.
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final float[] items = this.items;
			// Uses SciListUtil for blocks longer than one, then checks the joins at both ends of
			// the block.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending && 
					(index == 0 || items[index] >= items[index - 1]) && 
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			this.evenSpacingScore = 1.0;
			// Tolerance is 0.0125 percent of the step; for example, a step of 0.5 allows 0.0000625
			// either way.
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			if(index > 0) {
				// The right operand is cast to double, so the subtraction runs in double rather
				// than float before being compared with spacingStep.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			if(upperIndex < size - 1) {
				// Measures the gap on the right the same way. A block at the end of the list
				// leaves spacingStep set from evenSpacingScore instead.
				newSpacing = items[upperIndex + 1] - (double) items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final float[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// Compares the first appended value with the previous last value. For example,
			// appending 2.5 after 3.0 clears sortedAscending.
			boolean sortedAscendingTransition = size > 1 && index > 0 ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			if(index > 0) {
				// With only two elements the first gap becomes the step, unless it is zero, as
				// with 1.0 followed by 1.0, which clears evenlySpaced.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be a Float; a Double key throws ClassCastException even if its value could
		 * be stored as a float.
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Float dValue = (Float) key;
			float value = dValue.floatValue();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}

	/**
	 * Long version of the plain list over a long[], with the same growth and shifting rules as
	 * DoubleList.
	 */
	static class LongList extends AbstractLongBuffer {

		public LongList(int capacity) {
			super(capacity);
		}

		/**
		 * Zeroes [0, size) and increments version only when there was something to clear.
		 */
		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				Arrays.fill(this.items, 0, sz, 0);
				this.size = 0;
				this.version++;
			}
		}

		@Override protected long setValue(int index, long newValue) {
			final long oldValue = items[index];				
			version++;
			items[index] = newValue;
			return oldValue;				
		}

		@Override protected long getItem(int index) {
			return this.items[index];
		}

		/**
		 * Appends in place when there is room; otherwise ensureCapacity(size + 1) doubles the
		 * array first.
		 */
		@Override protected boolean add(long item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		@Override protected boolean addRange(long[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Shifts items[index .. size - 1] one slot to the right to open a gap. The index must not
		 * exceed size.
		 */
		@Override protected boolean insert(int index, long item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		/**
		 * ensureCapacity is called unconditionally, and it returns at once when the array already
		 * has room for size + length.
		 */
		@Override protected boolean insertRange(int index, long[] range, int length) {
			this.ensureCapacity(this.size + length);

			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Shifts the surviving tail down over the removed block, then clears the vacated slots at
		 * the end of the array.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				this.size -= length;

				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				Arrays.fill(this.items, this.size, this.size + length, 0);
				this.version++;
			}
		}

		@Override protected void setRange(int index, long[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		@Override public int getStartIndex() {
			return -1;
		}

		/**
		 * An empty range such as (3,3) gives a list of capacity 0; fromIndex greater than toIndex
		 * throws IllegalArgumentException, while bounds outside 0..size throw
		 * IndexOutOfBoundsException.
		 */
		@Override public List<Long> subList(int fromIndex, int toIndex) {

			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			AbstractLongBuffer newBuffer = new LongList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * Growth is requested only when items.length is below the needed capacity, so calls that
		 * already fit cost only the comparison.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						long[] items = new long[newCapacity];
						if(this.size > 0) {
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new long[0];
					}
				}
			}
		}			
	}	

	/**
	 * Long version of the smart list. Gaps are computed in double, so very large values lose
	 * precision in the spacing check but cannot wrap around.
	 */
	static class LongSmartList extends LongList implements ISmartList {

		private boolean sortedAscending;
		private boolean evenlySpaced;
		private double evenSpacingScore;
		private double spacingStep; 

		public LongSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override protected boolean add(long item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		@Override protected boolean addRange(long[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		@Override protected boolean insert(int index, long item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, long[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Keeps sortedAscending, which a removal cannot break, and clears evenlySpaced, because
		 * the new join is not checked.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		@Override protected long setValue(int index, long value) {
			long old = super.setValue(index, value);
			// For example, in [10,20,30], writing 25 at index 0 clears the flag because 25 > 20,
			// while writing 5 keeps it.
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final long[] items = this.items;
			// A single inserted value skips the block scan; only its two joins are tested.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending && 
					(index == 0 || items[index] >= items[index - 1]) && 
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			// Compares the step of the inserted block, held in evenSpacingScore, with the list's
			// step when the block is not the whole list.
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			if(index > 0) {
				// Casting to double before subtracting keeps the gap from wrapping: Long.MAX_VALUE
				// minus -1 overflows as a long but gives about 9.22e18 as a double.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			if(upperIndex < size - 1) {
				newSpacing = items[upperIndex + 1] - (double) items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final long[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// index > 0 is what matters here: it means the list held elements before this append,
			// so there is a predecessor to compare with.
			boolean sortedAscendingTransition = size > 1 && index > 0  ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			if(index > 0) {
				// The previous gap has to match within delta once the list holds three or more
				// elements; with two, the first gap becomes the step unless it is zero.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be a Long; an Integer key throws ClassCastException even though its value
		 * would fit.
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Long lValue = (Long)key;
			long value = lValue.longValue();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}	

	/**
	 * Integer version of the plain list over an int[], with the same array management as the other
	 * plain lists.
	 */
	static class IntList extends AbstractIntegerBuffer {

		public IntList(int capacity) {
			super(capacity);
		}

		/**
		 * Only [0, size) is zeroed, because freed slots past size were already zeroed by
		 * removeRange.
		 */
		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				Arrays.fill(this.items, 0, sz, 0);
				this.size = 0;
				this.version++;
			}
		}

		@Override protected int setValue(int index, int newValue) {
			final int oldValue = items[index];				
			version++;
			items[index] = newValue;
			return oldValue;				
		}

		@Override protected int getItem(int index) {
			return this.items[index];
		}

		/**
		 * Example: an empty list whose array has length 0 grows to 4 on the first add.
		 */
		@Override protected boolean add(int item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		@Override protected boolean addRange(int[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Inserting at index 0 moves every element right by one, so repeated inserts at the front
		 * cost time in proportion to size.
		 */
		@Override protected boolean insert(int index, int item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		/**
		 * Grows once for the whole block, then moves the tail and copies range in.
		 */
		@Override protected boolean insertRange(int index, int[] range, int length) {
			this.ensureCapacity(this.size + length);

			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * The block to remove must lie inside [0, size); it is not checked here.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				this.size -= length;

				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				Arrays.fill(this.items, this.size, this.size + length, 0);
				this.version++;
			}
		}

		@Override protected void setRange(int index, int[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		@Override public int getStartIndex() {
			return -1;
		}

		/**
		 * Copies the elements, so changing the returned list does not change this one.
		 */
		@Override public List<Integer> subList(int fromIndex, int toIndex) {

			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			AbstractIntegerBuffer newBuffer = new IntList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * Never shrinks the array; when the existing capacity suffices, nothing happens.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						int[] items = new int[newCapacity];
						if(this.size > 0) {
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new int[0];
					}
				}
			}
		}			
	}	

	/**
	 * Integer version of the smart list. Gaps are computed in double, so neighbours at opposite
	 * ends of the int range do not overflow.
	 */
	static class IntSmartList extends IntList implements ISmartList {

		private boolean sortedAscending;
		private boolean evenlySpaced;
		private double evenSpacingScore;
		private double spacingStep; 

		public IntSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override protected boolean add(int item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		@Override protected boolean addRange(int[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		@Override protected boolean insert(int index, int item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, int[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Keeps the order flag and drops even spacing after any removal, including one at the end
		 * of the list.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		@Override protected int setValue(int index, int value) {
			int old = super.setValue(index, value);
			// A new value equal to a neighbour still counts as ascending, because both comparisons
			// are inclusive.
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final int[] items = this.items;
			// Checks the inserted block itself first, then its joins with both neighbours.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending && 
					(index == 0 || items[index] >= items[index - 1]) && 
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			this.evenSpacingScore = 1.0;
			// A step of 10 gives delta 0.00125, which for int data means only an exact gap of 10
			// passes.
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			if(index > 0) {
				// The double cast keeps the gap from wrapping: Integer.MAX_VALUE - (-1) overflows
				// as an int but is 2147483648.0 as a double.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			if(upperIndex < size - 1) {
				newSpacing = items[upperIndex + 1] - (double) items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final int[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// For example, appending 4 after 5 clears sortedAscending at once.
			boolean sortedAscendingTransition = size > 1 && index > 0 ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			if(index > 0) {
				// Example with step 3 and size above 2: appending 12 after 9 passes, while
				// appending 13 after 9 fails because |4 - 3| exceeds 0.000375.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be an Integer and must not be null; it is unboxed to int before the search.
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Integer integerValue = (Integer) key;
			int value = integerValue.intValue();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}	

	/**
	 * Short version of the plain list over a short[], with the same growth and shifting rules.
	 */
	static class ShortList extends AbstractShortBuffer {

		public ShortList(int capacity) {
			super(capacity);
		}

		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				// The zero is cast to short so the short[] overload of Arrays.fill is chosen.
				Arrays.fill(this.items, 0, sz, (short)0);
				this.size = 0;
				this.version++;
			}
		}

		@Override
		protected short setValue(int index, short value) {
			final short oldValue = items[index];				
			version++;
			items[index] = value;
			return oldValue;
		}

		@Override protected short getItem(int index) {
			return this.items[index];
		}

		/**
		 * The array is reallocated only when full, and the doubling rule keeps reallocations rare.
		 */
		@Override protected boolean add(short item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		@Override protected boolean addRange(short[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		@Override protected boolean insert(int index, short item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		/**
		 * Example: inserting 3 values at the end of a list of 4 moves nothing and copies the new
		 * values into slots 4 to 6.
		 */
		@Override protected boolean insertRange(int index, short[] range, int length) {
			this.ensureCapacity(this.size + length);

			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Slots freed at the end are reset to (short)0 so the spare capacity stays zeroed.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				this.size -= length;

				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				Arrays.fill(this.items, this.size, this.size + length, (short)0);
				this.version++;
			}
		}

		@Override protected void setRange(int index, short[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		@Override public int getStartIndex() {
			return -1;
		}

		/**
		 * Bounds are checked before allocating, so invalid arguments leave no partial list behind.
		 */
		@Override public List<Short> subList(int fromIndex, int toIndex) {

			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			AbstractShortBuffer newBuffer = new ShortList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * A request one past the current length doubles the array; a larger bulk request is met
		 * exactly.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						short[] items = new short[newCapacity];
						if(this.size > 0) {
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new short[0];
					}
				}
			}
		}			
	}

	/**
	 * Short version of the smart list. Its checks follow DoubleSmartList, with gaps computed as
	 * ints.
	 */
	static class ShortSmartList extends ShortList implements ISmartList {

		private boolean sortedAscending;
		private boolean evenlySpaced;
		private double evenSpacingScore;
		private double spacingStep; 

		public ShortSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}			

		@Override protected boolean add(short item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		@Override protected boolean addRange(short[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		@Override protected boolean insert(int index, short item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, short[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Removal keeps the list ordered but breaks the spacing record, so only evenlySpaced is
		 * cleared.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		@Override protected short setValue(int index, short value) {
			short old = super.setValue(index, value);
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final short[] items = this.items;
			// The same two-sided check as the other smart lists, applied to short values.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending && 
					(index == 0 || items[index] >= items[index - 1]) && 
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			if(index > 0) {
				// Both shorts are promoted to int before subtracting, so the gap, at most 65535 in
				// size, cannot overflow and needs no double cast.
				newSpacing = items[index] - items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			if(upperIndex < size - 1) {
				newSpacing = items[upperIndex + 1] - items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final short[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// Only the first appended value is compared with the element that was last before the
			// append.
			boolean sortedAscendingTransition = size > 1 && index > 0  ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			if(index > 0) {
				// The int gap is widened to double here and compared with spacingStep within
				// delta.
				newSpacing = items[index] - items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be a Short; an Integer literal passed as the key throws ClassCastException.
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Short sValue = (Short) key;
			short value = sValue.shortValue();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}	

	/**
	 * Byte version of the plain list over a byte[], with the same growth and shifting rules.
	 */
	static class ByteList extends AbstractByteBuffer {

		public ByteList(int capacity) {
			super(capacity);
		}

		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				// The zero is cast to byte so the byte[] overload of Arrays.fill is used.
				Arrays.fill(this.items, 0, sz, (byte)0);
				this.size = 0;
				this.version++;
			}
		}

		@Override protected byte setValue(int index, byte newValue) {
			final byte oldValue = items[index];				
			version++;
			items[index] = newValue;
			return oldValue;				
		}

		@Override protected byte getItem(int index) {
			return this.items[index];
		}

		/**
		 * A list built with capacity 0 reaches 4 slots on its first add, then 8, then 16.
		 */
		@Override protected boolean add(byte item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		@Override protected boolean addRange(byte[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * The index must lie within 0..size, or the shift reads or writes outside the stored data.
		 */
		@Override protected boolean insert(int index, byte item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		@Override protected boolean insertRange(int index, byte[] range, int length) {
			this.ensureCapacity(this.size + length);

			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Does nothing when length is 0, including leaving version unchanged.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				this.size -= length;

				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				// Resets the freed end slots to (byte)0 after the tail has moved.
				Arrays.fill(this.items, this.size, this.size + length, (byte)0);
				this.version++;
			}
		}

		@Override protected void setRange(int index, byte[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		@Override public int getStartIndex() {
			return -1;
		}

		@Override public List<Byte> subList(int fromIndex, int toIndex) {

			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			// The copy's capacity is exactly the range length, so it starts with no spare room.
			AbstractByteBuffer newBuffer = new ByteList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * Doubling keeps the average cost of each add constant over many appends.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						byte[] items = new byte[newCapacity];
						if(this.size > 0) {
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new byte[0];
					}
				}
			}
		}			
	}

	/**
	 * Byte version of the smart list. Values are signed, so -128 sorts before 127.
	 */
	static class ByteSmartList extends ByteList implements ISmartList {

		private boolean sortedAscending;
		private boolean evenlySpaced;
		private double evenSpacingScore;
		private double spacingStep; 

		public ByteSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override protected boolean add(byte item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		@Override protected boolean addRange(byte[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		@Override protected boolean insert(int index, byte item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, byte[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Sortedness survives removal and spacing does not, as in the other smart lists.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		@Override protected byte setValue(int index, byte value) {
			byte old = super.setValue(index, value);
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final byte[] items = this.items;
			// Blocks longer than one are scanned by SciListUtil for internal order.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending && 
					(index == 0 || items[index] >= items[index - 1]) && 
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			if(index > 0) {
				// Bytes promote to int before subtracting, so the gap lies within -255..255 and
				// cannot overflow.
				newSpacing = items[index] - items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			if(upperIndex < size - 1) {
				newSpacing = items[upperIndex + 1] - items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final byte[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// The join with the previous last element decides the order flag for the appended
			// block.
			boolean sortedAscendingTransition = size > 1 && index > 0 ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			if(index > 0) {
				// With two elements, a zero gap, as in two equal bytes, clears evenlySpaced.
				newSpacing = items[index] - items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be a Byte; it is unboxed and searched over items[0..size).
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Byte bValue = (Byte)key;
			byte value = bValue.byteValue();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}	

	/**
	 * Keeps Date elements as long values in a long[]. findIndex converts keys with Date.getTime(),
	 * which gives milliseconds since the epoch, so the stored values are compared on that scale.
	 */
	static class DateList extends AbstractDateBuffer {

		public DateList(int capacity) {
			super(capacity);
		}

		@Override public void clear() {
			final int sz = this.size;
			if(sz > 0) {
				// The int literal 0 is widened to long by Arrays.fill(long[], int, int, long).
				Arrays.fill(this.items, 0, sz, 0);
				this.size = 0;
				this.version++;
			}
		}

		@Override protected long setValue(int index, long newValue) {
			final long oldValue = items[index];				
			version++;
			items[index] = newValue;
			return oldValue;				
		}

		@Override protected long getItem(int index) {
			return this.items[index];
		}

		/**
		 * Appends the long value; conversion from Date is left to the abstract base class.
		 */
		@Override protected boolean add(long item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}
			this.items[this.size++] = item;
			this.version++;
			return true;
		}

		@Override protected boolean addRange(long[] range, int length) {
			this.ensureCapacity(this.size + length);
			System.arraycopy(range, 0, this.items, this.size, length);
			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Inserting into the middle of the time sequence shifts every later element right by one.
		 */
		@Override protected boolean insert(int index, long item) {
			if(this.size == this.items.length) {
				this.ensureCapacity(this.size + 1);
			}

			if(index < this.size) {
				System.arraycopy(this.items, index, this.items, index + 1, this.size - index);
			}

			this.items[index] = item;
			this.size++;
			this.version++;
			return true;
		}

		@Override protected boolean insertRange(int index, long[] range, int length) {
			this.ensureCapacity(this.size + length);

			System.arraycopy(this.items, index, this.items, index + length, this.size - index);
			System.arraycopy(range, 0, this.items, index, length);

			this.size += length;
			this.version++;
			return true;
		}

		/**
		 * Clears freed slots with 0L once the tail has moved.
		 */
		@Override public void removeRange(int index, int length) {
			if(length > 0) {
				this.size -= length;

				if(index < this.size) {
					System.arraycopy(this.items,  index + length, this.items, index, this.size - index);
				}
				Arrays.fill(this.items, this.size, this.size + length, 0L);
				this.version++;
			}
		}

		@Override protected void setRange(int index, long[] range, int length) {
			System.arraycopy(range, 0, items, index, length);
			this.version++;
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, int valuesDimension, int count) {
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, valuesDimension, count);
		}

		@Override public void getDoubleValues(DoubleValues doubleValues, IntegerValues indices) {
			int count = indices.size();
			doubleValues.setSize(count);
			double[] valuesBuffer = doubleValues.getItemsArray();
			int[] indicesBuffer = indices.getItemsArray();
			SciListUtil.instance().getValues(this.items, -1, valuesBuffer, indicesBuffer, count);
		}

		@Override public int getStartIndex() {
			return -1;
		}

		/**
		 * Returns a separate list of the same long values, so the two lists do not share storage.
		 */
		@Override public List<Date> subList(int fromIndex, int toIndex) {

			if(fromIndex < 0 || toIndex > this.size){
				throw new IndexOutOfBoundsException();
			}

			if(fromIndex > toIndex) {
				throw new IllegalArgumentException();
			}

			AbstractDateBuffer newBuffer = new DateList(toIndex - fromIndex);
			System.arraycopy(items, fromIndex, newBuffer.items, 0, newBuffer.items.length);
			return newBuffer;
		}

		/**
		 * The same growth rule as the other lists: double, or start at 4, but never below the
		 * requested capacity.
		 */
		private void ensureCapacity(int capacity) {
			if(this.items.length < capacity) {
				int newCapacity = this.items.length == 0 ? 4 : this.items.length * 2;
				if(newCapacity < capacity) {
					newCapacity = capacity;
				}

				if(newCapacity < this.size){
					throw new IllegalArgumentException("capacity");
				}

				if(newCapacity != this.size) {
					if(newCapacity > 0) {
						long[] items = new long[newCapacity];
						if(this.size > 0) {
							System.arraycopy(this.items, 0, items, 0, this.size);
						}
						this.items = items;
					} else {
						this.items = new long[0];
					}
				}
			}
		}			
	}		

	/**
	 * Date version of the smart list, keeping its flags over the stored long values.
	 */
	static class DateSmartList extends DateList implements ISmartList {

		private boolean sortedAscending;
		private boolean evenlySpaced;
		private double evenSpacingScore;
		private double spacingStep; 

		public DateSmartList(int capacity) {
			super(capacity);
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override protected boolean add(long item){
			super.add(item);
			this.updateStatisticsAppended(1);
			return true;
		}

		@Override protected boolean addRange(long[] range, int length) {
			super.addRange(range, length);
			this.updateStatisticsAppended(length);
			return true;
		}			

		@Override protected boolean insert(int index, long item){
			super.insert(index, item);
			this.updateStatistics(index, 1);
			return true;
		}

		@Override protected boolean insertRange(int index, long[] range, int length) {
			super.insertRange(index, range, length);
			this.updateStatistics(index, length);
			return true;
		}

		/**
		 * Removing dates cannot reorder the rest, so only evenlySpaced is cleared.
		 */
		@Override public void removeRange(int index, int length) {
			super.removeRange(index, length);
			evenlySpaced = false;
		}

		@Override protected long setValue(int index, long value) {
			long old = super.setValue(index, value);
			// Dates must not decrease from left to right for the flag to survive the write.
			if(this.sortedAscending) {
				this.sortedAscending = (index == 0 || items[index] >= items[index - 1]) &&
						(index >= this.size - 1 || items[index] <= items[index + 1]);
			}
			return old;
		}

		private void updateStatistics(int index, int length) {
			if(!this.sortedAscending) {
				return;
			}

			final long[] items = this.items;
			// Checks the inserted block, then both of its joins with its neighbours.
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			int upperIndex = index + length - 1;
			final int size = this.size;
			this.sortedAscending = sortedAscending && 
					(index == 0 || items[index] >= items[index - 1]) && 
					(upperIndex >= size - 1 || items[upperIndex] <= items[upperIndex + 1]);

			if(!evenlySpaced) {
				return;
			}
			this.evenSpacingScore = 1.0;
			// With a step of 1000, that is, one second in milliseconds, delta is 0.125, so only
			// exact one-second gaps pass.
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length && length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}

			double newSpacing;

			if(index > 0) {
				// Computed in double so large long differences cannot wrap, matching
				// LongSmartList.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			}

			if(upperIndex < size - 1) {
				newSpacing = items[upperIndex + 1] - (double) items[upperIndex];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}
		}

		private void updateStatisticsAppended(int length){
			if(!this.sortedAscending) {
				return;
			}

			int size = this.size;
			int index = size - length;
			final long[] items = this.items;
			boolean sortedAscending = length == 1 || SciListUtil.instance().isSortedAscending(this.items, index, length);
			// A date appended earlier than the current last date clears sortedAscending.
			boolean sortedAscendingTransition = size > 1 && index > 0  ? items[index] >= items[index - 1] : true;
			this.sortedAscending = sortedAscending && sortedAscendingTransition;

			if(!evenlySpaced) {
				return;
			}

			this.evenSpacingScore = 1.0;
			double delta = this.spacingStep * 0.000125;
			boolean evenlySpaced = length == 1 || checkEvenlySpaced(index, length, delta);
			if(!evenlySpaced) {
				this.evenlySpaced = false;
				return;
			} 
			if(size > length
					&& length >= 2
					&& Math.abs(this.spacingStep - this.evenSpacingScore) > delta) {
				this.evenlySpaced = false;
				return;
			}
			double newSpacing;				
			if(index > 0) {
				// Once there are three or more dates, each new gap must match spacingStep within
				// delta.
				newSpacing = items[index] - (double) items[index - 1];
				if(size > 2) {
					if(Math.abs(newSpacing - this.spacingStep) > delta) {
						this.evenlySpaced = false;
						return;
					}
				} else if(newSpacing == 0.0) {
					this.evenlySpaced = false;
					return;
				}
				this.spacingStep = newSpacing;
			} else {
				this.spacingStep = this.evenSpacingScore;
			}				
		}

		private boolean checkEvenlySpaced(int startIndex, int length, double delta) {
			this.evenSpacingScore = SciListUtil.instance().calculateIsEvenlySpaced(this.items, startIndex, length, delta);
			return evenSpacingScore > 0.0;
		}

		@Override public void clear() {
			super.clear();
			this.sortedAscending = true;
			this.evenlySpaced = true;
			this.spacingStep = 1.0;
		}

		@Override public boolean isDataEvenlySpaced() {
			return this.evenlySpaced;
		}

		@Override public boolean isDataSortedAscending() {
			return this.sortedAscending;
		}

		/**
		 * The key must be a Date; its getTime() milliseconds are searched against the stored
		 * longs.
		 */
		@Override public int findIndex(Comparable key, SearchMode searchMode) {
			Date dValue = (Date)key;
			long value = dValue.getTime();
			return SciListUtil.instance().findIndex(this.items, 0, this.size, this.sortedAscending, value, searchMode);
		}			
	}				
}
