/*
 * Mutable record of an account's cash, margin, limits, position value and enabled flag.
 */
package app.account;

public class AccountFigures {
    public boolean enabled;
    public double cash;
    public double marginUsed;
    public double marginAvailable;
    public double creditLimit;
    public double loanLimit;
    public double positionValue;
}
