/*
 * Drives a treadmill over Bluetooth as a command-and-poll loop on a Handler. Each request writes a
 * command built from DeviceConfig, then posts a message whose what equals the command number.
 * Handling that message reads the reply, lets the BaseParser update its KsDevice, and picks the
 * next command from the result. Device-info commands (0-3) come first, then status polling (5)
 * continues, and start (6), control (7) and stop (9) are resent until the parsed state confirms
 * them. A lost link cancels queued messages, reports stage 2 and calls retryConnect, which resumes
 * the last command; subclasses supply the link itself.
 */
package com.fenvavo.epk.pk.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import com.polidea.rxandroidble.scan.ScanResult;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class AbstractDevice {

    protected Context context;
    protected ScanResult bleDevice;
    private BaseParser parser;

    protected FetchDeviceListener fetchListener;
    protected ConnStageListener connStageListener;
    protected DeviceConnectionListener connectionListener;

    private DeviceConfig config;
    protected StateHandler handler;

    private Subscription connectSubscription;
    private Subscription reConnectSubscription;

    /**
     * Control mode and target used by buildControlCommand and isTargetReached;
     * sendSpeedInclineMessage sets both together.
     */
    private String mode = "1";
    private int targetValue = 1;

    private boolean hasStarted;
    /**
     * Stays true until an info reply for commands 0-2 carries base info; while it is true every
     * handled message adds to tasksRetryCount.
     */
    private boolean awaitingDeviceInfo = true;
    /**
     * Set once the treadmill reports a started state; from then on status polls use the clearing
     * query instead of the plain status command.
     */
    private boolean queryWithClear = false;
    /**
     * Counts handled messages while awaitingDeviceInfo is true; at 20 the info and empty-reply
     * retries stop and onConnectFailed is raised.
     */
    private int tasksRetryCount;
    private int pollsPerSecond = 1;

    /**
     * Last command sent through sendCommandAndSchedule, so retryConnect can resume that step; it
     * starts at the status query.
     */
    private int lastCommand = 5;

    public AbstractDevice(Context context, ScanResult bleDevice, BaseParser parser, DeviceConfig config) {
        this.context = context.getApplicationContext();
        this.bleDevice = bleDevice;
        this.parser = parser;
        this.config = config;
        handler = new StateHandler(this);
        // The interval must be nonzero, because a long division by zero throws
        // ArithmeticException. An interval of 250 ms gives 4, and any interval above 1000 ms
        // truncates to 0.
        pollsPerSecond = (int) (1000L / config.getIntervalTimeMills());
    }

    private void clearConnectSubscription() {
        connectSubscription = null;
    }

    /**
     * Maps a handler command number to its bytes: 0-3 pass straight through as info requests, 5 is
     * the status query, 6 start, 7 the control frame and 9 stop. Any other number falls back to
     * the plain status query.
     */
    private byte[] buildCommand(int type) {
        switch (type) {
            case 0:
                return config.info(0);
            case 1:
                return config.info(1);
            case 2:
                return config.info(2);
            case 3:
                return config.info(3);
            case 5:    //查询状态
                // After the device has started, queryWithClear selects the clearing variant of the
                // status query.
                return queryWithClear ? config.queryWithClear() : config.status();
            case 6:   //发送开始
                return config.start();
            case 7:
                return buildControlCommand();
            case 9:    //发送结束
                return config.stop();
            default:
                return config.status();
        }
    }

    /**
     * In mode "1" the current speed is sent scaled by ten, with targetValue as the incline, so a
     * speed of 5.5 becomes 55. In any other mode targetValue is sent as the speed and the current
     * incline is kept.
     */
    private byte[] buildControlCommand() {
        if (mode.equals("1")) {
            return config.control(mode, (int) (parser.getKsDevice().getSpeed() * 10.0), targetValue);
        }
        return config.control(mode, targetValue, parser.getKsDevice().getIncline());
    }

    /**
     * Mirrors buildControlCommand. Mode "1" waits for the incline to equal targetValue; other
     * modes wait for speed times ten, truncated to int, to equal it, so a target of 60 is met at a
     * parsed speed of 6.0.
     */
    private boolean isTargetReached() {
        if (mode.equals("1")) {
            return parser.getKsDevice().getIncline() == targetValue;
        }
        return (int) (parser.getKsDevice().getSpeed() * 10.0) == targetValue;
    }

    /**
     * One step of the loop: it records the command, writes it, and posts the matching message
     * after one interval so StateHandler reads the reply then. When the link is down nothing is
     * written or posted, so the loop restarts only through retryConnect resuming lastCommand.
     */
    private void sendCommandAndSchedule(int command) {
        lastCommand = command;
        if (isConnected()) {
            writeCharacteristic(buildCommand(command));
            handler.sendEmptyMessageDelayed(command, config.getIntervalTimeMills());
        } else {
            Log.e("BaseBluetoothClient", "断开");
            if (connStageListener != null) {
                connStageListener.onConnStageChange(2);
            }
            retryConnect();
        }
    }


    private void resendControl() {
        // Cancels any queued poll so a stale status step does not read the control reply. Message
        // 7 is posted with no delay, so the read follows the write at once.
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic(buildControlCommand());
        handler.sendEmptyMessage(7);
    }

    /**
     * The weak reference lets a device with queued messages be garbage-collected; after that,
     * remaining messages are ignored.
     */
    public static class StateHandler extends Handler {
        private final WeakReference<AbstractDevice> ownerRef;

        public StateHandler(AbstractDevice owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractDevice owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            if (owner.awaitingDeviceInfo) {
                // Every message counts while device info is pending, whatever its command, so the
                // 20-try cap covers the whole info phase.
                owner.tasksRetryCount++;
            }
            readResponse(msg.what, owner);
        }

        private void readResponse(int what, AbstractDevice owner) {
            // Reads one reply. A non-empty reply is parsed into the shared KsDevice before any
            // branching, so handleResponse sees the state from this reply.
            owner.readCharacteristic().compose(RxUtils.<byte[]>rxSchedulerHelper())
                    .subscribe(new Action1<byte[]>() {
                        @Override
                        public void call(byte[] bytes) {
                            if (bytes != null && bytes.length > 0) {
                                owner.parser.parseBytes(bytes);
                                // Drops anything else queued before the next step posts, so only
                                // the message from handleResponse's next step stays pending.
                                owner.handler.removeCallbacksAndMessages(null);
                                handleResponse(what, owner);
                            } else {
                                // An empty reply does not advance the step; the same command is
                                // retried.
                                retryOrFail(what, owner);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            // A read error tears down the connection; a reconnect follows only
                            // when a stage listener is set.
                            owner.triggerDisconnect();
                            if (owner.connStageListener != null) {
                                Log.e("BaseBluetoothClient", "播放断开连接");
                                owner.connStageListener.onConnStageChange(2);
                                owner.retryConnect();
                            }
                        }
                    });
        }

        private void retryOrFail(int what, AbstractDevice owner) {
            // Resends the same command while fewer than 20 messages have been counted. The count
            // grows only while awaitingDeviceInfo is true, so after the info phase it stays fixed.
            if (owner.tasksRetryCount < 20) {
                owner.sendCommandAndSchedule(what);
            } else if (owner.connectionListener != null) {
                owner.connectionListener.onConnectFailed(new RuntimeException("获取跑步机数据失败，建议重启一下跑步机再试^-^"));
            }
        }


        /**
         * Chooses the next step from the command just answered and the parsed status; each branch
         * that continues calls sendCommandAndSchedule, which posts the next message.
         */
        private void handleResponse(int command, AbstractDevice owner) {
            switch (command) {
                case 0:
                    handleDeviceInfo(owner, ZhongYangProtocol.SYS_INFO.INFO_DATE.getValue());
                    break;
                case 2:
                    handleDeviceInfo(owner, ZhongYangProtocol.SYS_INFO.INFO_INCLINE.getValue());
                    break;
                case 1:
                    handleDeviceInfo(owner, ZhongYangProtocol.SYS_INFO.INFO_SPEED.getValue());
                    break;
                case 3:   //获取机器型号等
                    // Command 3 gets a single try: without base info it disconnects and reports
                    // failure instead of retrying.
                    if (owner.parser.getKsDevice().isGetBaseDeviceInfo()) {
                        if (owner.fetchListener != null) {
                            owner.fetchListener.onDeviceInfoListener(owner.parser.getKsDevice());
                        }
                        owner.sendCommandAndSchedule(5);
                    } else {
                        owner.triggerDisconnect();
                        if (owner.connectionListener != null) {
                            owner.connectionListener.onConnectFailed(new RuntimeException("获取跑步机数据失败，建议重启一下跑步机再试^-^"));
                        }
                    }
                    break;
                case 5:
                    if (owner.parser.getKsDevice().getStatus() == KsDevice.Status.STATUS_STOP) {
                        if (owner.fetchListener != null) {
                            owner.fetchListener.onDeviceStopListener(owner.parser.getKsDevice());
                        }

                        // With running true, a stop status ends polling by clearing the queue.
                        // Otherwise the stop is reported again on every poll and polling
                        // continues.
                        if (!owner.running) {
                            owner.sendCommandAndSchedule(5);
                        } else {
                            owner.handler.removeCallbacksAndMessages(null);
                        }

                    } else if (owner.parser.getKsDevice().getStatus() == KsDevice.Status.STATUS_START) {
                        // A start status switches to the clearing status query and passes false to
                        // the parser's setOnlyParseStatus before reporting the start.
                        owner.queryWithClear = true;
                        owner.parser.setOnlyParseStatus(false);
                        owner.hasStarted = true;
                        if (owner.fetchListener != null) {
                            owner.fetchListener.onDeviceStartListener();
                        }
                        owner.sendCommandAndSchedule(5);

                    } else {
                        if (owner.hasStarted) {
                            if (owner.fetchListener != null) {
                                owner.fetchListener.onFetchStateListener(owner.parser.getKsDevice());
                            }
                        } else {
                            if (owner.fetchListener != null) {
                                owner.fetchListener.onFetchStateListener(owner.parser.getKsDevice());
                            }
                        }
                        owner.sendCommandAndSchedule(5);
                    }
                    break;
                case 6://开始训练，当收到跑步机已处于运动或者我们已收到返回的状态变成运动才发出未运动中的状态
                    // Either control state or the start status counts as started; otherwise start
                    // is resent every interval with no retry cap.
                    if (owner.parser.getKsDevice().getStatus() == KsDevice.Status.CTRL_START
                            || owner.parser.getKsDevice().getStatus() == KsDevice.Status.CTRL_RUN
                            || owner.parser.getKsDevice().getStatus() == KsDevice.Status.STATUS_START) {
                        owner.queryWithClear = true;
                        owner.parser.setOnlyParseStatus(false);
                        owner.hasStarted = true;
                        if (owner.fetchListener != null) {
                            owner.fetchListener.onDeviceStartListener();
                        }
                        owner.sendCommandAndSchedule(5);
                    } else {
                        owner.sendCommandAndSchedule(6);
                    }
                    break;
                case 7://改变速度和坡度
                    // Control is resent every interval until isTargetReached holds, then polling
                    // returns to status queries.
                    if (owner.isTargetReached()) {
                        Log.e("BaseBluetoothClient", "改变速度和坡度成功");
                        owner.sendCommandAndSchedule(5);
                    } else {
                        Log.e("BaseBluetoothClient", "发送控制命令");
                        owner.sendCommandAndSchedule(7);
                    }
                    break;
                case 9://结束训练，当收到跑步机已处于停止或者我们已收到返回的状态变成停止才发出未结束训练的状态
                    // Stop is resent until the status shows STATUS_STOP or CTRL_STOP.
                    if (owner.parser.getKsDevice().getStatus() == KsDevice.Status.STATUS_STOP
                            || owner.parser.getKsDevice().getStatus() == KsDevice.Status.CTRL_STOP) {
                        if (owner.fetchListener != null) {
                            owner.fetchListener.onDeviceStopListener(owner.parser.getKsDevice());
                        }
                        owner.sendCommandAndSchedule(5);
                    } else {
                        owner.sendCommandAndSchedule(9);
                    }
                    break;
            }
        }


        /**
         * Shared by commands 0-2. Once the parser reports base info, the info phase ends and
         * status polling starts. Otherwise the request is resent under the 20-message cap, using
         * the protocol item value as the command number.
         */
        private void handleDeviceInfo(AbstractDevice owner, int itemType) {
            if (owner.parser.getKsDevice().isGetBaseDeviceInfo()) {
                owner.awaitingDeviceInfo = false;
                if (owner.fetchListener != null) {
                    owner.fetchListener.onDeviceInfoListener(owner.parser.getKsDevice());
                }
                owner.sendCommandAndSchedule(5);
            } else if (owner.tasksRetryCount < 20) {
                owner.sendCommandAndSchedule(itemType);
            } else if (owner.connectionListener != null) {
                owner.connectionListener.onConnectFailed(new RuntimeException("获取跑步机数据失败，建议重启一下跑步机再试^-^"));
            }
        }


    }


    /**
     * Opens the primary connection; doOnUnsubscribe nulls connectSubscription once the
     * subscription ends. A false result or an error disconnects and reports failure, with a
     * reconnect only when a stage listener is set. Success only reports the connection; polling
     * starts when a send method is called.
     */
    public void establishConnection() {
        connectSubscription = connectionObservable()
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        clearConnectSubscription();
                    }
                })
                .compose(RxUtils.<Boolean>rxSchedulerHelper())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        triggerDisconnect();
                        if (connectionListener != null) {
                            connectionListener.onConnectFailed(new RuntimeException("连接出错，请多试几次^-^"));
                        }
                        if (connStageListener != null) {
                            connStageListener.onConnStageChange(2);
                            retryConnect();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (connectionListener != null) {
                            connectionListener.onConnectStart();
                        }
                    }

                    @Override
                    public void onNext(Boolean isConnected) {
                        if (isConnected) {
                            if (connectionListener != null) {
                                connectionListener.onConnectSuccess();
                            }
                        } else {
                            triggerDisconnect();
                            if (connectionListener != null) {
                                connectionListener.onConnectFailed(new RuntimeException("连接失败，请多试几次^-^"));
                            }
                            if (connStageListener != null) {
                                connStageListener.onConnStageChange(2);
                                retryConnect();
                            }
                        }
                    }
                });
    }

    public BaseParser getParser() {
        return parser;
    }

    public ScanResult getRxBleScanResult() {
        return bleDevice;
    }

    public void removeAllListener() {
        fetchListener = null;
        connStageListener = null;
        connectionListener = null;
    }

    public void removeOnFetchDeviceListener() {
        fetchListener = null;
    }

    /**
     * Reconnects through a fresh connectionObservable. On success it rewrites lastCommand, posts
     * its message and reports stage 4; a false result or an error clears queued messages and
     * reports stage 3.
     */
    public void retryConnect() {
        reConnectSubscription = connectionObservable()
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        reConnectSubscription = null;
                    }
                })
                .compose(RxUtils.<Boolean>rxSchedulerHelper())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            writeCharacteristic(buildCommand(lastCommand));
                            handler.sendEmptyMessageDelayed(lastCommand, config.getIntervalTimeMills());
                        } else {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (connStageListener != null) {
                            connStageListener.onConnStageChange(aBoolean ? 4 : 3);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handler.removeCallbacksAndMessages(null);
                        if (connStageListener != null) {
                            connStageListener.onConnStageChange(3);
                        }
                    }
                });
    }

    /**
     * Restarts the loop at an info step: queued messages are dropped, the info request for type is
     * written, and its reply is read after one interval.
     */
    public void sendInfoMessage(int type) {
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic(config.info(type));
        handler.sendEmptyMessageDelayed(type, config.getIntervalTimeMills());
    }

    /**
     * Unlike the other send methods, this does not clear queued messages, and it posts message 0
     * at once, so the reply is read without waiting an interval.
     */
    public void sendInfoModelMessage() {
        writeCharacteristic(config.info(0));
        handler.sendEmptyMessage(0);
    }


    /**
     * Stores mode and target first, because resendControl and every later command-7 step build and
     * check against these fields.
     */
    public void sendSpeedInclineMessage(String mode, int targetValue) {
        this.mode = mode;
        this.targetValue = targetValue;
        resendControl();
    }

    /**
     * Start and stop post their messages with no delay; handleResponse then resends them every
     * interval until the status confirms them.
     */
    public void sendStartMessage() {
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic(config.start());
        handler.sendEmptyMessage(6);
    }

    /**
     * This first write always uses the plain status query; later polls go through buildCommand and
     * so honour queryWithClear.
     */
    public void sendStateMessage() {
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic(config.status());
        handler.sendEmptyMessageDelayed(5, config.getIntervalTimeMills());
    }

    public void sendStopMessage() {
        handler.removeCallbacksAndMessages(null);
        writeCharacteristic(config.stop());
        handler.sendEmptyMessage(9);
    }

    /**
     * 断开连接
     */
    public void triggerDisconnect() {
        // Cancels the loop first so no queued step reads from a closed link.
        handler.removeCallbacksAndMessages(null);
        // Each field is copied to a local because unsubscribing runs the doOnUnsubscribe actions,
        // which null the fields.
        Subscription connectSubscription = this.connectSubscription;
        if (connectSubscription != null) {
            connectSubscription.unsubscribe();
        }
        Subscription reConnectSubscription = this.reConnectSubscription;
        if (reConnectSubscription != null) {
            reConnectSubscription.unsubscribe();
        }
    }

    /**
     * 连接是否
     */
    public abstract boolean isConnected();


    public abstract void writeCharacteristic(byte[] value);

    public abstract Observable<byte[]> readCharacteristic();

    protected abstract Observable<Boolean> connectionObservable();


    public void setOnConnStateChangeListener(ConnStageListener listener) {
        this.connStageListener = listener;
    }

    public void setOnDeviceConnectionListener(DeviceConnectionListener listener) {
        this.connectionListener = listener;
    }

    public void setOnFetchDeviceListener(FetchDeviceListener listener) {
        this.fetchListener = listener;
    }

    /**
     * When true, a stop status ends status polling instead of continuing it (see command 5).
     */
    private boolean running = false;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setRxBleScanResult(ScanResult bleDevice) {
        this.bleDevice = bleDevice;
    }

    /**
     * Raised as replies are handled: device info once base info arrives, state on polls without a
     * start or stop, and start or stop when the status confirms them.
     */
    public interface FetchDeviceListener {
        void onConnectedStateListener();

        void onDeviceInfoListener(KsDevice ksDevice);

        void onFetchStateListener(KsDevice ksDevice);

        void onDeviceStartListener();

        void onDeviceStopListener(KsDevice ksDevice);
    }

}
