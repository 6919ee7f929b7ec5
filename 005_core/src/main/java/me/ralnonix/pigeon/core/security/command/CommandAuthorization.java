/*
 * Contract that decides, from a security context and a message, whether the message is allowed.
 */
package me.ralnonix.pigeon.core.security.command;

import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.security.SecurityContext;

public interface CommandAuthorization {

    boolean authorize(SecurityContext securityContext, Message message);
}
