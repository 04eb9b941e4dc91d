/*
 * The target is typed as Object, so one provider can serve any kind of element.
 */
package com.ixvevio.core.licensing;

/**
 * Checks the licence for a target element and tells the target the outcome.
 */
public interface ILicenseProvider {
    void validate(Object target);
}
