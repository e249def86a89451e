/*
 * Connects RecordingFragment's five view fields to its layout and sends clicks on the stop and
 * play icons to itemClick, undoing both on unbind.
 */
package com.symedor.voicechanger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;
import com.skyfishjy.library.RippleBackground;

public class RecordingFragment_ViewBinding implements Unbinder {
    private RecordingFragment target;

    /**
     * Kept so unbind can detach the click listeners after the fragment's own fields have been
     * cleared.
     */
    private View viewIvStop;
    private View viewIvPlay;

    @UiThread
    public RecordingFragment_ViewBinding(final RecordingFragment target, View source) {
        this.target = target;

        View view;
        target.chronometerAudio = Utils.findRequiredViewAsType(source, R.id.chronometerAudio, "field 'chronometerAudio'", Chronometer.class);
        // One lookup serves both the field and the listener, and the message names both, so a
        // missing view points at each use.
        view = Utils.findRequiredView(source, R.id.ivStop, "field 'ivStop' and method 'itemClick'");
        target.ivStop = Utils.castView(view, R.id.ivStop, "field 'ivStop'", ImageView.class);
        viewIvStop = view;
        // ButterKnife's debouncing listener drops further clicks until the current one has been
        // handled on the main thread, so a quick double tap calls itemClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'itemClick'");
        target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        viewIvPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.ivRecord = Utils.findRequiredViewAsType(source, R.id.ivRecord, "field 'ivRecord'", ImageView.class);
        target.rippleBackground = Utils.findRequiredViewAsType(source, R.id.rippleBackground, "field 'rippleBackground'", RippleBackground.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordingFragment target = this.target;
        // Calling unbind twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chronometerAudio = null;
        target.ivStop = null;
        target.ivPlay = null;
        target.ivRecord = null;
        target.rippleBackground = null;

        // Removing the listeners releases the anonymous classes, which hold the fragment as
        // target.
        viewIvStop.setOnClickListener(null);
        viewIvStop = null;
        viewIvPlay.setOnClickListener(null);
        viewIvPlay = null;
    }
}
