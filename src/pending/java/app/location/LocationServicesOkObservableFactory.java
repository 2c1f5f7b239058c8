package app.location;

import factory.InstanceFactory;

import inject.InstanceProvider;

import rx.Observable;

public final class LocationServicesOkObservableFactory implements InstanceFactory<LocationServicesObservable> {
    private final InstanceProvider<Observable<Boolean>> provider;

    public LocationServicesOkObservableFactory(InstanceProvider<Observable<Boolean>> provider) {
        this.provider = provider;
    }

    @Override
    public LocationServicesObservable get() {
        return newLocationServicesOkObservable(provider.get());
    }

    public static LocationServicesOkObservableFactory create(InstanceProvider<Observable<Boolean>> provider) {
        return new LocationServicesOkObservableFactory(provider);
    }

    public static LocationServicesObservable newLocationServicesOkObservable(Observable<Boolean> observable) {
        return new LocationServicesObservable(observable);
    }
}
