package me.ralnonix.pigeon.core.message;

/**
 * How a message is sent. It is only carried in the header; no mode is defined yet.
 */
public enum SendMode {
}
