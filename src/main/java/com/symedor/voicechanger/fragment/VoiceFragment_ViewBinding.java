/*
 * Binds a VoiceFragment's name label, scalable root layout and effect image fields to views under
 * a source view, and nulls them on unbind. unbind clears the stored target first, so calling it
 * twice throws.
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

public class VoiceFragment_ViewBinding implements Unbinder {
  private VoiceFragment target;

  @UiThread
  public VoiceFragment_ViewBinding(VoiceFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes ButterKnife throw.
    // The inflated layout must therefore contain all three ids.
    target.tvVoiceName = Utils.findRequiredViewAsType(source, R.id.tvVoiceName, "field 'tvVoiceName'", TextView.class);
    target.llScalableRoot = Utils.findRequiredViewAsType(source, R.id.llScalableRoot, "field 'llScalableRoot'", ScalableLinearLayout.class);
    target.ivVoiceChangeImage = Utils.findRequiredViewAsType(source, R.id.ivVoiceChangeImage, "field 'ivVoiceChangeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVoiceName = null;
    target.llScalableRoot = null;
    target.ivVoiceChangeImage = null;
  }
}
