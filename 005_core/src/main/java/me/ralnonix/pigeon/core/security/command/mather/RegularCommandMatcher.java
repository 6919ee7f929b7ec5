/*
 * Matches a command type against a regular expression that must cover the whole string.
 */
package me.ralnonix.pigeon.core.security.command.mather;

import java.util.regex.Pattern;

public class RegularCommandMatcher implements CommandMatcher

{
    private final String regex;
    private final Pattern pattern;

    public RegularCommandMatcher(String regex) {
        this.regex = regex;
        // Compiled once here, so an invalid expression fails at construction with
        // PatternSyntaxException, not on first match.
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean isMatch(String commandType) {
        // matches() needs the full string to fit: "user\\..*" accepts "user.login" but not
        // "x.user.login".
        return pattern.matcher(commandType).matches();
    }

    @Override
    public String toString() {
        return "RegularCommandMatch{" +
                "regex='" + regex + '\'' +
                '}';
    }
}
