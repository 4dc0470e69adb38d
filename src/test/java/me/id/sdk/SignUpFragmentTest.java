/*
 * Drives SignUpFragment as a user would. show attaches it to a fresh host, fill sets the form, and
 * a submit by button or menu item sends a sign-up to the local server. Each test then reads the
 * dialog that answers, the result set on the host, or the intent a link starts. Input errors are
 * shown at once with no request, while server answers arrive later and are awaited on the main
 * looper.
 */
package me.id.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class SignUpFragmentTest extends ServerTest {

    private FragmentActivity host;
    private View view;

    /**
     * Each call builds a new host, so results and started intents from an earlier show don't carry
     * over.
     */
    private void show(Fragment fragment) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work the fragment posted while attaching, so its view and options menu are ready.
        ShadowLooper.idleMainLooper();
        view = fragment.getView();
    }

    /**
     * Fills all four inputs each time, so a case never inherits a value left by the previous one.
     */
    private void fill(String email, String password, String confirmation, boolean accepted) {
        ((EditText) view.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) view.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) view.findViewById(R.id.txtPasswordConfirmation)).setText(confirmation);
        ((CheckBox) view.findViewById(R.id.chckBox)).setChecked(accepted);
    }

    /** The dialog that answers a submit, once the progress dialog has given way to it. */
    private AlertDialog answerDialog() {
        // A ProgressDialog is itself an AlertDialog, so the latest dialog stays the progress one
        // until the answer replaces it.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void signUpMakesTheAccountAndDismissReturnsTheProfile() {
        show(new SignUpFragment());
        fill("ann@example.com", "secret1", "secret1", true);
        view.findViewById(R.id.btnSignup).performClick();

        AlertDialog dialog = answerDialog();
        assertEquals("Success", shadowOf(dialog).getTitle().toString());
        // Confirming the success dialog is what hands the profile to the host and finishes it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The host gets FETCH_USER_RESULT_CODE and the profile map under USER_PROFILE_KEY.
        assertEquals(IDmeSDK.ResultCode.FETCH_USER_RESULT_CODE.getValue(), shadowOf(host).getResultCode());
        HashMap<?, ?> profile = (HashMap<?, ?>) shadowOf(host).getResultIntent()
                .getSerializableExtra(SdkConstants.USER_PROFILE_KEY);
        assertEquals("ann@example.com", profile.get("email"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void theMenusSendActionShowsTheServersRefusal() {
        // Signing up here first means the email is taken, so the form's sign-up is refused.
        signedInUser("ann@example.com");
        SignUpFragment fragment = new SignUpFragment();
        show(fragment);
        fill("ann@example.com", "secret1", "secret1", true);
        // The menu's send item submits the same form as the button does.
        fragment.onOptionsItemSelected(shadowOf(host).getOptionsMenu().findItem(R.id.action_send));

        AlertDialog dialog = answerDialog();
        assertEquals("Authentication Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Email has already been taken", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void badInputShowsItsMessageWithoutARequest() {
        show(new SignUpFragment());
        String[][] cases = {
                {"ann@example", "secret1", "secret1", "true", "Email is invalid"},
                {"ann@example.com", "secret1", "secret2", "true", "Passwords do not match"},
                {"ann@example.com", "secret1", "secret1", "false",
                        "Please accept to the terms of use and privacy policy to continue"},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], Boolean.parseBoolean(c[3]));
            view.findViewById(R.id.btnSignup).performClick();
            // Input errors show their dialog synchronously, so there is no await here.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Authentication Error", shadowOf(dialog).getTitle().toString());
            assertEquals(c[4], shadowOf(dialog).getMessage().toString());
            // Closed before the next case, so each case reads the dialog its own click produced.
            dialog.dismiss();
        }
    }

    @Test
    public void termsAndPrivacyLinksOpenTheBrowser() {
        show(new SignUpFragment());
        CheckBox terms = view.findViewById(R.id.chckBox);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The checkbox text holds exactly two links, and the test expects the terms link before
        // the privacy link.
        assertEquals(2, links.length);
        String[][] expected = {{"terms of use", "https://www.kavro.example/terms"},
                {"privacy policy", "https://www.kavro.example/privacy"}};
        for (int i = 0; i < links.length; i++) {
            assertEquals(expected[i][0], text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            links[i].onClick(terms);
            assertEquals(expected[i][1], browsed(host));
        }
    }

    static String browsed(android.app.Activity host) {
        // getNextStartedActivity removes the intent it returns, so each call sees the activity
        // started after the previous call; if none was started, intent is null and getAction
        // throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
