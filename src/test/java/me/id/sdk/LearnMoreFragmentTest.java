/*
 * Attaches LearnMoreFragment to a bare activity and checks its text. The text must carry a
 * clickable "Learn More" span, and clicking it must start a browser view intent with the expected
 * address.
 */
package me.id.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LearnMoreFragmentTest {

    @Test
    public void learnMoreIsALinkToHowItWorks() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LearnMoreFragment fragment = new LearnMoreFragment();
        // commitNow attaches the fragment synchronously, so getView is ready on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView text = fragment.getView().findViewById(R.id.txtLearnMore);
        Spanned shown = (Spanned) text.getText();
        assertTrue(shown.toString().startsWith("Join Kavro to access exclusive online discounts"));
        // Takes the first clickable span; the test expects at least one to exist.
        ClickableSpan link = shown.getSpans(0, shown.length(), ClickableSpan.class)[0];
        assertEquals("Learn More", shown.subSequence(shown.getSpanStart(link), shown.getSpanEnd(link)).toString());

        link.onClick(text);
        // browsed takes the intent that the click started and returns its data address.
        assertEquals("https://www.kavro.example/how-it-works", SignUpFragmentTest.browsed(host));
    }
}
