/*
 * Declares two dialog styles, DEFAULT and WITH_ACTION_BUTTON, as plain enum constants.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public enum DialogStyle {
    DEFAULT, WITH_ACTION_BUTTON
}
