/*
 * Base dialog fragment that builds its presenter in onCreate, sets up its view in onCreateView and
 * detaches the presenter in onDestroy. Subclasses supply the layout id, the setup step and the
 * presenter.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * DialogFragment基类: inflates getContentView() into rootView, then calls init().
 */
public abstract class CommonDialogFragment<T extends BasePresenter> extends DialogFragment {

    public View rootView;
    public T presenter;

    public abstract int getContentView();

    public abstract void init();

    public abstract T createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before init() runs, so init can look up views through it.
        rootView = inflater.inflate(getContentView(), container, false);
        init();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The null check allows createPresenter to return null.
            presenter.detachView();
            presenter = null;
        }
    }
}
