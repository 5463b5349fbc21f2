package com.org.microforex.rihuiFragment.fragment;

import android.support.v4.app.Fragment;

/**
 * A ViewPager page that loads its data only once it is shown: isVisible follows the user-visible
 * hint, and lazyLoad runs each time the page becomes visible. The subclass decides whether it is
 * ready to load.
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
