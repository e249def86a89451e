/*
 * Connects MainActivity's view fields to views found under a given root and sends clicks on the
 * drawer, favourite and app-center icons to itemClick. Each lookup is required and typed, so a
 * missing id or a wrong view class throws while binding. The three clickable views are kept in
 * fields so that unbind can detach their listeners. unbind clears every field on the activity; a
 * second call throws IllegalStateException.
 */
package com.symedor.voicechanger.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedor.voicechanger.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View openDrawerView;

  private View favouriteView;

  private View appCenterView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.tblMain = Utils.findRequiredViewAsType(source, R.id.tblMain, "field 'tblMain'", TabLayout.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMain, "field 'vpMain'", ViewPager.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivOpenDrawer, "field 'ivOpenDrawer' and method 'itemClick'");
    target.ivOpenDrawer = Utils.castView(view, R.id.ivOpenDrawer, "field 'ivOpenDrawer'", ImageView.class);
    openDrawerView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so itemClick
    // is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFavouriteView, "field 'ivFavouriteView' and method 'itemClick'");
    target.ivFavouriteView = Utils.castView(view, R.id.ivFavouriteView, "field 'ivFavouriteView'", ImageView.class);
    favouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    // All three icons share itemClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'itemClick'");
    target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", ImageView.class);
    appCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick(v);
      }
    });
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Setting target to null marks the binding as cleared, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tblMain = null;
    target.vpMain = null;
    target.tvTitle = null;
    target.ivOpenDrawer = null;
    target.ivFavouriteView = null;
    target.ivAppCenter = null;
    target.ivDelete = null;
    target.drawer = null;
    target.rlAds = null;
    target.navView = null;

    // Removing the listeners stops them from holding on to the activity after unbinding.
    openDrawerView.setOnClickListener(null);
    openDrawerView = null;
    favouriteView.setOnClickListener(null);
    favouriteView = null;
    appCenterView.setOnClickListener(null);
    appCenterView = null;
  }
}
