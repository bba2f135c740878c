/*
 * Shows a long-duration Snackbar anchored to a view, with its background tinted either by the
 * app's standard snack bar colour or by one the caller chooses.
 */
package br.com.quarovel.evotrack.utils;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;

import com.google.android.material.snackbar.Snackbar;

public class UtilSnackbar {

    public static void showMessage(Context context, View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.snack_bar_background_color));
        snackbar.show();
    }

    /**
     * color is a colour resource id resolved through ContextCompat, not a packed ARGB value.
     */
    public static void showMessage(Context context, View view, int color, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, color));
        snackbar.show();
    }
}
