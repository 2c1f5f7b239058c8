package com.fenvavo.epk.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * @description rxJava dispatch
 */
public class RxBus {
    private static RxBus instance;
    private Subject<Object> subject;
    private FlowableProcessor<Object> processor;
    /**
     * Only getDefault sets the subject and processor. A bus made with this constructor throws
     * NullPointerException on any call.
     */
    public RxBus() {
    }

    /**
     * ofType keeps items that are instances of eventType, so subclass events are delivered too.
     */
    private Flowable flowableOfType(final Class eventType) {
        return processor.ofType(eventType);
    }

    private Observable observableOfType(final Class eventType) {
        return subject.ofType(eventType);
    }

    public static RxBus getDefault() {
        if (null == instance) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    RxBus bus = new RxBus();
                    // Serialized wrappers let post be called from several threads at once.
                    bus.subject = PublishSubject.create().toSerialized();
                    bus.processor = PublishProcessor.create().toSerialized();
                    instance = bus;
                }
            }
        }
        return instance;
    }

    /**
     * Whether the observable side currently has observers.
     */
    public boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * Whether the flowable side currently has subscribers.
     */
    public boolean hasSubscribers() {
        return processor.hasSubscribers();
    }

    /**
     * Publishes an event to both the observable and the flowable side.
     */
    public void post(final Object o) {
        // Every event reaches both Observable registrations and Flowable registrations, each side
        // independently.
        subject.onNext(o);
        processor.onNext(o);
    }

    /**
     * Observable side with no backpressure. The action runs on the thread that calls post.
     */
    public Disposable register(final Class eventType, final Consumer action1) {
        return observableOfType(eventType)
                .subscribe(action1);
    }

    /**
     * Disposes the subscription if it is still active.
     */
    public void unRegister(Disposable subscriber) {
        if (null != subscriber) {
            // Skips subscriptions that are already disposed.
            if (!subscriber.isDisposed())
                subscriber.dispose();
        }
    }

    /** Registers for an event type and observes it on the given scheduler. */
    public <T> Disposable register(final Class<T> eventType, final Consumer action1, final Scheduler scheduler) {
        return observableOfType(eventType)
                .observeOn(scheduler)
                .subscribe(action1);
    }
    
    /**
     * Register an event can specify the observer thread mode, and specify the Flowable the backpressure
     */
    public Disposable register(Class eventType, Consumer action1, Scheduler scheduler, BackpressureStrategy strategy) {
        // The Flowable side is used only by the register overloads that take a
        // BackpressureStrategy.
        Flowable flowable = flowableOfType(eventType);
        if (strategy == BackpressureStrategy.DROP) {
            flowable = flowable.onBackpressureDrop();
        } else if (strategy == BackpressureStrategy.LATEST) {
            flowable = flowable.onBackpressureLatest();
        } else if (strategy == BackpressureStrategy.MISSING) {
            // MISSING: leave the flowable unchanged
        } else if (strategy == BackpressureStrategy.ERROR) {
            // Flowable has no public onBackpressureError, so the operator is wrapped directly.
            // onAssembly keeps the RxJava assembly hooks applied.
            flowable = RxJavaPlugins.onAssembly(new FlowableOnBackpressureError(flowable));
        } else {
            // BUFFER and any other value fall back to an unbounded buffer.
            flowable = flowable.onBackpressureBuffer();
        }

        // A null scheduler delivers on the posting thread.
        if (null != scheduler) {
            flowable = flowable.observeOn(scheduler);
        }

        return flowable.subscribe(action1);
    }

    /**
     * Registers for an event type on the flowable side with the given backpressure strategy.
     * @param eventType type of the events to observe
     * @param action1 receives the events
     * @param strategy backpressure strategy
     */    
    public Disposable register(final Class eventType, final Consumer action1, final BackpressureStrategy strategy) {
        return register(eventType, action1, null, strategy);
    }
}
