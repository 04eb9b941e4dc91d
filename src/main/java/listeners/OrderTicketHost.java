/*
 * One callback with no arguments: the list reports only that a swipe happened.
 */
package listeners;

/**
 * Told by the short trade list when its rows are swiped sideways, so that the screen holding it
 * can switch to the view that shares its space.
 */
public interface OrderTicketHost {

    void onSwipe();
}
