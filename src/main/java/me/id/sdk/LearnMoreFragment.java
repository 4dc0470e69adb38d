/*
 * Fragment showing a short text whose trailing "Learn More" phrase is a link that opens a web page
 * in the browser. onCreate reads two optional string arguments, and onCreateView inflates the
 * layout and builds the linked text through setupLearnMore.
 */
package me.id.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LearnMoreFragment extends Fragment {

    private String firstParam;
    private String secondParam;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keys "param1" and "param2"; a missing key leaves its field null.
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_idme_learn_more, container, false);
        setupLearnMore(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupLearnMore(View rootView){
        TextView txtLearnMore = (TextView) rootView.findViewById(R.id.txtLearnMore);
        SpannableStringBuilder learnMoreBuilder = new SpannableStringBuilder();
        String learnMoreText = "Join Kavro to access exclusive online discounts and resources.\n Learn More";
        learnMoreBuilder.append(learnMoreText);
        // updateDrawState keeps the default link styling from super and only changes the color to
        // the LinkBlue resource.
        final ClickableSpan learnMoreClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.kavro.example/how-it-works"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.LinkBlue));
            }
        };
        // Index 64 is where "Learn More" starts, after the 62-character sentence, the newline and
        // a space, so the span covers exactly those 10 characters up to length 74; editing the
        // text means updating 64.
        learnMoreBuilder.setSpan(learnMoreClickable, 64,learnMoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtLearnMore.setText(learnMoreBuilder);
        // Without LinkMovementMethod the TextView draws the span but ignores taps on it.
        txtLearnMore.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
