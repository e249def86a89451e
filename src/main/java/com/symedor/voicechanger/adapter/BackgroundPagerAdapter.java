/*
 * Supplies view-pager pages, one BackgroundVoiceFragment per position, each built on first request
 * and then reused. The constructor reserves total empty slots, getItem fills a slot the first time
 * its position is asked for, and getCount reads the page count from a shared constant.
 */
package com.symedor.voicechanger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.fragment.BackgroundVoiceFragment;
import com.symedor.voicechanger.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class BackgroundPagerAdapter extends FragmentPagerAdapter {

    /**
     * One slot per page, null until getItem creates that page; the constructor fixes its size at
     * total.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ChangeVoiceActivity activity;

    public BackgroundPagerAdapter(ChangeVoiceActivity activity, FragmentManager fm, int total) {
        super(fm);
        this.activity = activity;
        for (int i = 0; i < total; i++) {
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past total has no slot, so get throws IndexOutOfBoundsException before
        // any fragment is made.
        if (fragments.get(position) == null) {
            fragments.set(position, BackgroundVoiceFragment.newInstance(activity, position));
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        try {
            // The page count comes from AppConstants.backgroundEffectCount, not from total.
            return AppConstants.backgroundEffectCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
