/*
 * String constants that can be used as exception and error-message codes.
 */
package me.ralnonix.pigeon.core.exception;

public interface ErrorCodes {

    String UNKNOWN = "0001";

    String DECODER = "0006";
}
