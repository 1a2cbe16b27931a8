package com.hx.hxcloud.widget.floatingeditor;

/**
 * Limits on an editor's text: its length range and, when regxRule is not empty, a pattern the
 * whole text must match, with regxWarn (a string resource) shown when it does not.
 */
public class InputCheckRule {

    public final int minLength;
    public final int maxLength;
    public final String regxRule;
    public final int regxWarn;

    public InputCheckRule(int minLength, int maxLength, String regxRule, int regxWarn) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.regxRule = regxRule;
        this.regxWarn = regxWarn;
    }
}
