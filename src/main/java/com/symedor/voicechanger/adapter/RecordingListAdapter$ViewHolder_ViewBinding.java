/*
 * Attaches the five views of a recording-list row to the fields of RecordingListAdapter.ViewHolder
 * and detaches them again. The constructor finds each view by ID within source and checks its
 * type, throwing an exception that names the field if one is absent. unbind drops both the holder
 * reference and the view references.
 */
package com.symedor.voicechanger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;

public class RecordingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordingListAdapter.ViewHolder target;

  @UiThread
  public RecordingListAdapter$ViewHolder_ViewBinding(RecordingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvRecordingTitle = Utils.findRequiredViewAsType(source, R.id.tvRecordingTitle, "field 'tvRecordingTitle'", TextView.class);
    target.tvRecordingSize = Utils.findRequiredViewAsType(source, R.id.tvRecordingSize, "field 'tvRecordingSize'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.llRecordedItemMain = Utils.findRequiredViewAsType(source, R.id.llRecordedItemMain, "field 'llRecordedItemMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind hits the check above and throws
    // IllegalStateException.
    this.target = null;

    target.tvRecordingTitle = null;
    target.tvRecordingSize = null;
    target.ivShare = null;
    target.ivFavourite = null;
    target.llRecordedItemMain = null;
  }
}
