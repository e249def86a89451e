/*
 * Shows advertised apps in a RecyclerView, each row with an icon, a name and a download button.
 * createAdHolder inflates the rows and bindAd fills them, and a tap on the download button is
 * handed to onAdSelected, which each concrete subclass must supply. setAds swaps in a new list and
 * redraws every row.
 */
package com.symedor.voicechanger.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.model.AdsOfThisCategory;
import com.symedor.voicechanger.utils.AdDataUtils;

import java.util.List;

public abstract class CategoryAdsAdapter extends RecyclerView.Adapter<CategoryAdsAdapter.AdViewHolder> {

   protected Activity activity;
   /**
    * Held by reference, not copied; getItemCount and bindAd read it directly, so changes to it
    * only show after a refresh such as setAds.
    */
   List<AdsOfThisCategory> ads;

   public CategoryAdsAdapter(Activity activity, List<AdsOfThisCategory> ads) {
      this.activity = activity;
      this.ads = ads;
   }

   @Override
   public CategoryAdsAdapter.AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createAdHolder(parent, viewType);
   }

   @Override
   public void onBindViewHolder(CategoryAdsAdapter.AdViewHolder holder, int position) {
      bindAd(holder, position);
   }

   public AdViewHolder createAdHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_view, parent, false);
      return new AdViewHolder(view);
   }

   public void bindAd(final AdViewHolder holder, final int position) {
      AdsOfThisCategory ad = ads.get(position);
      AdDataUtils.showAdAppInfo(holder.icon, ad.getAppLogo(), ad.getAppName(), holder.name, activity);

      // The listener keeps the position and ad of this bind; a recycled holder gets a new listener
      // on its next bind.
      holder.downloadButton.setOnClickListener(v -> onAdClick(position, ad, v));
   }

   private void onAdClick(int position, AdsOfThisCategory ad, View v) {
      onAdSelected(position, ad);
   }

   @Override
   public int getItemCount() {
      return ads.size();
   }

   public abstract void onAdSelected(int position, AdsOfThisCategory ad);

   public void setAds(List<AdsOfThisCategory> updatedAdsList) {
      this.ads = updatedAdsList;
      // Redraws every row, since no per-item change information is given for the new list.
      notifyDataSetChanged();
   }

   public class AdViewHolder extends RecyclerView.ViewHolder {

      AppCompatImageView icon;
      AppCompatTextView name, downloadButton;

      public AdViewHolder(View view) {

         super(view);

         icon = view.findViewById(R.id.ivAdvAppIcon);
         name = view.findViewById(R.id.tvAdvAppName);
         downloadButton = view.findViewById(R.id.tvBtnDownLoad);
      }
   }
}
