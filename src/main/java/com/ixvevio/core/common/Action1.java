/*
 * Callback that consumes one value and returns nothing.
 */
package com.ixvevio.core.common;

/**
 * An action on one argument.
 */
public interface Action1<T> {
    void execute(T arg);
}
