/*
 * Matches a command type only when it is exactly equal to the configured string.
 */
package me.ralnonix.pigeon.core.security.command.mather;

public class EqualCommandMatcher implements CommandMatcher

{
    private final String eqCmdType;

    public EqualCommandMatcher(String eqCmdType) {
        this.eqCmdType = eqCmdType;
    }

    @Override
    public boolean isMatch(String commandType) {
        // Calling equals on the stored value means a null command type simply returns false
        // instead of throwing.
        return eqCmdType.equals(commandType);
    }

    @Override
    public String toString() {
        return "EqualCommandMatch{" +
                "eqCmdType='" + eqCmdType + '\'' +
                '}';
    }
}
