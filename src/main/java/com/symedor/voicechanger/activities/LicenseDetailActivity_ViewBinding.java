/*
 * Binds the license screen's toolbar, title text and WebView into LicenseDetailActivity's fields.
 * No click listeners are attached, so unbind only clears those three fields, and it throws if
 * called a second time.
 */
package com.symedor.voicechanger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;

public class LicenseDetailActivity_ViewBinding implements Unbinder {

    private LicenseDetailActivity target;

    @UiThread
    public LicenseDetailActivity_ViewBinding(LicenseDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws through Butterknife's Utils if the id is missing or the view is not
        // of the requested type.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LicenseDetailActivity target = this.target;
        // A second unbind fails here because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvToolbarTitle = null;
        target.tbMain = null;
        target.wvAll = null;
    }
}
