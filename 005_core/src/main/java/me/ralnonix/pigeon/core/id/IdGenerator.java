/*
 * Returns a long identifier from each generate call.
 */
package me.ralnonix.pigeon.core.id;

public interface IdGenerator {

    long generate();
}
