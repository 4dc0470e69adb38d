/*
 * Input checks and dialogs for the sign-up screen: email and password validation, an error alert,
 * a success alert that returns the user data to the calling activity and finishes it, and a
 * blocking spinner the caller must dismiss.
 */
package me.id.sdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthUiHelper {


    /**
     * A null password throws NullPointerException; a null confirmation just fails the match.
     */
    public boolean passwordsMatch(String password, String passwordConfirmation) {
        return password.equals(passwordConfirmation);
    }


    public boolean isValidEmail(String email) {
        final Matcher matcher = Pattern.compile(".+@.+\\.[a-z]+").matcher(email);
        return matcher.matches();
    }


    /**
     * The null listener makes OK only close the dialog; it cannot be cancelled, so the user must
     * press it.
     */
    public void showError(final Fragment fragment, String message) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Authentication Error")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .setCancelable(false)
                .show();
    }

    public void showSuccess(final Fragment fragment, final HashMap data) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Success")
                .setMessage("Authentication was Successful")
                .setCancelable(false)
                .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                    // The data goes into the result intent under USER_PROFILE_KEY with the
                    // fetch-user result code, then the hosting activity finishes, returning
                    // control to whatever started it.
                    public void onClick(DialogInterface dialog, int id) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(SdkConstants.USER_PROFILE_KEY, data);
                        fragment.getActivity().setResult(IDmeSDK.ResultCode.FETCH_USER_RESULT_CODE.getValue(), returnIntent);
                        fragment.getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Shown at once and not cancellable; it stays up until the caller dismisses the returned
     * dialog.
     */
    public ProgressDialog showProgress(Context context) {
        ProgressDialog progressWheel = new ProgressDialog(context);
        progressWheel.setCancelable(false);
        progressWheel.setTitle("Authenticating");
        progressWheel.setMessage("Please Wait");
        progressWheel.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressWheel.show();
        return progressWheel;

    }
}
