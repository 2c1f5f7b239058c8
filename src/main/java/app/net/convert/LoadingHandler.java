/*
 * A Handler tied to the main looper that shows a progress dialog on message 1 and dismisses it on
 * message 2, ignoring all other messages. Because it runs on the main looper, any thread can post
 * the messages while the dialog work happens on the UI thread. The dialog is built on the first
 * show after a dismiss and takes the cancelable flag. Cancelling it reaches the listener only when
 * that flag was true.
 */
package app.net.convert;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a loading dialog on message 1 and dismisses it on message 2. Cancelling the dialog tells
 * the listener, which may be null.
 */
public class LoadingHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private final Context context;
    private final ProgressCancelListener listener;
    private final boolean cancelable;
    /**
     * The dialog is null between a dismiss and the next show, and a new one is built for each
     * showing.
     */
    private ProgressDialog dialog;

    public LoadingHandler(Context context, ProgressCancelListener listener, boolean cancelable) {
        // Binding to the main looper makes handleMessage run on the UI thread whatever thread
        // sends the message.
        super(Looper.getMainLooper());
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    private void showProgressDialog() {
        // Repeated show messages reuse the same dialog, and the isShowing check keeps it from
        // being shown twice.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(cancelable);
            // The cancel listener is attached only when the dialog is cancelable, so a
            // non-cancelable dialog never reaches the listener.
            if (cancelable) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (listener != null) {
                            listener.onCancelProgress();
                        }
                    }
                });
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes the next show build a fresh dialog, and a dismiss with no
            // dialog does nothing.
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                showProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
