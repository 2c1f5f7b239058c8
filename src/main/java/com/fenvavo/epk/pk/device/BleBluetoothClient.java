/*
 * Implements the transport with RxAndroidBle. One connection observable, built in the constructor,
 * supplies the RxBleConnection that connectionObservable stores, and reads and writes then go
 * through that stored connection. Replies are read from one characteristic after indications are
 * set up on it, and commands are written to another. Write and indication errors, and the
 * adapter-off branch of the state receiver, tear down the link through triggerDisconnect, which
 * also drops the stored connection.
 */
package com.fenvavo.epk.pk.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.polidea.rxandroidble.RxBleConnection;

import java.util.UUID;

import com.polidea.rxandroidble.scan.ScanResult;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class BleBluetoothClient extends AbstractDevice {

    private RxBleConnection rxConnection;
    private Observable<RxBleConnection> bleConnectionObservable;

    private Observable<byte[]> notificationObservable;
    private Subscription notificationSubscription;
    private PublishSubject<Void> subject = PublishSubject.create();
    private boolean notificationSet = false;
    /**
     * Last adapter state seen by stateReceiver; it starts true, and only STATE_ON and STATE_OFF
     * change it.
     */
    private boolean bluetoothEnabled = true;


    // Tracks the adapter state; turning Bluetooth off drops the connection
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Defaults to 0 when the extra is missing, which matches none of the cases.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        bluetoothEnabled = true;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        bluetoothEnabled = false;
                        triggerDisconnect();
                        break;
                }
            }
        }
    };

    public BleBluetoothClient(Context context, ScanResult bleDevice, BaseParser parser, DeviceConfig config) {
        super(context, bleDevice, parser, config);
        bleConnectionObservable = createBleConnectionObservable();
    }

    /**
     * Built once and reused by every connect and reconnect. autoConnect is false, so each
     * subscription tries a direct connection, and the link stays open only while a subscription is
     * held.
     */
    private Observable<RxBleConnection> createBleConnectionObservable() {
        return bleDevice.getBleDevice()
                .establishConnection(context, false)
                .compose(RxUtils.<RxBleConnection>rxSchedulerHelper());
    }

    public Observable<Boolean> connectionObservable() {
        // The short path applies only when the adapter is off and the receiver has also seen
        // STATE_OFF; it then emits false without connecting.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled() && !bluetoothEnabled) {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onNext(false);
                }
            });
        }

        return bleConnectionObservable
                .flatMap(new Func1<RxBleConnection, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(RxBleConnection connection) {
                        // Stores the connection for reads and writes, then emits whether the
                        // device also reports CONNECTED. The inner observable completes, but the
                        // outer one keeps the link open until it is unsubscribed.
                        rxConnection = connection;
                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                subscriber.onNext(connection != null && isConnected());
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        aBoolean.booleanValue();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("BleClient", "connected error");
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads the device's own connection state and does not look at rxConnection.
     */
    public boolean isConnected() {
        return bleDevice.getBleDevice().getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    public Observable<byte[]> readCharacteristic() {
        // notificationSet stays false until the first indication arrives, so until then each read
        // tears down the previous indication subscription and sets it up again.
        if (!notificationSet) {
            if (notificationSubscription != null) {
                notificationSubscription.unsubscribe();
            }
            notificationObservable = rxConnection.setupIndication(UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb"))
                    .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                        @Override
                        public Observable<byte[]> call(Observable<byte[]> notificationObservable) {
                            // Flattens the outer observable so subscribers receive the indication
                            // payloads directly.
                            return notificationObservable;
                        }
                    });
            notificationSubscription = notificationObservable
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            notificationSet = true;
                            Log.e("BleClient", "设置通知成功");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An indication error resets the flag so the next read sets
                            // indications up again, then disconnects; a reconnect depends on a
                            // stage listener being set.
                            notificationSet = false;
                            throwable.printStackTrace();
                            triggerDisconnect();
                            if (connStageListener != null) {
                                Log.e("BleClient", "通知，播放断开连接");
                                connStageListener.onConnStageChange(2);
                                retryConnect();
                            }
                        }
                    });
        }
        // The reply is fetched by an explicit read of the same characteristic the indications were
        // set up on.
        return rxConnection.readCharacteristic(UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb"));
    }

    public void triggerDisconnect() {
        super.triggerDisconnect();
        if (rxConnection != null) {
            // Clearing the stored connection means later reads and writes need a new
            // connectionObservable run to set it again.
            rxConnection = null;
        }
    }

    public void writeCharacteristic(byte[] bytes) {

        // Commands go to a different characteristic from the one read; the success result is
        // ignored.
        rxConnection.writeCharacteristic(UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb"), bytes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("BleClient", "write result failed");
                        triggerDisconnect();
                        if (connStageListener != null) {
                            connStageListener.onConnStageChange(2);
                        }
                        // Unlike the read error paths, a write failure reconnects even when no
                        // stage listener is set.
                        retryConnect();
                    }
                });
    }

}
