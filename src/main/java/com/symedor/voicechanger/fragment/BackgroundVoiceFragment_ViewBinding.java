/*
 * Links the three view fields of BackgroundVoiceFragment to views in its inflated layout and
 * clears them again on unbind, so the fragment can use them without its own lookups.
 */
package com.symedor.voicechanger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.utils.view.ScalableLinearLayout;

public class BackgroundVoiceFragment_ViewBinding implements Unbinder {
    private BackgroundVoiceFragment target;

    @UiThread
    public BackgroundVoiceFragment_ViewBinding(BackgroundVoiceFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view is not of the named
        // type, and the message names the field.
        target.tvBgVoiceName = Utils.findRequiredViewAsType(source, R.id.tvBgVoiceName, "field 'tvBgVoiceName'", TextView.class);
        target.llScalableRoot = Utils.findRequiredViewAsType(source, R.id.llScalableRoot, "field 'llScalableRoot'", ScalableLinearLayout.class);
        target.ivBgVoiceChangeImage = Utils.findRequiredViewAsType(source, R.id.ivBgVoiceChangeImage, "field 'ivBgVoiceChangeImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BackgroundVoiceFragment target = this.target;
        // A second unbind hits this check, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBgVoiceName = null;
        target.llScalableRoot = null;
        target.ivBgVoiceChangeImage = null;
    }
}
