/*
 * Builds one-off Dialogs from layout resources and wires their buttons to click listeners passed
 * in by the caller. Most of them clear the window background and set the width to nine tenths of
 * AppConstants.screenWidth. The delete-file layout is also reused by two message dialogs that hide
 * its cancel button. The rate-us dialog chains animations so the five stars appear one after
 * another: the end listener of each animation starts the next one. No dialog is kept in a field,
 * so each one closes only through its own buttons or the system's back or cancel handling.
 */
package com.symedor.voicechanger.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.model.AdsOfThisCategory;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class DialogHelper {

    //show rate us dialog
    @SuppressLint({"SetTextI18n", "WrongConstant"})
    public static void  showRateUsDialog(Context context, View.OnClickListener playStoreListener) {
        // Rate Now dismisses the dialog first and then calls the caller's listener, which handles
        // the store itself. Later and No Thanks only dismiss.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_for_rate_us);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the layout's own drawing show, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvLater = dialog.findViewById(R.id.tvLater);
        TextView tvNoThanx = dialog.findViewById(R.id.tvNoThanx);
        TextView tvRateNow = dialog.findViewById(R.id.tvRateNow);

        ImageView ivRate1 = dialog.findViewById(R.id.ivRate1);
        ImageView ivRate2 = dialog.findViewById(R.id.ivRate2);
        ImageView ivRate3 = dialog.findViewById(R.id.ivRate3);
        ImageView ivRate4 = dialog.findViewById(R.id.ivRate4);
        ImageView ivRate5 = dialog.findViewById(R.id.ivRate5);
        Animation enterLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        // rotate and rotate1 load the same resource as separate instances. Each Animation holds a
        // single listener, so sharing one object would send both hops to the same next step.
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        Animation rotateInvert = AnimationUtils.loadAnimation(context, R.anim.object_rotate_reverse);
        Animation rotate1 = AnimationUtils.loadAnimation(context, R.anim.object_rotate);
        Animation enterRight = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
        Animation zoom = AnimationUtils.loadAnimation(context, R.anim.ad_zoom);
//enter left animation
        ivRate1.setVisibility(View.VISIBLE);
        ivRate1.clearAnimation();
        ivRate1.startAnimation(enterLeft);
        // Chain trace: enterLeft ends, then star 1 zooms and star 2 rotates in. rotate ends, then
        // star 2 zooms and star 3 runs rotateInvert. rotateInvert ends, then star 3 zooms and star
        // 4 runs rotate1. rotate1 ends, then star 4 zooms and star 5 runs enterRight. enterRight
        // ends and star 5 zooms. The listeners are attached within this same call on the UI
        // thread, before any frame of enterLeft is drawn.
        enterLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRateStars(ivRate1, ivRate2, zoom, rotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRateStars(ivRate2, ivRate3, zoom, rotateInvert);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        rotateInvert.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRateStars(ivRate3, ivRate4, zoom, rotate1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateRateStars(ivRate4, ivRate5, zoom, enterRight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        enterRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivRate5.startAnimation(zoom);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvLater.setOnClickListener(v -> dismissDialogLater(dialog, v));

        tvNoThanx.setOnClickListener(v -> dismissDialogNoThanks(dialog, v));

        // Only this button forwards the click. Later and No Thanks close the dialog without
        // telling the caller anything.
        tvRateNow.setOnClickListener(v -> rateNowAndDismiss(dialog, playStoreListener, v));

        // Outside taps are ignored, but the dialog stays cancelable, so the back key still closes
        // it without calling any listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void dismissDialogLater(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissDialogNoThanks(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Dismisses before calling the listener, so the dialog is already gone when the listener
     * starts the store and stays closed even if the listener throws.
     */
    private static void rateNowAndDismiss(Dialog dialog, View.OnClickListener playStoreListener, View v) {
        dialog.dismiss();
        playStoreListener.onClick(v);
    }


    //show ad free dialog
    public static void showBuyAdFreeDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            // Copying the current attributes first means setAttributes changes only the size and
            // keeps the window's other settings.
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mLayoutParams.width = MATCH_PARENT;
            mLayoutParams.height = WRAP_CONTENT;
            // This overwrites the MATCH_PARENT width above, so the result is 90% of the screen
            // width with integer division. A 1080 px screen gives 1080 - 108 = 972 px, and a 1085
            // px screen gives 1085 - 108 = 977 px.
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);
        // The order here is the reverse of the rate dialog: the listener runs first. If it throws,
        // dismiss is never reached and the dialog stays open.
        tvBuy.setOnClickListener(view -> buyAndDismiss(listener, dialog, view));

        tvCancel.setOnClickListener(view -> closeBuyDialog(dialog, view));

        dialog.show();
    }

    private static void buyAndDismiss(View.OnClickListener listener, Dialog dialog, View view) {
        listener.onClick(view);
        dialog.dismiss();
    }

    private static void closeBuyDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * clearAnimation stops whatever the current star was running before zoom replaces it. The next
     * star is made visible just before its own animation starts, so it appears as it begins to
     * move.
     */
    private static void animateRateStars(ImageView imageView1, ImageView imageView2, Animation zoom, Animation rotate) {
        imageView1.clearAnimation();
        imageView1.startAnimation(zoom);
        imageView2.setVisibility(View.VISIBLE);
        imageView2.clearAnimation();
        imageView2.startAnimation(rotate);
    }

    public static void showAppUpdateDialog(Context context, String appVersionName, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            mLayoutParams.width = MATCH_PARENT;
            mLayoutParams.height = WRAP_CONTENT;
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }
        TextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        TextView tvUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvLater = dialog.findViewById(R.id.tvLater);

        // new_version ends in a space and is joined directly to the version name. A null
        // appVersionName throws from concat.
        tvAppVersion.setText(context.getResources().getString(R.string.new_version).concat(appVersionName));
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Later, this does not close the dialog. It stays on screen after the
                // listener returns unless something else closes it.
                listener.onClick(v);
            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel also fires any OnCancelListener, but none is set here, so it acts the
                // same as dismiss.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    //delete file dialog
    public static void showDeleteFileDialog(Activity context, String dialogTitle, String deleteText, String cancelText, String message, View.OnClickListener deleteListener, View.OnClickListener cancelListener) {
        // Every text comes from the caller. Because the dialog is cancelable, back or an outside
        // tap closes it without calling either listener.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete_recorded_file);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        TextView tvDeleteTitle = dialog.findViewById(R.id.tvDeleteTitle);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        Button btnDelete = dialog.findViewById(R.id.btnDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        // Unlike the other sized dialogs, this one spans the full width instead of 90%. It is
        // applied after setContentView, once the window exists.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvDialogTitle.setText(dialogTitle);
        btnDelete.setText(deleteText);
        btnCancel.setText(cancelText);
        tvDeleteTitle.setText(message);

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete listener runs while the dialog is still showing. It is dismissed only
                // after the listener returns.
                deleteListener.onClick(v);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel works the other way round: it dismisses first, then notifies the caller.
                dialog.dismiss();
                cancelListener.onClick(v);
            }
        });
        dialog.show();
    }


    public static void showPlayStoreUpdateDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_update_check_playstore);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLayoutParams.width = MATCH_PARENT;
            mLayoutParams.height = WRAP_CONTENT;
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }
        TextView tvDownload = dialog.findViewById(R.id.tvUpdateNow);
        TextView tvCancel = dialog.findViewById(R.id.tvLater);
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is opened directly through AppInitializer rather than through a caller
                // listener, and then the dialog is cancelled.
                AppInitializer.openPlayStore(context);
                dialog.cancel();
            }
        });

        tvCancel.setOnClickListener(v -> cancelDialog(dialog, v));
        dialog.show();
        // This is set after show, but it still governs every later tap outside the window.
        dialog.setCanceledOnTouchOutside(false);
    }

    private static void cancelDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    public static void showNoInternetDialog(Activity context) {
        Dialog dialog = new Dialog(context);
        // This reuses the delete-file layout as a single-button message box. The view and the
        // cancel button are hidden, and the delete button is relabelled to act as Ok.
        dialog.setContentView(R.layout.dialog_delete_recorded_file);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        TextView tvDeleteTitle = dialog.findViewById(R.id.tvDeleteTitle);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        Button btnOk = dialog.findViewById(R.id.btnDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        View view = dialog.findViewById(R.id.view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setVisibility(View.GONE);
        tvDialogTitle.setText(context.getString(R.string.app_name));
        btnOk.setText("Ok");
        btnCancel.setVisibility(View.GONE);
        // The title is the app name and the body is the no-internet message. Ok just closes the
        // dialog.
        tvDeleteTitle.setText(R.string.txt_internet_msg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showAdsMessageDialog(Activity context) {
        Dialog dialog = new Dialog(context);
        // Same setup as the no-internet dialog, with the txt_msg_ads text as the body.
        dialog.setContentView(R.layout.dialog_delete_recorded_file);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        TextView tvDeleteTitle = dialog.findViewById(R.id.tvDeleteTitle);
        TextView tvDialogTitle = dialog.findViewById(R.id.tvDialogTitle);
        Button btnOk = dialog.findViewById(R.id.btnDelete);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        View view = dialog.findViewById(R.id.view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setVisibility(View.GONE);
        tvDialogTitle.setText(context.getString(R.string.app_name));
        btnOk.setText("Ok");
        btnCancel.setVisibility(View.GONE);
        tvDeleteTitle.setText(R.string.txt_msg_ads);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showInternetConnectionDialog(Context mActivity) {
        // Only the close icon or back closes it.
        Dialog dialog = new Dialog(mActivity);
        // Sized like the other 90%-width dialogs. Outside taps are disabled after it is shown.
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }

        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void showPlayCheckDialog(Context mActivity) {
        Dialog dialog = new Dialog(mActivity);
        // Same structure as the internet-connection dialog, with a different layout. Its close
        // icon only dismisses.
        dialog.setContentView(R.layout.dialog_play_check);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }

        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    public static void showNavigatePlayStoreDialog(Activity mActivity, AdsOfThisCategory adsOfThisCategory, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(mActivity);
        // Shows an ad entry's logo and name and asks whether to open it in the store. Yes
        // dismisses and then calls the caller's listener, and No only dismisses. A null
        // adsOfThisCategory throws once the app info is read.
        dialog.setContentView(R.layout.dialog_navigate_playstore);

        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }
        AppCompatImageView ivAdvAppLogo = dialog.findViewById(R.id.ivAdvAppLogo);
        AppCompatTextView tvAdvAppName = dialog.findViewById(R.id.tvAdvAppName);
        AppCompatTextView tvAdvDescription = dialog.findViewById(R.id.tvAdvDescription);
        AppCompatTextView tvYes = dialog.findViewById(R.id.tvYes);
        AppCompatTextView tvNo = dialog.findViewById(R.id.tvNo);
        AdDataUtils.showAdAppInfo(ivAdvAppLogo, adsOfThisCategory.getAppLogo(), adsOfThisCategory.getAppName(),
                tvAdvAppName, mActivity);
        // The prefix and suffix strings carry the spaces around the app name they are joined to. A null
        // app name throws.
        tvAdvDescription.setText(mActivity.getResources().getString(R.string.are_you_sure_you_want_to_open).concat(adsOfThisCategory.getAppName()).concat(mActivity.getResources().getString(R.string.in_playstore)));
        tvYes.setOnClickListener(view -> openPlayStoreAndDismiss(dialog, onClickListener, view));

        tvNo.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses before the listener runs, the same order as the rate dialog, so the store screen
     * opens with the dialog already gone.
     */
    private static void openPlayStoreAndDismiss(Dialog dialog, View.OnClickListener onClickListener, View view) {
        dialog.dismiss();
        onClickListener.onClick(view);
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
