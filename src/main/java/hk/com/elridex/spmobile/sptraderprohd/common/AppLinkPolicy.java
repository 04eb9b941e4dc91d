/*
 * Declares two link policies, NONE and ALLOW, as plain enum constants.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public enum  AppLinkPolicy {
    NONE,
    ALLOW;
}
