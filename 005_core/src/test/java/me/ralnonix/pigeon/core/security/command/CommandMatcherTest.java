/*
 * Checks each command matcher against sample command types, and the authorization that always
 * allows.
 */
package me.ralnonix.pigeon.core.security.command;

import static org.junit.jupiter.api.Assertions.*;

import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.security.command.mather.*;

import org.junit.jupiter.api.Test;

class CommandMatcherTest {

    @Test
    void matchersFollowTheirRules() {
        assertTrue(new EqualCommandMatcher("user.login").isMatch("user.login"));
        // Matching is case sensitive.
        assertFalse(new EqualCommandMatcher("user.login").isMatch("User.login"));
        assertFalse(new EqualCommandMatcher("user.login").isMatch(null));
        assertTrue(new PrefixCommandMatcher("user.").isMatch("user.login"));
        assertFalse(new PrefixCommandMatcher("user.").isMatch("User.login"));
        assertTrue(new SuffixCommandMatcher(".login").isMatch("user.login"));
        assertFalse(new SuffixCommandMatcher(".login").isMatch("user.logout"));
        assertTrue(new ContainsCommandMatcher("er.lo").isMatch("user.login"));
        assertFalse(new ContainsCommandMatcher("room").isMatch("user.login"));
        assertTrue(new RegularCommandMatcher("a.*").isMatch("ab"));
        // The pattern must match the whole command, so "b" does not match "ab" even though it
        // occurs in it.
        assertFalse(new RegularCommandMatcher("b").isMatch("ab"));
        // The true matcher accepts anything, including null.
        assertTrue(TrueCommandMatcher.INSTANCE.isMatch(null));
        // Null handling differs: the equal matcher returns false for null, while the prefix
        // matcher throws NullPointerException.
        assertThrows(NullPointerException.class, () -> new PrefixCommandMatcher("user.").isMatch(null));
        // Authorization is granted even with a null security context.
        assertTrue(TrueCommandAuthorization.INSTANCE.authorize(null, Message.ofRouter()));
    }
}
