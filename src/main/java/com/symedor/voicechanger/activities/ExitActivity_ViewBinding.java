/*
 * Wires the exit screen's views into ExitActivity's fields and sends clicks on the yes, no and
 * policy views and the four ad rows to the activity's single onViewClicked handler. The
 * constructor finds each view under the given source root and casts it to the field's widget type.
 * It keeps the seven clickable views in private fields so that unbind can later detach their
 * listeners. unbind clears the activity's view references and those listeners, and a second call
 * throws because target is already null.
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

public class ExitActivity_ViewBinding implements Unbinder {

    /**
     * Activity whose fields this binding fills; unbind sets it to null, and that null value is how
     * a second unbind is detected.
     */
    private ExitActivity target;

    /**
     * Kept only so unbind can remove this view's click listener; the other six View fields below
     * serve the same purpose for their own views.
     */
    private View yesView;

    private View noView;

    private View policyView;

    private View ads1View;

    private View ads2View;

    private View ads3View;

    private View ads4View;

    @UiThread
    public ExitActivity_ViewBinding(final ExitActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views are fetched as a plain View first, because the listener is set on the
        // View while the field needs the cast TextView.
        view = Utils.findRequiredView(source, R.id.tvYes, "field 'btnYes' and method 'onViewClicked'");
        target.btnYes = Utils.castView(view, R.id.tvYes, "field 'btnYes'", TextView.class);
        yesView = view;
        // The debouncing listener ignores a repeat click that arrives before the main thread has
        // handled the previous one, so a fast double tap on yes reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven listeners pass the clicked view to the same method, which has to tell
                // them apart by the view's id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvNo, "field 'btnNo' and method 'onViewClicked'");
        target.btnNo = Utils.castView(view, R.id.tvNo, "field 'btnNo'", TextView.class);
        noView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and cast in one call, because no listener needs
        // the untyped View.
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
        target.rlExitActivityRoot = Utils.findRequiredViewAsType(source, R.id.rlExitActivityRoot, "field 'rlExitActivityRoot'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rlPolicy, "field 'rlPolicy' and method 'onViewClicked'");
        target.rlPolicy = Utils.castView(view, R.id.rlPolicy, "field 'rlPolicy'", RelativeLayout.class);
        policyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Each ad slot binds an icon, a label and a row, and only the row gets a click listener.
        target.ivAds1 = Utils.findRequiredViewAsType(source, R.id.ivAds1, "field 'ivAds1'", ImageView.class);
        target.tvAds1 = Utils.findRequiredViewAsType(source, R.id.tvAds1, "field 'tvAds1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llAds1, "field 'llAds1' and method 'onViewClicked'");
        target.llAds1 = Utils.castView(view, R.id.llAds1, "field 'llAds1'", LinearLayout.class);
        ads1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivAds2 = Utils.findRequiredViewAsType(source, R.id.ivAds2, "field 'ivAds2'", ImageView.class);
        target.tvAds2 = Utils.findRequiredViewAsType(source, R.id.tvAds2, "field 'tvAds2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llAds2, "field 'llAds2' and method 'onViewClicked'");
        target.llAds2 = Utils.castView(view, R.id.llAds2, "field 'llAds2'", LinearLayout.class);
        ads2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llHorizontal1 = Utils.findRequiredViewAsType(source, R.id.llHorizontal1, "field 'llHorizontal1'", LinearLayout.class);
        target.ivAds3 = Utils.findRequiredViewAsType(source, R.id.ivAds3, "field 'ivAds3'", ImageView.class);
        target.tvAds3 = Utils.findRequiredViewAsType(source, R.id.tvAds3, "field 'tvAds3'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llAds3, "field 'llAds3' and method 'onViewClicked'");
        target.llAds3 = Utils.castView(view, R.id.llAds3, "field 'llAds3'", LinearLayout.class);
        ads3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.ivAds4 = Utils.findRequiredViewAsType(source, R.id.ivAds4, "field 'ivAds4'", ImageView.class);
        target.tvAds4 = Utils.findRequiredViewAsType(source, R.id.tvAds4, "field 'tvAds4'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llAds4, "field 'llAds4' and method 'onViewClicked'");
        target.llAds4 = Utils.castView(view, R.id.llAds4, "field 'llAds4'", LinearLayout.class);
        ads4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llHorizontal2 = Utils.findRequiredViewAsType(source, R.id.llHorizontal2, "field 'llHorizontal2'", LinearLayout.class);
        target.rlAdLayout = Utils.findRequiredViewAsType(source, R.id.rlAdLayout, "field 'rlAdLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitActivity target = this.target;
        // Refuses a second unbind instead of repeating it on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields means the activity no longer holds references into the
        // view tree after unbinding.
        target.btnYes = null;
        target.btnNo = null;
        target.rlContent = null;
        target.rlExitActivityRoot = null;
        target.rlPolicy = null;
        target.ivAds1 = null;
        target.tvAds1 = null;
        target.llAds1 = null;
        target.ivAds2 = null;
        target.tvAds2 = null;
        target.llAds2 = null;
        target.llHorizontal1 = null;
        target.ivAds3 = null;
        target.tvAds3 = null;
        target.llAds3 = null;
        target.ivAds4 = null;
        target.tvAds4 = null;
        target.llAds4 = null;
        target.llHorizontal2 = null;
        target.rlAdLayout = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // capture the target activity.
        yesView.setOnClickListener(null);
        yesView = null;
        noView.setOnClickListener(null);
        noView = null;
        policyView.setOnClickListener(null);
        policyView = null;
        ads1View.setOnClickListener(null);
        ads1View = null;
        ads2View.setOnClickListener(null);
        ads2View = null;
        ads3View.setOnClickListener(null);
        ads3View = null;
        ads4View.setOnClickListener(null);
        ads4View = null;
    }
}
