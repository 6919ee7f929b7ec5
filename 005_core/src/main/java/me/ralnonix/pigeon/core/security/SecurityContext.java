package me.ralnonix.pigeon.core.security;

/**
 * Who is acting on a channel; command authorization and privilege checks receive it.
 */
public interface SecurityContext {
}
