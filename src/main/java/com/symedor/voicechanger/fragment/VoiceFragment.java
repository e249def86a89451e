/*
 * Shows one voice effect as a pager page: an icon and name chosen by the integer "position"
 * argument, shrunk at start and tinted when highlighted. newInstance stores the position, onCreate
 * builds the ten-entry effect list, onCreateView inflates and binds the views, and onViewCreated
 * fills them from the list entry at that position. Tapping the icon asks the hosting
 * ChangeVoiceActivity to select the effect; for positions 5 and up it first checks a stored date
 * and an ads-removed flag. highlightSelected, clearHighlight and setScale use bound views, so they
 * work only after onCreateView has run.
 */
package com.symedor.voicechanger.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.activities.VideoAdsMsgActivity;
import com.symedor.voicechanger.datalayers.model.VoiceModel;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.utils.AppLogger.EventLogger;
import com.symedor.voicechanger.utils.DateUtils;
import com.symedor.voicechanger.utils.view.ScalableLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class VoiceFragment extends Fragment {

    /**
     * Set in onAttach only when the host is a ChangeVoiceActivity. Otherwise it stays null, and
     * highlightSelected and clearHighlight then change nothing.
     */
    ChangeVoiceActivity activity;

    /**
     * The position goes into the arguments bundle, which the framework keeps across fragment
     * re-creation. onViewCreated reads it back through getArguments, which is null if the fragment
     * was created without this method.
     */
    public static Fragment newInstance(ChangeVoiceActivity activity, int position) {

        Bundle args = new Bundle();
        args.putInt("position", position);

        return Fragment.instantiate(activity, VoiceFragment.class.getName(), args);
    }

    @BindView(R.id.tvVoiceName)
    TextView tvVoiceName;

    @BindView(R.id.llScalableRoot)
    ScalableLinearLayout llScalableRoot;

    @BindView(R.id.ivVoiceChangeImage)
    ImageView ivVoiceChangeImage;

    /**
     * Each entry's index equals its id, 0 through 9, so the page position works as both list index
     * and effect id.
     */
    private ArrayList<VoiceModel> voiceModels = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so the list is full before onViewCreated reads it; getString needs an
        // attached fragment, which holds by onCreate.
        initVoices();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChangeVoiceActivity) {
            activity = (ChangeVoiceActivity) context;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmeny_voice_change_item, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The position must be 0 to 9; any other value makes voiceModels.get throw below.
        int position = getArguments().getInt("position");

        tvVoiceName.setText(voiceModels.get(position).getEffectName());
        ivVoiceChangeImage.setImageResource(voiceModels.get(position).getVoiceImage());

        ivVoiceChangeImage.setOnClickListener(v -> {
            onVoiceClicked(position, v);
        });

        // Every page starts at 0.15 scale until setScale changes it.
        llScalableRoot.setScaleBoth(0.15f);
    }


    // Effects from index 5 on are locked unless ads were watched today or ads were removed
    private void onVoiceClicked(int voice, View v) {

        // getContext is null after detach, so a tap then does nothing. The casts below assume the
        // host is a ChangeVoiceActivity.
        if (getContext() != null) {
            // Today's date as formatted by DateUtils; a stored AppPref.Date equal to this string
            // keeps the locked effects open for that day.
            String showAdsDate = DateUtils.formatDate(Calendar.getInstance().getTime().getTime());
            if (voice >= 5) {
                // Example: if the stored string matches today's, tapping position 7 selects effect
                // id 7. On the next day the strings differ, so the REMOVE_ADS_KEY flag decides.
                if (showAdsDate.equals(AppPref.getInstance(getContext()).getValue(AppPref.Date, ""))) {
                    ((ChangeVoiceActivity) getContext()).selectVoiceEffect(voice, voiceModels.get(voice).getId());
                } else if (AppPref.getInstance(getContext()).getValue("REMOVE_ADS_KEY", false)) {
                    ((ChangeVoiceActivity) getContext()).selectVoiceEffect(voice, voiceModels.get(voice).getId());
                } else {
                    ((ChangeVoiceActivity) getContext()).stopPlayback();
                    // Playback is stopped before the ads message screen opens, and no effect is
                    // selected on this path.
                    startActivity(new Intent(getContext(), VideoAdsMsgActivity.class));
                }
            } else {
                ((ChangeVoiceActivity) getContext()).selectVoiceEffect(voice, voiceModels.get(voice).getId());
            }
        }
    }

    private void initVoices() {

        // Order matters: list index, id and the index-5 lock threshold in onVoiceClicked all
        // depend on this sequence.
        voiceModels.add(new VoiceModel(R.drawable._ic_normale_white, getString(R.string.normal), 0));
        voiceModels.add(new VoiceModel(R.drawable.ic_chimpunks_white, getString(R.string.chipmunk), 1));
        voiceModels.add(new VoiceModel(R.drawable.ic_drunkman_white, getString(R.string.drunkman), 2));
        voiceModels.add(new VoiceModel(R.drawable.ic_fast_white, getString(R.string.fast), 3));
        voiceModels.add(new VoiceModel(R.drawable.ic_ghost_white, getString(R.string.ghost), 4));
        voiceModels.add(new VoiceModel(R.drawable.ic_oldman_white, getString(R.string.oldman), 5));
        voiceModels.add(new VoiceModel(R.drawable.ic_slow_white, getString(R.string.slow), 6));
        voiceModels.add(new VoiceModel(R.drawable.ic_smallboy_white, getString(R.string.small_baby), 7));
        voiceModels.add(new VoiceModel(R.drawable.ic_transformer_white, getString(R.string.transformer), 8));
        voiceModels.add(new VoiceModel(R.drawable.ic_zombie_white, getString(R.string.zombie), 9));
    }

    /**
     * Tints icon and label with the selection colour. The event is logged even when activity is
     * null and nothing gets tinted.
     */
    public void highlightSelected() {
        EventLogger.logEvent("changeImageColorOfSelection", "changeImageColorOfSelection");
        if (activity != null) {
            ivVoiceChangeImage.setColorFilter(ContextCompat.getColor(activity, R.color.selected_image));
            tvVoiceName.setTextColor(ContextCompat.getColor(activity, R.color.selected_image));
        }
    }

    /**
     * Sets both tints back to white, undoing highlightSelected.
     */
    public void clearHighlight() {
        if (activity != null) {
            ivVoiceChangeImage.setColorFilter(ContextCompat.getColor(activity, R.color.white));
            tvVoiceName.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    public void setScale(float scale) {
        llScalableRoot.setScaleBoth(scale);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
