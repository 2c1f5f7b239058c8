package net;

/**
 * Held by OpenAuthorize; the authorization flow calls nothing on it.
 */
public class OpenHelper {
}
