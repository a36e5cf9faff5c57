/*
 * Base fragment for the MVP screens: it builds its presenter in onCreate, inflates one root view
 * that it keeps and reuses across view recreation, and hands presenter results to the IView
 * callbacks. Subclasses supply the layout, the presenter and baseInit. baseInit runs when
 * LazyLoadFragment calls onFragmentFirstVisible. onDestroy detaches and drops the presenter and
 * the cached view, so later callbacks find neither.
 */
package com.zaldenia.sdk.common.mvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.dialog.NetErrorDialog;
import com.zaldenia.sdk.model.login.UserPolicyDialog;

/**
 * Fragment基类
 *
 * @param <T>
 */

public abstract class CommonFragment<T extends BasePresenter> extends LazyLoadFragment implements IView, View.OnClickListener {

    public View rootView;
    public T presenter;
    public Activity mActivity;
    public Context context;

    public View getStateViewRoot() {
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached with a context that is
        // not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        presenter = createPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView is returned again when the fragment's view is recreated, so its
        // state survives without re-inflating.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutViewId(), container, false);
        } else {
            // A view can have only one parent, and the container would throw when adding a view
            // still attached to the old one, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    public void setListener(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check makes a second onDestroy, or one before onCreate, do nothing here.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        rootView = null;
    }

    @Override
    public void onFragmentFirstVisible() {
        baseInit();
    }

    @Override
    public void noNetwork(String typeData) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCompleted(String typeData) {
    }

    @Override
    public void onSuccueesData(int code, String msg, Object result, String typeData) {
        // Subclasses that override this or failData should call super to keep these two code
        // checks; any other code is ignored here.
        if (code == 300041) {
            IntentTool.setStringIntent(getContext(), UserPolicyDialog.class, "lock");
        }
    }

    @Override
    public void failData(int code, String msg, String typeData) {
        // Opens NetErrorDialog only for this one failure code; other failures are left to
        // subclasses.
        if (code == 429) {
            IntentTool.setIntent(getActivity(), NetErrorDialog.class);
        }
    }

    @Override
    public void dismissDialog() {
    }

    public abstract void baseInit();

    public abstract void openNetUpdateData();

    public abstract T createPresenter();

    public abstract int getLayoutViewId();

}
