/*
 * Declares two access modes, VIEW and EDIT, as plain enum constants.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public enum AccessMode {
    VIEW, EDIT;

}
