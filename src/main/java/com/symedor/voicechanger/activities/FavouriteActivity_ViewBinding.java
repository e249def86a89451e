/*
 * Binds FavouriteActivity's seven view fields from the layout and sends clicks on the
 * unfavourite-all and back icons to itemClick, which tells them apart by view id. The two
 * clickable views are kept in private fields so unbind can detach their listeners. unbind clears
 * the activity's fields and those listeners, and throws if it is called a second time.
 */
package com.symedor.voicechanger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.utils.view.CustomRecyclerView;

public class FavouriteActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, and that null value is what makes a second unbind throw.
     */
    private FavouriteActivity target;

    /**
     * Stored only so unbind can remove this view's listener; backView is stored for the same
     * reason.
     */
    private View unFavoriteAllView;

    private View backView;

    @UiThread
    public FavouriteActivity_ViewBinding(final FavouriteActivity target, View source) {
        this.target = target;

        View view;
        // Throws through Butterknife's Utils if the id is missing or the view is not a
        // CustomRecyclerView.
        target.rvFavourite = Utils.findRequiredViewAsType(source, R.id.rvFavourite, "field 'rvFavourite'", CustomRecyclerView.class);
        target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivUnFavoriteAll, "field 'ivUnFavoriteAll' and method 'itemClick'");
        target.ivUnFavoriteAll = Utils.castView(view, R.id.ivUnFavoriteAll, "field 'ivUnFavoriteAll'", ImageView.class);
        unFavoriteAllView = view;
        // Debouncing ignores a repeat tap that arrives before the previous one has been handled,
        // so one quick double tap opens a single dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
        target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'itemClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.itemClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FavouriteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvFavourite = null;
        target.ivSave = null;
        target.tvTitle = null;
        target.ivUnFavoriteAll = null;
        target.llEmptyViewMain = null;
        target.rlAds = null;
        target.ivBack = null;

        // Removing the listeners drops the views' references to the anonymous listeners that
        // capture the activity.
        unFavoriteAllView.setOnClickListener(null);
        unFavoriteAllView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
