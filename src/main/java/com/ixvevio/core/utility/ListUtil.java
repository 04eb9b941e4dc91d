/*
 * Static query helpers over java.util.List: predicate tests, counting, single and first lookups,
 * and projection or filtering into new or caller-supplied lists. Each scan reads the size once
 * before the loop and then walks indices 0 to size-1 with get(i). The allocating select and where
 * overloads create the result list and hand it to the target-list overloads, which do the
 * appending. The throwing single and first variants wrap their OrDefault counterparts and treat a
 * null result as no match.
 */
package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.common.Predicate;

import java.util.ArrayList;
import java.util.List;

public class ListUtil
{
    /**
     * Stops at the first element the predicate rejects; an empty list yields true because the loop
     * never runs.
     */
    public static <T> boolean all(List<T> items, Predicate<T> predicate)
    {
        final int size = items.size();

        final List<T> list = items;

        for(int i=0; i<size; i++)
        {
            if(!predicate.select(list.get(i)))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Stops at the first element the predicate accepts; an empty list yields false.
     */
    public static <T> boolean any(List<T> items, Predicate<T> predicate)
    {
        final int size = items.size();

        final List<T> list = items;

        for(int i=0; i<size; i++)
        {
            if(predicate.select(list.get(i)))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Visits every element, so the predicate runs size times even after the answer is partly
     * known.
     */
    public static <T> int count(List<T> items, Predicate<T> predicate)
    {
        int counter = 0;

        final int size = items.size();

        final List<T> list = items;

        for(int i=0; i<size; i++)
        {
            if(predicate.select(list.get(i)))
            {
                counter++;
            }
        }

        return counter;
    }

    public static <T> boolean isNullOrEmpty(List<T> items)
    {
        return items == null || items.isEmpty();
    }

    /**
     * Appends only when contains finds no equal element, so a list filled only through this method
     * holds no duplicates; each call is a linear scan using equals.
     */
    public static <T> void safeAdd(List<T> list, T item)
    {
        if (!list.contains(item))
        {
            list.add(item);
        }
    }

    public static <T> T single(List<T> items, Predicate<T> predicate)
    {
        // Relies on singleOrDefault both to throw on a second match and to return null when
        // nothing matched.
        T result = singleOrDefault(items, predicate);
        if(result == null)
        {
            throw new UnsupportedOperationException("There is no match");
        }
        return result;
    }

    public static <T> T singleOrDefault(List<T> items, Predicate<T> predicate)
    {
        T result = null;

        final int size = items.size();
        final List<T> list = items;

        // The loop keeps going after a match so a later second match is caught; with [1, 2, 3] and
        // x > 1, 2 is stored, then 3 triggers the exception.
        for(int i=0; i<size; i++)
        {
            T item = list.get(i);
            if(predicate.select(item))
            {
                if(result != null)
                {
                    throw new UnsupportedOperationException("There is more than on element");
                }

                result = item;
            }
        }

        return result;
    }

    public static <T> T first(List<T> items)
    {
        T result = firstOrDefault(items);
        if(result == null)
        {
            throw new UnsupportedOperationException("There is no match");
        }
        return result;
    }

    public static <T> T firstOrDefault(List<T> items)
    {
        // Returns null for an empty list instead of throwing; first(items) turns that null into an
        // exception.
        return items.isEmpty() ? null : items.get(0);
    }

    public static <T, TResult> List<TResult> select(List<T> source, Func1<T, TResult> func)
    {
        final int size = source.size();
        // Presized to the source size because the projection adds exactly one result per input
        // element.
        List<TResult> result = new ArrayList<TResult>(size);
        select(result, source, func);
        return result;
    }

    public static <T> List<T> where(List<T> source, Predicate<T> predicate)
    {
        // No capacity hint, since how many elements pass the predicate is not known in advance.
        List<T> result = new ArrayList<T>();
        where(result, source, predicate);
        return result;
    }

    public static <T> T first(List<T> items, Predicate<T> predicate)
    {
        T result = firstOrDefault(items, predicate);
        if(result == null)
        {
            throw new UnsupportedOperationException("There is no match");
        }
        return result;
    }

    /**
     * Returns on the first accepted element, so later elements are never passed to the predicate.
     */
    public static <T> T firstOrDefault(List<T> items, Predicate<T> predicate)
    {
        final int size = items.size();

        final List<T> list = items;

        for(int i=0; i<size; i++)
        {
            T item = list.get(i);
            if(predicate.select(item))
            {
                return item;
            }
        }

        return null;
    }
    
    /**
     * Appends to target without clearing it and in source order, so several sources can be
     * projected into one list.
     */
    public static <T, TResult> void select(List<TResult> target, List<T> source, Func1<T, TResult> func)
    {
        final int size = source.size();

        final List<T> list = source;

        for(int i=0; i<size; i++)
        {
            final T item = list.get(i);
            target.add(func.func(item));
        }
    }

    /**
     * Appends matching elements in source order after whatever target already holds.
     */
    public static <T> void where(List<T> target, List<T> source, Predicate<T> predicate)
    {
        final int size = source.size();

        final List<T> list = source;

        for(int i=0; i<size; i++)
        {
            T item = list.get(i);
            if(predicate.select(item))
            {
                target.add(item);
            }
        }
    }
}
