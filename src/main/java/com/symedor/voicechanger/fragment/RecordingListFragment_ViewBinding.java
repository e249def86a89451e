/*
 * Binds a RecordingListFragment's recycler list, progress bar and empty-state layout fields to
 * views found under a source view, and nulls them again on unbind. The constructor fills the
 * fields; unbind clears the stored target first, so a second unbind throws instead of touching the
 * fragment again.
 */
package com.symedor.voicechanger.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.utils.view.CustomRecyclerView;

public class RecordingListFragment_ViewBinding implements Unbinder {
  private RecordingListFragment target;

  @UiThread
  public RecordingListFragment_ViewBinding(RecordingListFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the layout lacks the id or holds a view of another type,
    // ButterKnife throws here. So the layout must contain all three ids.
    target.rvRecordingList = Utils.findRequiredViewAsType(source, R.id.rvRecordingList, "field 'rvRecordingList'", CustomRecyclerView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvRecordingList = null;
    target.pbProgress = null;
    target.llEmptyViewMain = null;
  }
}
