/*
 * Supplies a FragmentPagerAdapter with a caller-supplied list of fragments, handing out the
 * fragment at each page position and counting pages from the list size.
 */
package app.points;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments; // 存放多个Fragment;
    public FragmentTabAdapter(FragmentManager fm, int behavior, List<Fragment> _fragment) {
        super(fm, behavior);
        this.fragments = _fragment;
    }
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

}
