/*
 * CommandMatcher that accepts every command type, including null, and is shared as one instance.
 */
package me.ralnonix.pigeon.core.security.command.mather;

public class TrueCommandMatcher implements CommandMatcher

{
    public static final TrueCommandMatcher INSTANCE = new TrueCommandMatcher();

    @Override
    public boolean isMatch(String commandType) {
        return true;
    }

    @Override
    public String toString() {
        return "TrueCommandMatch{}";
    }
}
