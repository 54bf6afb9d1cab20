// Stand-in for the mediation ad SDK: what its plain ads share. An ad is a TextView naming its kind;
// every load answers later, on the main thread.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.function.Consumer;

public class StandIn {

    public static final int ERROR_NOT_READY = -2001;
    public static final int ERROR_ACTIVITY_GONE = -2003;

    public static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    /** Answers a load on the main thread: the ad once the SDK is ready, else an error. */
    public static void answer(Runnable loaded, Consumer<MMAdError> failed) {
        final boolean ready = MiMoNewSdk.ready;
        post(() -> {
            if (ready) {
                loaded.run();
            } else {
                failed.accept(new MMAdError(ERROR_NOT_READY, "ad SDK not initialised: no app id"));
            }
        }, 0);
    }

    public static TextView adView(Context context, String kind, Runnable onClick) {
        return label(context, kind, Color.rgb(0x26, 0x32, 0x38), onClick);
    }

    /** A control on an ad, such as its close or skip button. */
    public static TextView control(Context context, String text, Runnable onClick) {
        return label(context, text, Color.rgb(0xC6, 0x28, 0x28), onClick);
    }

    private static TextView label(Context context, String text, int background, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /** Puts the ad and its control side by side into the container. */
    public static View showIn(ViewGroup container, View ad, View control) {
        LinearLayout row = new LinearLayout(container.getContext());
        row.addView(ad);
        row.addView(control);
        container.addView(row);
        return row;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Shows the ad in a dialog over the activity; closing the dialog runs onClose. False when the
     * activity is finishing and nothing can show.
     */
    public static boolean showDialog(Activity activity, View ad, Runnable onClose) {
        if (activity.isFinishing()) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return true;
    }
}
