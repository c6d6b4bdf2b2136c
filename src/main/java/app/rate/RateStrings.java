package app.rate;

import app.resource.ResourceIds;

import com.bratafen.oydapp.R;

/**
 * The ids of the rate prompt's strings, in the app's string resources.
 */
final class RateStrings {

    /** The first question: does the user like the app. */
    static final int a = R.string.rate_question;
    /** The request for feedback, after a "no". */
    static final int b = R.string.rate_feedback;
    /** The title of the e-mail app chooser. */
    static final int c = R.string.rate_email_chooser;
    /** The negative button. */
    static final int d = R.string.rate_no;
    /** The dialog's title. */
    static final int e = ResourceIds.rateStringId;
    /** The request for a store rating, after a "yes". */
    static final int f = R.string.rate_store;
    /** The positive button. */
    static final int g = R.string.rate_yes;

    private RateStrings() {
    }
}
