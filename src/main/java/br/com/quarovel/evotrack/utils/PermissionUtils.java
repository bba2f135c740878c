/*
 * Lets an activity ask for one runtime permission and react to the answer. The activity fires the
 * request, checks the result arrays with isPermissionGranted, and on refusal shows
 * PermissionDeniedDialog. That dialog always shows the location-denied string and can finish the
 * activity once dismissed.
 */
package br.com.quarovel.evotrack.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import br.com.quarovel.evotrack.R;

public class PermissionUtils {

    /**
     * Asks for the permission. The answer reaches the activity's onRequestPermissionsResult; when
     * it is refused the caller shows PermissionDeniedDialog, which finishes the activity if
     * finishActivity is set.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId,
                                         String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    /**
     * Searches the parallel arrays that onRequestPermissionsResult delivers and returns the grant
     * state at the matching index. The first match wins, and the method returns false when the
     * permission is absent, for example when a cancelled request gives empty arrays.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells that the permission was refused.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        /**
         * Set from the arguments in onCreateDialog, so after recreation the value comes from the
         * Bundle and not from this field's default.
         */
        private boolean mFinishActivity = false;

        /**
         * The flag goes through setArguments so that the system can rebuild the dialog after a
         * configuration change with the same value.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);

            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            mFinishActivity = requireArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);

            return new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // getActivity is null once the fragment is detached, so this check prevents a crash
            // when the dismissal arrives after detaching.
            if (mFinishActivity && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
