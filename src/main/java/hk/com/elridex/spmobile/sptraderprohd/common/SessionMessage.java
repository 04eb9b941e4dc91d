/*
 * Gives a session entry as a name and value pair, read through two getters and nothing else.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

/**
 * An entry that the trading server sends about the session, kept by SessionState under a key:
 * a name and the value given for it.
 */
public interface SessionMessage {
    String getName();

    String getValue();
}
