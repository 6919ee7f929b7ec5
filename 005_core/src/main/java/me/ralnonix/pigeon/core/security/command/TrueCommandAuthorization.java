/*
 * CommandAuthorization that approves every message, ignoring both the security context and the
 * message content.
 */
package me.ralnonix.pigeon.core.security.command;

import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.security.SecurityContext;

public class TrueCommandAuthorization implements CommandAuthorization

{
    /**
     * Shared instance, usable because the class has no state.
     */
    public static final TrueCommandAuthorization INSTANCE = new TrueCommandAuthorization();

    @Override
    public boolean authorize(SecurityContext securityContext, Message message) {
        return true;
    }
}
