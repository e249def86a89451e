/*
 * Connects the views of one favourites row to the fields of FavouriteAdapter.ViewHolder and later
 * clears them. The constructor looks each view up by its ID in the row and casts it to the field
 * type. unbind releases the holder and empties those fields so the views are no longer referenced
 * from it.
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

public class FavouriteAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavouriteAdapter.ViewHolder target;

  @UiThread
  public FavouriteAdapter$ViewHolder_ViewBinding(FavouriteAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the ID is not in the layout
    // or the view has another type.
    target.tvRecordingTitle = Utils.findRequiredViewAsType(source, R.id.tvRecordingTitle, "field 'tvRecordingTitle'", TextView.class);
    target.tvRecordingSize = Utils.findRequiredViewAsType(source, R.id.tvRecordingSize, "field 'tvRecordingSize'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", ImageView.class);
    target.llRecordedItemMain = Utils.findRequiredViewAsType(source, R.id.llRecordedItemMain, "field 'llRecordedItemMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouriteAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind finds it null and throws at the
    // check above.
    this.target = null;

    target.tvRecordingTitle = null;
    target.tvRecordingSize = null;
    target.ivShare = null;
    target.ivFavourite = null;
    target.llRecordedItemMain = null;
  }
}
