/*
 * Mutable holder for two double values kept in public fields.
 */
package app.account;

public class DoublePair {
    public double first;
    public double second;
}
