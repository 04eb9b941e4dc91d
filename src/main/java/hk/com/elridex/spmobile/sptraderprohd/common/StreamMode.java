/*
 * Declares two stream mode constants, STREAMING and SNAPSHOT, as a plain enum.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public enum StreamMode {
    STREAMING, SNAPSHOT;
}
