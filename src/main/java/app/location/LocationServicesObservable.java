/*
 * Wraps an RxJava 1 Boolean observable of location-services state so each subscriber gets its own
 * subscription to the source, with LATEST backpressure keeping only the newest value when
 * downstream lags.
 */
package app.location;

import android.content.Context;

import androidx.annotation.NonNull;

import rx.functions.Action1;

import com.polidea.rxandroidble.ClientComponent;
import com.polidea.rxandroidble.DaggerClientComponent;

import rx.Emitter;
import rx.Observable;
import rx.internal.operators.OnSubscribeCreate;

public class LocationServicesObservable extends Observable<Boolean> {

    LocationServicesObservable(Observable<Boolean> source) {
        super(new OnSubscribeCreate<>(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> booleanEmitter) {
                // Handing the source subscription to the emitter means unsubscribing downstream
                // also unsubscribes from the source.
                booleanEmitter.setSubscription(source.subscribe(booleanEmitter));
            }
        }, Emitter.BackpressureMode.LATEST));
    }

    /**
     * Builds a fresh Dagger client component on each call from the given context and wraps its
     * locationServicesOkObservable.
     */
    public static LocationServicesObservable createInstance(@NonNull Context context) {
        return new LocationServicesObservable(DaggerClientComponent.builder()
                .clientModule(new ClientComponent.ClientModule(context))
                .build()
                .locationServicesOkObservable());
    }
}
