/*
 * Sign-up screen that collects email, password, confirmation and a terms checkbox, checks them
 * locally, and on success sends a type-2 ApiRequest with the values as params. The button and the
 * toolbar send action both call submit, which uses canSubmit to block a second request while one
 * is outstanding. The result comes back through an IDmeFetchData callback that dismisses the
 * progress dialog and shows either an error alert or a success alert that finishes the activity
 * with the returned data.
 */
package me.id.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.HashMap;

public class SignUpFragment extends Fragment {

    /**
     * Kept so the anonymous callbacks, where this means the callback, can pass the fragment to
     * AuthUiHelper.
     */
    Fragment fragment = this;
    MaterialEditText emailField;
    MaterialEditText passwordConfirmationField;
    MaterialEditText passwordField;
    CheckBox termsCheckBox;
    private View rootView;
    /**
     * Cleared when a request starts and set again only on local validation failure or an error
     * result, so after success further submits are ignored.
     */
    private boolean canSubmit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this onCreateOptionsMenu is never called and the send action is missing.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so the menu's send action, which has no view argument, can submit the
        // same layout.
        rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        setupTermsText(rootView);
        bindFields(rootView);
        Button btn = (Button) rootView.findViewById(R.id.btnSignup);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(rootView);
            }
        });
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_item, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar send item follows the same submit path as the button.
        if (item.getItemId() == R.id.action_send) {
            submit(rootView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupTermsText(View rootView){
        SpannableStringBuilder tosBuilder = new SpannableStringBuilder();
        String tosLine = "I accept the terms of use and privacy policy";
        tosBuilder.append(tosLine);
        final ClickableSpan tosClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.kavro.example/terms"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.LinkBlue));
            }
        };
        // In the 44-character line, 13 to 25 covers "terms of use" and 30 to 44 covers "privacy
        // policy"; changing tosLine means updating both ranges.
        tosBuilder.setSpan(tosClickable,13,25,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final ClickableSpan privacyClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.kavro.example/privacy"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.LinkBlue));
            }
        };
        tosBuilder.setSpan(privacyClickable,30, 44,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsCheckBox = (CheckBox) rootView.findViewById(R.id.chckBox);
        termsCheckBox.setText(tosBuilder);
        // LinkMovementMethod is what lets taps on the two spans reach their onClick.
        termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void submit(View v){
        //Collect Params
        if (canSubmit) {
            // Cleared before any other work so a second tap cannot send a second request.
            canSubmit = false;
            // Fields are looked up again from the passed view, replacing the references bindFields
            // stored.
            this.emailField = (MaterialEditText) v.findViewById(R.id.txtEmail);
            this.passwordField = (MaterialEditText) v.findViewById(R.id.txtPassword);
            this.passwordConfirmationField = (MaterialEditText) v.findViewById(R.id.txtPasswordConfirmation);
            CheckBox termsCheckBox = (CheckBox) v.findViewById(R.id.chckBox);
            boolean isAccepted = termsCheckBox.isChecked();

            //Validate data
            AuthUiHelper helper = new AuthUiHelper();
            boolean isValidEmail = helper.isValidEmail(this.emailField.getText().toString());
            boolean isPasswordMatch = helper.passwordsMatch(this.passwordField.getText().toString(), this.passwordConfirmationField.getText().toString());

            // All three checks must pass; otherwise the first failure in the order email,
            // passwords, terms picks the message. Example: a bad email with unchecked terms shows
            // only "Email is invalid".
            if (isValidEmail && isPasswordMatch && isAccepted) {
                final ProgressDialog progress = helper.showProgress(getActivity());
                HashMap<String, String> params = new HashMap<>();
                params.put(IDmeAPIParams.EMAIL, this.emailField.getText().toString());
                params.put(IDmeAPIParams.PASSWORD, this.passwordField.getText().toString());
                params.put(IDmeAPIParams.PASSWORD_CONFIRMATION, this.passwordConfirmationField.getText().toString());
                // AccessTokenStore opens its preferences with IDmeSDK.currentActivity, so it is
                // set before the request starts.
                IDmeSDK.currentActivity = getActivity();
                // Type 2 makes execute call RequestHandler.signUp on the identity base URL.
                new ApiRequest(IDmeSDK.clientId, IDmeSDK.clientSecret, 2, params, new IDmeFetchData() {
                    public void handleResponse(HashMap result) {
                        progress.dismiss();
                        // Error results are maps from errorMap with a single "Error" entry; any
                        // other map is treated as the user data and returned to the activity.
                        if (result.containsKey("Error")) {
                            canSubmit = true;
                            AuthUiHelper h = new AuthUiHelper();
                            h.showError(fragment, (String) result.get("Error"));
                        } else {
                            AuthUiHelper h = new AuthUiHelper();
                            h.showSuccess(fragment, result);
                        }
                    }

                    @Override
                    public void dataRetriever(Object result) {
                        // The request hands back an Object, which is cast to HashMap before
                        // handling.
                        handleResponse((HashMap) result);
                    }
                }).execute();
            } else {
                // Re-enabled at once because no request was sent.
                canSubmit = true;
                String message = "";
                if (!isValidEmail) {
                    message = "Email is invalid";
                } else if (!isPasswordMatch) {
                    message = "Passwords do not match";
                } else if (!isAccepted){
                    message = "Please accept to the terms of use and privacy policy to continue";

                }
                helper.showError(this, message);
            }
        }
    }
    /**
     * Finds the three fields and sets both their text typeface and accent typeface to the default.
     */
    public void bindFields(View v){
        this.emailField = (MaterialEditText) v.findViewById(R.id.txtEmail);
        this.passwordConfirmationField = (MaterialEditText) v.findViewById(R.id.txtPasswordConfirmation);
        this.passwordField = (MaterialEditText) v.findViewById(R.id.txtPassword);
        this.emailField.setTypeface(Typeface.DEFAULT);
        this.passwordConfirmationField.setTypeface(Typeface.DEFAULT);
        this.passwordField.setTypeface(Typeface.DEFAULT);
        this.emailField.setAccentTypeface(Typeface.DEFAULT);
        this.passwordField.setAccentTypeface(Typeface.DEFAULT);
        this.passwordConfirmationField.setAccentTypeface(Typeface.DEFAULT);
    }

}
