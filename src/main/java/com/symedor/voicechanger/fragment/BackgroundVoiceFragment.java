/*
 * Shows one background-sound choice as a pager-style page: a name and icon taken from a fixed list
 * of ten sounds, chosen by the "position" argument. newInstance puts the position into the
 * arguments, onCreate builds the list, and onViewCreated binds the entry at that position and sets
 * the starting scale. Tapping the icon passes the position and the entry's id to the hosting
 * ChangeVoiceActivity. The host drives highlight, unhighlight and setScale on the page from
 * outside.
 */
package com.symedor.voicechanger.fragment;

import android.content.Context;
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
import com.symedor.voicechanger.datalayers.model.VoiceModel;
import com.symedor.voicechanger.utils.view.ScalableLinearLayout;

import java.util.ArrayList;

public class BackgroundVoiceFragment extends Fragment {
    @BindView(R.id.tvBgVoiceName)
    TextView tvBgVoiceName;
    @BindView(R.id.llScalableRoot)
    ScalableLinearLayout llScalableRoot;
    @BindView(R.id.ivBgVoiceChangeImage)
    ImageView ivBgVoiceChangeImage;
    /**
     * Rebuilt on every onCreate. Index and id match, so entry 3 is the church sound with id 3.
     */
    private ArrayList<VoiceModel> voices = new ArrayList<>();
    /**
     * Set only when the fragment attaches to a ChangeVoiceActivity; highlight and unhighlight do
     * nothing while it is null.
     */
    ChangeVoiceActivity activity;

    /**
     * The page reads position back from its arguments, so the value must lie in 0 to 9 or the list
     * lookups in onViewCreated throw.
     */
    public static Fragment newInstance(ChangeVoiceActivity context, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        return instantiate(context, BackgroundVoiceFragment.class.getName(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString needs the fragment attached, which holds here because onAttach runs before
        // onCreate.
        populateVoices();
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
        View mRootView = inflater.inflate(R.layout.fragment_bg_voice_item, container, false);
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = getArguments().getInt("position");
        // Pages start shrunk to 0.15, as the voice pages do, unless the arguments give a scale.
        float scale = getArguments().getFloat("scale", 0.15f);
        tvBgVoiceName.setText(voices.get(position).getEffectName());
        ivBgVoiceChangeImage.setImageResource(voices.get(position).getVoiceImage());
        // The lambda captures position, so the click reports this page's own entry however the
        // host later rescales or re-highlights it.
        ivBgVoiceChangeImage.setOnClickListener(v -> onItemClick(position, v));
        llScalableRoot.setScaleBoth(scale);
    }

    private void onItemClick(int position, View v) {
        // getContext is null once the fragment is detached, so a late click is dropped; otherwise
        // the context is cast to ChangeVoiceActivity.
        if (getContext() != null) {
            ((ChangeVoiceActivity) getContext()).selectBackgroundEffect(position, voices.get(position).getId());
        }
    }

    private void populateVoices() {
        voices.add(new VoiceModel(R.drawable.ic_none_white, getString(R.string.none), 0));
        voices.add(new VoiceModel(R.drawable.ic_airpot_white, getString(R.string.airport), 1));
        voices.add(new VoiceModel(R.drawable.ic_bus_white, getString(R.string.bus), 2));
        voices.add(new VoiceModel(R.drawable.ic_church_whiite, getString(R.string.church), 3));
        voices.add(new VoiceModel(R.drawable.ic_cough_white, getString(R.string.cough), 4));
        voices.add(new VoiceModel(R.drawable.ic_fire_white, getString(R.string.fire), 5));
        voices.add(new VoiceModel(R.drawable.ic_guitar_white, getString(R.string.guitar), 6));
        voices.add(new VoiceModel(R.drawable.ic_instrumental_white, getString(R.string.instrumental), 7));
        voices.add(new VoiceModel(R.drawable.ic_rain_white, getString(R.string.rain), 8));
        voices.add(new VoiceModel(R.drawable.ic_ambulance_white, getString(R.string.ambulance), 9));

    }

    /**
     * Tints icon and label with the selected colour, and unhighlight restores white. Both need the
     * view bound, since they touch the bound fields.
     */
    public void highlight() {
        if (activity != null) {
            ivBgVoiceChangeImage.setColorFilter(ContextCompat.getColor(activity, R.color.selected_image));
            tvBgVoiceName.setTextColor(ContextCompat.getColor(activity, R.color.selected_image));
        }
    }

    public void unhighlight() {
        if (activity != null) {
            ivBgVoiceChangeImage.setColorFilter(ContextCompat.getColor(activity, R.color.white));
            tvBgVoiceName.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
    }

    /**
     * Callable only after onCreateView has bound llScalableRoot; it sets both axes to the same
     * factor.
     */
    public void setScale(float newScale) {
        llScalableRoot.setScaleBoth(newScale);
    }
}
