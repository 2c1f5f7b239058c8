/*
 * Adapts a serial-port Bluetooth client to the device base class. The constructor builds the
 * client from the scan result's MAC address. Connecting and reading are wrapped as RxJava
 * observables, while writes go straight to the client. isConnected gates each write, and a send
 * result of -3 reports stage 2 to the listener and then calls retryConnect. Disconnecting runs the
 * base class logic before closing the client connection.
 */
package com.fenvavo.epk.pk.device;

import android.content.Context;

import com.polidea.rxandroidble.scan.ScanResult;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BluetoothSppDevice extends AbstractDevice {

    private BluetoothSppClient client;

    public BluetoothSppDevice(Context context, ScanResult connectedDevice, BaseParser command, DeviceConfig deviceConfig) {
        super(context, connectedDevice, command, deviceConfig);
        client = new BluetoothSppClient(connectedDevice.getBleDevice().getMacAddress());
    }

    @Override
    public Observable<Boolean> connectionObservable() {
        // Each subscription calls createConn on a newly created thread. The single Boolean and the
        // completion signal are delivered on the Android main thread, and an exception from
        // createConn becomes onError.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean isSuccess = client.createConn();
                    subscriber.onNext(isSuccess);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(
                new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        isSuccess.booleanValue();
                    }
                });
    }

    @Override
    public boolean isConnected() {
        // Both conditions must hold: the client reports an open connection, and it has not been
        // flagged as not responding.
        return client.isConnect() && !client.isNoResponse();
    }

    @Override
    public Observable<byte[]> readCharacteristic() {
        // Each subscription calls ReceiveData once and emits that one array before completing. No
        // scheduler is set, so the call runs on whichever thread subscribes.
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {
                byte[] bytes = client.ReceiveData();
                subscriber.onNext(bytes);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public void triggerDisconnect() {
        super.triggerDisconnect();
        client.closeConn();
    }

    @Override
    public void writeCharacteristic(byte[] data) {
        // While not connected, the data is dropped without any signal to the caller.
        if (isConnected()) {
            int code = client.SendData(data);
            // Only -3 from SendData leads to the stage-2 notice and a reconnect attempt; any other
            // return code is ignored.
            if(code == -3) {
                ConnStageListener listener = this.connStageListener;
                if(listener != null) {
                    listener.onConnStageChange(2);
                }
                retryConnect();
            }
        }
    }
}
