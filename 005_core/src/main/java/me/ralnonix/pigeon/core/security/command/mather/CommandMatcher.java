/*
 * Predicate over a command-type string; the implementations here test it in different ways.
 */
package me.ralnonix.pigeon.core.security.command.mather;

public interface CommandMatcher {
    boolean isMatch(String commandType);
}
