/*
 * Feeds a view pager whose position 0 is a RecordingFragment and position 1 a
 * RecordingListFragment, each created on first request and then returned from a field. The page
 * count is the total the caller passes, and no page has a title.
 */
package com.symedor.voicechanger.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.symedor.voicechanger.fragment.RecordingFragment;
import com.symedor.voicechanger.fragment.RecordingListFragment;

public class RecordingPagerAdapter extends FragmentStatePagerAdapter {

    private int count;
    Context context;
    RecordingFragment recordingFragment;
    RecordingListFragment recordingListFragment;


    public RecordingPagerAdapter(FragmentManager fm, int total, Context context) {
        super(fm);
        this.context = context;
        this.count = total;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, so only a total of 2 or less gives every
        // page a fragment.
        switch (position) {
            case 0:
                if (recordingFragment == null) {
                    recordingFragment = new RecordingFragment();
                }
               return recordingFragment;
            case 1:
                if (recordingListFragment == null) {
                    recordingListFragment = new RecordingListFragment();
                }
                return recordingListFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
