/*
 * Events use double dispatch: accept hands an event to the visitor method for its kind, while
 * getType names the kind without an instanceof check.
 */
package com.rentavan.charts;

/**
 * Something that happened on a chart, passed to a visitor that handles its kind.
 */
abstract class ChartEvent {

    /**
     * Identifies a kind of event; each kind holds one.
     */
    static final class Type {
    }

    /**
     * Handles events; each kind of event calls its own method of a sub-interface.
     */
    interface Visitor {
    }

    abstract void accept(Visitor visitor);

    abstract Type getType();
}
