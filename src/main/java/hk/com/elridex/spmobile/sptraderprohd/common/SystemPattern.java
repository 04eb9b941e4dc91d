/*
 * Pairs an account-number regex with a system id. The validator field is transient, so it is left
 * out when the rule is written as JSON and is null after every read. compileValidator must run
 * before getValidator gives anything usable.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import java.util.regex.Pattern;

/**
 * One account mapping rule of a broker's system profile: a regular expression for account
 * numbers and the system id those accounts belong to. The rules are stored as JSON (fields
 * "pattern" and "systemId") under "AccountMappingRules-" in the app settings; after reading
 * them back, compileValidator() prepares the expression for matching.
 */
public class SystemPattern {

    private String pattern;
    private String systemId;
    private transient Validator validator;

    public SystemPattern(String pattern, String systemId) {
        this.pattern = pattern;
        this.systemId = systemId;
    }

    public String getSystemId() {
        return systemId;
    }

    /** Compiles the pattern; a missing pattern gives a validator that accepts nothing. */
    public void compileValidator() {
        // Pattern.compile throws PatternSyntaxException on a malformed stored pattern, so a bad
        // rule fails here rather than at match time.
        validator = new Validator(pattern == null ? null : Pattern.compile(pattern));
    }

    /** The validator made by compileValidator(); null before it was called. */
    public Validator getValidator() {
        return validator;
    }

    /** Accepts an account number when the whole number matches the rule's pattern. */
    public static class Validator {

        private final Pattern regex;

        Validator(Pattern regex) {
            this.regex = regex;
        }

        public boolean isValid(String accountNo) {
            // matches() needs the whole number to match: pattern AB\d+ accepts AB12 but not XAB12.
            // A null pattern or a null account number gives false without a matcher being built.
            return regex != null && accountNo != null && regex.matcher(accountNo).matches();
        }
    }
}
