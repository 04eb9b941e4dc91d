/*
 * Kinds of on-screen keyboard the trading screens can show.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * keyboard type
 *
 */
public enum KeyboardType {
    NUMERIC,
    STEP,
    TELETEXT,
    RANDOM_NUMERIC
}
