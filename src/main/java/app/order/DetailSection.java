package app.order;

/**
 * Sections of the order detail view.
 */
public enum DetailSection {
    GENERAL,
    OPTIONS,
}
