/*
 * Enumerates order action kinds; kUnknown comes first, so its ordinal is 0.
 */
package app.lang;

public enum OrderAction {
    kUnknown, 
    kNew,
    kUpdate,
    kDelete,
    kIgnore,
};
