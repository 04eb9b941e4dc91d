/*
 * Receives a PointerState for each pointer that goes down.
 */
package com.rentavan.charts;

/**
 * Told when a pointer touches down.
 */
interface TouchListener {

    void onPointerDown(PointerState state);
}
