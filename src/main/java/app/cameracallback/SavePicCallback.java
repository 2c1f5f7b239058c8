/*
 * A callback for saving a picture that gives either the image path on success or a message on
 * failure.
 */
package app.cameracallback;

public interface SavePicCallback {
    void saveComplete(String imgPath);

    void saveFailure(String msg);
}
