/*
 * Static Activity and view helpers that share no state: they hide the soft keyboard, tint the
 * status bar, show a plain alert, finish an activity after a delay and check whether a package is
 * installed.
 */
package br.com.quarovel.evotrack.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import br.com.quarovel.evotrack.R;

public class Utils {

    public static class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed, after hiding the keyboard; returning false for
            // other actions lets the default editor handling run.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                closeKeyboard(v);
                return true;
            }
            return false;
        }
    }

    public static void closeKeyboard(TextView v) {
        Context context = v.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void changeStatusBarColor(Activity activity, int idColor) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and is
        // not translucent, which is why these two flags change first. idColor is a colour resource
        // id.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, idColor));
    }

    // The colour is always taken from the theme's R.attr.color; attrRes is not used.
    public static void setStatusBarDim(Activity activity, @AttrRes int attrRes, boolean darkNavBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A dark nav bar sets colour 0, which is fully transparent; below Lollipop the method
            // does nothing.
            int endColor = darkNavBar ? 0 : ContextCompat.getColor(activity, getThemedResId(activity, R.attr.color));
            Window window = activity.getWindow();
            window.setStatusBarColor(endColor);
        }
    }

    private static int getThemedResId(Activity activity, int attr) {
        // Returns the resource id the theme maps attr to, or 0 when the attribute is not a
        // resource reference. The TypedArray must be recycled once it has been read.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{attr});
        int attributeResourceId = a.getResourceId(0, 0);
        a.recycle();
        return attributeResourceId;
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so the call is skipped.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        // A null listener makes OK simply dismiss the dialog.
        builder.setPositiveButton("OK", null);
        builder.setCancelable(true);
        builder.create().show();
    }

    public static void closeActivity(final Activity activity, final int time) {
        // The delay, in milliseconds, runs on a new background thread. If an interrupt or other
        // exception occurs, it is printed and the activity stays open.
        Thread time_thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(time);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        time_thread.start();
    }

    public static boolean isPackageInstalled(Context context, String appPackage) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(appPackage, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException marks the package as absent.
            app_installed = false;
        }
        return app_installed;
    }
}
