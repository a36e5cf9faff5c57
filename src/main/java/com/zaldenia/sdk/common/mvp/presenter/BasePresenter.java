package com.zaldenia.sdk.common.mvp.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter基类: keeps the view and the running requests. A request runs on an io thread and
 * reports on the main thread; detachView drops the view and unsubscribes every request.
 */
public class BasePresenter<V> implements Presenter<V> {

    protected V baseView;

    private CompositeSubscription compositeSubscription;

    public BasePresenter(V baseView) {
        attachView(baseView);
    }

    @Override
    public void attachView(V baseView) {
        this.baseView = baseView;
    }

    @Override
    public void detachView() {
        this.baseView = null;
        if (compositeSubscription != null) {
            // Ends every request added so far. Setting the field to null lets the next
            // addSubscription start a new composite.
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * Creates the composite lazily, so a request added after detachView starts a fresh one instead
     * of going into the unsubscribed one. Each request subscribes on an io thread and delivers on
     * the main thread.
     */
    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
