package app.rate;

import app.resource.ResourceIds;

import com.bratafen.oydapp.R;

/**
 * The ids of the rate prompt's strings, in the app's string resources.
 */
final class RateStrings {

    /** The first question: does the user like the app. */
    static final int LIKE_QUESTION = R.string.rate_question;
    /** The request for feedback, after a "no". */
    static final int FEEDBACK_REQUEST = R.string.rate_feedback;
    /** The title of the e-mail app chooser. */
    static final int EMAIL_CHOOSER_TITLE = R.string.rate_email_chooser;
    /** The negative button. */
    static final int NEGATIVE_BUTTON = R.string.rate_no;
    /** The dialog's title. */
    static final int TITLE = ResourceIds.rateStringId;
    /** The request for a store rating, after a "yes". */
    static final int RATING_REQUEST = R.string.rate_store;
    /** The positive button. */
    static final int POSITIVE_BUTTON = R.string.rate_yes;

    private RateStrings() {
    }
}
