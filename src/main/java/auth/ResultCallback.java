/*
 * Generic single-method callback that receives one result of type T.
 */
package auth;

public interface ResultCallback<T> {
    void onResults(T result);
}
