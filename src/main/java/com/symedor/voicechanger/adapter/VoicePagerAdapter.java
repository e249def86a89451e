/*
 * Backs the voice-effect pager with one VoiceFragment per position, each made on first request by
 * VoiceFragment.newInstance and kept in a slot list for reuse. The constructor sizes that list to
 * total, while getCount takes the page count from AppConstants.
 */
package com.symedor.voicechanger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.fragment.VoiceFragment;
import com.symedor.voicechanger.utils.AppConstants;

import java.util.ArrayList;
import java.util.List;

public class VoicePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private ChangeVoiceActivity activity;

    public VoicePagerAdapter(ChangeVoiceActivity activity, FragmentManager fm, int total) {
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
            fragments.set(position, VoiceFragment.newInstance(activity, position));
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        try {
            // The count is AppConstants.voiceEffectCount, independent of total.
            return AppConstants.voiceEffectCount;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
