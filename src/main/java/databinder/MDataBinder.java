package databinder;

/**
 * The data binder that EpkApp hands to Iov at start-up.
 */
public class MDataBinder {
}
