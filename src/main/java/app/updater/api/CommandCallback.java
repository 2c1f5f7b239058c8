/*
 * A Binder whose onTransact handles only FIRST_CALL_TRANSACTION. It reads an int and then a String
 * from the parcel, in that order, and hands them to doCommand. Other transaction codes go to
 * Binder's default handling.
 */
package app.updater.api;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 放进请求 Bundle 的回调 Binder：对方以 (int code, String data) 调用，转到 doCommand。
 */
public abstract class CommandCallback extends Binder {

    public abstract void doCommand(int code, String data);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == FIRST_CALL_TRANSACTION) {
            doCommand(data.readInt(), data.readString());
            // Returning true marks the call as handled, and nothing is written to the reply.
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
