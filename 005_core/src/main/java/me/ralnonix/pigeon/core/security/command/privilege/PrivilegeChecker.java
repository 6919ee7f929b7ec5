/*
 * Contract that checks whether a security context may run a given command type.
 */
package me.ralnonix.pigeon.core.security.command.privilege;

import me.ralnonix.pigeon.core.security.SecurityContext;

public interface PrivilegeChecker {

    boolean check(SecurityContext securityContext, String commandType);
}
