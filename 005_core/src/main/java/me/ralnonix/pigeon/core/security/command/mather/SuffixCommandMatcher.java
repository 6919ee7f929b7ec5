/*
 * Matches a command type when it ends with the configured suffix.
 */
package me.ralnonix.pigeon.core.security.command.mather;

public class SuffixCommandMatcher implements CommandMatcher

{
    private final String suffix;

    public SuffixCommandMatcher(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean isMatch(String commandType) {
        // With suffix ".delete", "room.delete" matches and "delete.room" does not; a null command
        // type throws.
        return commandType.endsWith(suffix);
    }

    @Override
    public String toString() {
        return "SuffixCommandMatch{" +
                "suffix='" + suffix + '\'' +
                '}';
    }
}
