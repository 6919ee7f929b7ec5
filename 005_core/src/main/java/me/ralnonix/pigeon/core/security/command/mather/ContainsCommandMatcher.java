/*
 * Matches a command type when it contains the configured substring anywhere.
 */
package me.ralnonix.pigeon.core.security.command.mather;

public class ContainsCommandMatcher implements CommandMatcher

{
    private final String substring;

    public ContainsCommandMatcher(String substring) {
        this.substring = substring;
    }

    @Override
    public boolean isMatch(String commandType) {
        // An empty substring matches every command type; a null command type throws
        // NullPointerException.
        return commandType.contains(substring);
    }

    @Override
    public String toString() {
        return "ContainsCommandMatch{" +
                "substring='" + substring + '\'' +
                '}';
    }
}
