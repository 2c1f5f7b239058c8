/*
 * Dagger factory that turns a provider of the Boolean location-services observable into a
 * LocationServicesObservable; get asks the provider anew on each call, so each call builds a new
 * wrapper.
 */
package app.location;

import bleshadow.dagger.internal.Factory;

import bleshadow.javax.inject.Provider;

import rx.Observable;

public final class LocationServicesOkObservableFactory implements Factory<LocationServicesObservable> {
    private final Provider<Observable<Boolean>> provider;

    public LocationServicesOkObservableFactory(Provider<Observable<Boolean>> provider) {
        this.provider = provider;
    }

    @Override
    public LocationServicesObservable get() {
        return newLocationServicesOkObservable(provider.get());
    }

    public static LocationServicesOkObservableFactory create(Provider<Observable<Boolean>> provider) {
        return new LocationServicesOkObservableFactory(provider);
    }

    /**
     * Sharing the package lets this static helper reach the package-private constructor.
     */
    public static LocationServicesObservable newLocationServicesOkObservable(Observable<Boolean> observable) {
        return new LocationServicesObservable(observable);
    }
}
