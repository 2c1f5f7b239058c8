package net;

/**
 * Made by each OpenAuthorize, which calls nothing on it.
 */
public class OpenHelper {
}
