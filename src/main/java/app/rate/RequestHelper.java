/*
 * Runs a staged rate-the-app prompt in a dialog fragment. maybeShow counts launches in shared
 * preferences and shows a first question (stage 1) once the launch count and the days since first
 * launch reach their thresholds. Yes there opens a store rating request (stage 3) and no opens a
 * feedback request (stage 2); either answer to those sets a flag that ends all later prompts, and
 * yes opens the store listing or an e-mail chooser. The stage code, message and button labels
 * travel in the arguments from newInstance to onCreateDialog and onDialogShown, and stage 1 and 3
 * answers go to Firebase Analytics.
 */
package app.rate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.TuplesKt;
import kotlin.text.StringsKt;

public final class RequestHelper extends DialogFragment
{

    /**
     * Shared helper used by show and handleRateChoice; RateAppHelper's constructor is private, and
     * this is the only instance this code creates.
     */
    public static final RateAppHelper helper = new RateAppHelper();




    /**
     * Null until onCreateDialog assigns it; handleRateChoice calls logEvent on it for stages 1 and
     * 3.
     */
    private FirebaseAnalytics analytics;
    /**
     * Acts on a button press for stage rc, with isDidLike true for the positive button. Every path
     * ends in dismiss(), so an rc other than 1, 2 or 3 only closes the dialog.
     */
    private void handleRateChoice(final int rc, final boolean isDidLike)
    {
        // Same preferences file that maybeShow and isTimeToRate read, so the flag written here is
        // what stops later prompts.
        final SharedPreferences sp = requireActivity().getSharedPreferences("com.bratafen.rateapp.rate", Context.MODE_PRIVATE);

        switch (rc) {
            // store rating request: never prompt again, open the store on "yes"
            case 3:
                final SharedPreferences.Editor editor = sp.edit();
                // Once this flag is true, maybeShow returns false before it even counts the
                // launch.
                editor.putBoolean("com.bratafen.rateapp.dsha", true);
                editor.apply();

                final Bundle bundle = new Bundle();
                if (isDidLike) {
                    bundle.putString("content_type", "SI_quiero_votar_app");
                    // With no app for store links the answer is still logged and the dialog
                    // dismissed below.
                    try {
                        // The market URI carries this app's package name, so the store opens on
                        // this app's own listing.
                        requireActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + requireActivity().getPackageName())));
                    }
                    catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }


                } else {

                    bundle.putString("content_type", "NO_quiero_votar_app");
                }

                // Logged on both answers. analytics is set in onCreateDialog, which runs before
                // any button can be clicked.
                analytics.logEvent("quiere_votar_app", bundle);
                break;

            // feedback request: never prompt again, open an e-mail on "yes"
            case 2:

                final SharedPreferences.Editor editor2 =  sp.edit();
                // Set on both answers to the feedback request, just as for the rating request.
                editor2.putBoolean("com.bratafen.rateapp.dsha", true);
                editor2.apply();

                if (isDidLike) {
                    final Intent emailIntent = new Intent("android.intent.action.SEND");
                    emailIntent.putExtra("android.intent.extra.EMAIL", new String[] { "feedback@mail.example" });
                    emailIntent.putExtra("android.intent.extra.CC", "");

                    // Any exception while building the mail or starting the chooser is printed and
                    // swallowed, so the dialog is still dismissed below.
                    try {
                        emailIntent.putExtra("android.intent.extra.SUBJECT", "Feedback for Your Android App");
                        // The version is the long code from getAppVersionCode, which is 0 when the
                        // package lookup failed.
                        final String body = "Device OS: Android\n                    Device OS version: " + String.valueOf(Build.VERSION.RELEASE) + "\n                    " + "App Version: " + RequestHelper.helper.getAppVersionCode(requireActivity()) + "\n                    " + "Device Brand: " + Build.BRAND + "\n                    " + "Device Model: " + Build.MODEL + "\n                    " + "Device Manufacturer: " + Build.MANUFACTURER;
                        emailIntent.putExtra("android.intent.extra.TEXT", StringsKt.trimMargin(StringsKt.trimIndent("-\n                \n                \n                    ----------------------------------\n                    " + body), "|"));
                        emailIntent.setType("message/rfc822");
                        // The chooser title comes from a string resource, and the message/rfc822
                        // type set above marks the intent as an e-mail.
                        requireActivity().startActivity(Intent.createChooser(emailIntent, requireActivity().getString(RateStrings.EMAIL_CHOOSER_TITLE)));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            // first question: "yes" leads to the store rating request, "no" to the feedback request
            case 1:
                Bundle b;
                // The next dialog goes under the tag "dialog", not "dlgRateApp", so the
                // existing-dialog check in maybeShow does not look it up.
                if (isDidLike) {
                    final String title = getString(RateStrings.RATING_REQUEST);
                    final String bpo = getString(RateStrings.POSITIVE_BUTTON);
                    final String bne = getString(RateStrings.NEGATIVE_BUTTON);
                    // Stage 3 is the store rating request, which handleRateChoice resolves in case
                    // 3.
                    RateAppHelper.create(helper, 3, title, bpo, bne).show(getParentFragmentManager(), "dialog");
                    b = new Bundle();
                    b.putString("content_type", "SI_gusta_app");
                    analytics.logEvent("rankear_app", b);

                }
                else
                {
                    final String title = getString(RateStrings.FEEDBACK_REQUEST);
                    final String bpo = getString(RateStrings.POSITIVE_BUTTON);
                    final String bne = getString(RateStrings.NEGATIVE_BUTTON);
                    // Stage 2 is the feedback request, resolved in case 2; both branches log
                    // "rankear_app", told apart only by content_type.
                    RateAppHelper.create(helper, 2, title, bpo, bne).show(getParentFragmentManager(), "dialog");
                    b = new Bundle();
                    b.putString("content_type", "NO_gusta_app");
                    analytics.logEvent("rankear_app", b);

                }

                break;
        }

        // In stage 1 this closes the question after the follow-up dialog has already been shown.
        dismiss();
    }

    /**
     * Decides when to prompt and builds the dialog fragments; it keeps no fields, and its state
     * lives only in shared preferences.
     */
    public static final class RateAppHelper {

        private RateAppHelper()
        {

        }

        /**
         * Static route through a given helper to its private newInstance, used by handleRateChoice
         * to build the stage 2 and 3 dialogs.
         */
        public static final RequestHelper create(RateAppHelper rateAppHelper,int rc, String dlgRateApp, String bpo, String bne)
        {
            return rateAppHelper.newInstance(rc, dlgRateApp, bpo, bne);

        }
        /**
         * If no first launch is stored yet, it stores the current time, so on that call the result
         * is true only when daysSinceFirstLaunch is 0 or less.
         */
        private boolean isTimeToRate(final FragmentActivity activity, final int daysSinceFirstLaunch)
        {
            SharedPreferences sp = activity.getSharedPreferences("com.bratafen.rateapp.rate", Context.MODE_PRIVATE);
            long firstLaunch = sp.getLong("com.bratafen.rateapp.dafl", 0L);

            if (firstLaunch == 0L) {
                firstLaunch = System.currentTimeMillis();
                final SharedPreferences.Editor editor = sp.edit();
                editor.putLong("com.bratafen.rateapp.dafl", firstLaunch);
                editor.apply();
            }


            // The 24L makes the product long, so large day counts do not overflow int; for
            // example, 3 days adds 3 × 86,400,000 = 259,200,000 ms to the stored first launch.
            return System.currentTimeMillis() >= firstLaunch + daysSinceFirstLaunch * 24L * 60 * 60 * 1000;
        }


        /**
         * The keys "rc", "dlgRateApp", "bpo" and "bne" are read back in onCreateDialog and
         * onDialogShown, so the names must stay in sync.
         */
        private RequestHelper newInstance(int rc, String dlgRateApp, String bpo, String bne)
        {
            final RequestHelper fragment = new RequestHelper();
            fragment.setArguments(BundleKt.bundleOf(TuplesKt.to("rc", rc), TuplesKt.to("dlgRateApp", dlgRateApp), TuplesKt.to("bpo", bpo), TuplesKt.to("bne", bne)));
            return fragment;
        }

        /**
         * Reads this package's version code through PackageInfoCompat, which gives a long on any
         * API level, and returns 0 if the lookup throws.
         */
        public final long getAppVersionCode(FragmentActivity activity) {

            long versionCode = 0L;
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionCode = PackageInfoCompat.getLongVersionCode(pInfo);
            } catch (Exception e) {
                 e.printStackTrace();
            }

            return versionCode;
        }
        /**
         * Returns true only when it shows the first question; it returns false when a prompt
         * fragment is present, when the never-again flag is set, when a threshold is unmet, or on
         * any exception.
         */
        public final boolean maybeShow(FragmentActivity activity, int daysSinceFirstLaunch, int launchesUntilPrompt) {



            try {
                RequestHelper rate_dialog = (RequestHelper) activity.getSupportFragmentManager().findFragmentByTag("dlgRateApp");
                // A fragment under this tag blocks counting and showing when isRemoving() is
                // false.
                boolean dialogAlreadyExists = rate_dialog != null && !rate_dialog.isRemoving();

                if (!dialogAlreadyExists) {
                    // This is reached only when rate_dialog is null or being removed.
                    boolean dialogIsShowing = rate_dialog != null && rate_dialog.getDialog() != null && rate_dialog.getDialog().isShowing();

                    if (!dialogIsShowing) {
                        final SharedPreferences sp = activity.getSharedPreferences("com.bratafen.rateapp.rate", Context.MODE_PRIVATE);
                        if (sp.getBoolean("com.bratafen.rateapp.dsha", false)) {
                            return false;
                        }
                        // The count is stored before the thresholds are tested, so it grows on
                        // every call that gets this far. For example, with launchesUntilPrompt 5,
                        // calls one to four store 1 to 4 and return false, and the fifth stores 5.
                        final long launchCount = sp.getLong("com.bratafen.rateapp.laco", 0L) + 1L;

                        final SharedPreferences.Editor editor = sp.edit();
                        editor.putLong("com.bratafen.rateapp.laco", launchCount);
                        editor.apply();


                        // Because of the &&, isTimeToRate first runs, and so first records the
                        // launch time, only on the first call whose count meets
                        // launchesUntilPrompt, not on the app's first launch.
                        if (launchCount >= launchesUntilPrompt && isTimeToRate(activity, daysSinceFirstLaunch)) {
                            final String dlgRateApp = activity.getString(RateStrings.LIKE_QUESTION);
                            final String bpo = activity.getString(RateStrings.POSITIVE_BUTTON);
                            final String bne = activity.getString(RateStrings.NEGATIVE_BUTTON);
                            final RequestHelper fragment = RequestHelper.helper.newInstance(1, dlgRateApp, bpo, bne);
                            // This tag is the one looked up at the top of maybeShow, which keeps a
                            // second first question from stacking.
                            fragment.show(activity.getSupportFragmentManager(), "dlgRateApp");
                            return true;

                        }
                        return false;
                    }
                    return false;
                }else{
                    return false;
                }
            }
            catch (final Exception ex) {
               return false;
            }
        }


    }



    /**
     * Static entry point: user_days and launches become daysSinceFirstLaunch and
     * launchesUntilPrompt.
     */
    public static final boolean show(FragmentActivity activity, int user_days, int launches) {
        return RequestHelper.helper.maybeShow(activity,user_days , launches);

    }




    /**
     * Builds an AlertDialog from the arguments, with the message, and a title from
     * RateStrings.TITLE; it also fetches the Analytics instance that handleRateChoice uses.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final Bundle bundle = this.requireArguments();
        final int rc = bundle.getInt("rc");

        final String dlgRateApp = bundle.getString("dlgRateApp");

        final AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity())
                .setMessage(dlgRateApp)
                .setPositiveButton("si", null)
                .setNegativeButton("no", null);

        alert.setTitle(RateStrings.TITLE);

        final AlertDialog alertDialog = alert.create();
        // Captures the arguments and rc, so the buttons are wired with this dialog's stage once it
        // appears.
        alertDialog.setOnShowListener(di -> onDialogShown(bundle, alertDialog,this,rc,di));
        final FirebaseAnalytics instance = FirebaseAnalytics.getInstance(this.requireActivity());
        analytics = instance;




        return alertDialog ;
    }

    // Buttons are labelled and wired once the dialog is shown so that clicks do not dismiss it automatically
    private static final void onDialogShown(final Bundle bundle,final  AlertDialog alertDialog,final RequestHelper fragment,final int rc, final DialogInterface dialogInterface) {
        final String positiveLabel = bundle.getString("bpo");

        final String negativeLabel = bundle.getString("bne");
        final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(positiveLabel);
        // Each button passes the rc captured at creation, so the press is handled for the stage
        // this dialog was built for.
        button.setOnClickListener(v -> onYesClicked(fragment,rc,v));
        final Button button2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button2.setText(negativeLabel);
        button2.setOnClickListener(v -> onNoClicked(fragment,rc,v));
    }

    /**
     * Positive button: handles stage n with isDidLike true.
     */
    private static final void onYesClicked(final RequestHelper fragment,final  int n, final View view) {
        fragment.handleRateChoice(n, true);
    }

    /**
     * Negative button: handles stage n with isDidLike false.
     */
    private static final void onNoClicked(final RequestHelper fragment,final int n,final  View view) {
        fragment.handleRateChoice(n, false);
    }


}
