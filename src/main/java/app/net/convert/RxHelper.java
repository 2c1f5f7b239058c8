package app.net.convert;

import com.fenvavo.epk.pk.device.RxUtils;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Thread composers for the network calls.
 */
public class RxHelper {

    /**
     * Work on the io pool, results on the main thread (the same as RxUtils.rxSchedulerHelper).
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return RxUtils.rxSchedulerHelper();
    }

    /**
     * Work and results on the io pool, for callers that store the answer before they switch to the
     * main thread themselves.
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper1() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io());
            }
        };
    }
}
