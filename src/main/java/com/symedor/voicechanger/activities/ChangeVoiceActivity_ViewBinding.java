/*
 * Binds the voice-change screen's views to fields of a ChangeVoiceActivity and routes six image
 * buttons to its itemClick method. The constructor looks up every view in the given source tree,
 * assigns it to the activity's field and keeps each clickable view in a private field. unbind
 * later clears those activity fields and detaches the listeners through the kept views. The
 * constructor must run before unbind, and unbind may run only once per instance.
 */
package com.symedor.voicechanger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.utils.view.CustomViewPager;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

public class ChangeVoiceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses the null as its already-cleared marker.
   */
  private ChangeVoiceActivity target;

  /**
   * Each clickable view is kept here, apart from the target's field, so unbind can still remove
   * its listener after nulling that field.
   */
  private View viewIvPlay;

  private View viewIvStop;

  private View viewIvSave;

  private View viewIvResetAll;

  private View viewIvShare;

  private View viewIvBack;

  @UiThread
  public ChangeVoiceActivity_ViewBinding(final ChangeVoiceActivity target, View source) {
    this.target = target;

    View view;
    target.vpVoiceChange = Utils.findRequiredViewAsType(source, R.id.myviewpager, "field 'vpVoiceChange'", CustomViewPager.class);
    target.vpBackgroundVoiceChange = Utils.findRequiredViewAsType(source, R.id.myviewpager1, "field 'vpBackgroundVoiceChange'", CustomViewPager.class);
    // The view is found as a plain View first, so the same object can be cast into the field and
    // also get the listener.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'itemClick'");
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    viewIvPlay = view;
    // All six buttons call the same itemClick with the clicked view, so the activity must tell
    // them apart by the view it receives; the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivStop, "field 'ivStop' and method 'itemClick'");
    target.ivStop = Utils.castView(view, R.id.ivStop, "field 'ivStop'", ImageView.class);
    viewIvStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'itemClick'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", ImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivResetAll, "field 'ivResetAll' and method 'itemClick'");
    target.ivResetAll = Utils.castView(view, R.id.ivResetAll, "field 'ivResetAll'", ImageView.class);
    viewIvResetAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "field 'ivShare' and method 'itemClick'");
    target.ivShare = Utils.castView(view, R.id.ivShare, "field 'ivShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sbProgress, "field 'sbProgress'", SeekBar.class);
    target.vsbMaleFemale = Utils.findRequiredViewAsType(source, R.id.vsbMaleFemale, "field 'vsbMaleFemale'", VerticalSeekBar.class);
    target.vsbSlowFast = Utils.findRequiredViewAsType(source, R.id.vsbSlowFast, "field 'vsbSlowFast'", VerticalSeekBar.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVoiceActivity target = this.target;
    // A second unbind fails here instead of reaching the listener views, which are already null by
    // then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpVoiceChange = null;
    target.vpBackgroundVoiceChange = null;
    target.ivPlay = null;
    target.ivStop = null;
    target.ivSave = null;
    target.ivResetAll = null;
    target.ivShare = null;
    target.tvCurrentTime = null;
    target.tvTitle = null;
    target.sbProgress = null;
    target.vsbMaleFemale = null;
    target.vsbSlowFast = null;
    target.rlAds = null;
    target.ivBack = null;

    // Listeners are removed through the kept views because the target's fields were nulled just
    // above. Each anonymous listener captures the activity, so leaving it set would keep the
    // activity reachable from the view.
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewIvStop.setOnClickListener(null);
    viewIvStop = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewIvResetAll.setOnClickListener(null);
    viewIvResetAll = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
