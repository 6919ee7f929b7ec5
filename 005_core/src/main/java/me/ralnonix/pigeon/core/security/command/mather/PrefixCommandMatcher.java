/*
 * Matches a command type when it begins with the configured prefix.
 */
package me.ralnonix.pigeon.core.security.command.mather;

public class PrefixCommandMatcher implements CommandMatcher

{
    private final String prefix;

    public PrefixCommandMatcher(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean isMatch(String commandType) {
        // With prefix "user.", "user.login" matches but "admin.user.x" does not; a null command
        // type throws.
        return commandType.startsWith(prefix);
    }

    @Override
    public String toString() {
        return "PrefixCommandMatch{" +
                "prefix='" + prefix + '\'' +
                '}';
    }
}
