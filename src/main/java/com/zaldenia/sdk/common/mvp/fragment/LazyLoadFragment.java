package com.zaldenia.sdk.common.mvp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment: onFragmentFirstVisible runs once, as soon as the view exists and the fragment is
 * visible. A fragment added directly is visible at once; in a ViewPager it waits for
 * setUserVisibleHint(true). After onDestroy a re-added instance initialises its new view again.
 */
public abstract class LazyLoadFragment extends Fragment {

    private boolean viewCreated;
    private boolean firstVisibleDone;

    public abstract void onFragmentFirstVisible();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers a fragment whose visible hint was already true before its view existed.
        dispatchFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can come before onViewCreated. The viewCreated check then defers the work.
        dispatchFirstVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view recreated before onDestroy, e.g. from the back stack, does not run
        // onFragmentFirstVisible again.
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstVisibleDone = false;
    }

    private void dispatchFirstVisible() {
        if (viewCreated && !firstVisibleDone && getUserVisibleHint()) {
            // Set before the callback, so a hint raised from inside it cannot run it twice.
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
    }
}
