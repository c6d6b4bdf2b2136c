/*
 * Drives a screen that switches among sign-in, sign-up and password-recovery forms, checks the
 * typed fields and runs one of three background HTTP tasks. setMode reshapes the shared layout and
 * records the mode. attemptSubmit checks the fields, then picks a task from the radio group's
 * visibility and selection; sign-up first goes through a confirmation dialog whose onResult starts
 * registration. Each task holds the fragment weakly, clears its task field, hides the spinner and
 * reports statuses through the shared message handler. The instance is retained, so inProgress and
 * mode are reapplied to each new view hierarchy.
 */
package com.bratafen.oydapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.installations.FirebaseInstallations;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;

/**
 * A login screen that offers sign in, sign up and password recovery.
 */
public class LoginFragment extends Fragment
        implements ConfirmDialogFragment.ResultListener {
    // Values for nick, email and password at the time of the submit attempt.
    private String nick;
    /**
     * These values are kept on the fragment so the dialog callback and the login chained after
     * registration can reuse them.
     */
    private String email;
    private String password;

    // UI references.
    private EditText nickInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private View loginForm;
    private View loginStatus;
    private OnLoginListener listener;
    private View rootView;
    /**
     * 0 means no mode has been applied yet; otherwise it holds whatever id was last passed to
     * setMode, which onCreateView reapplies.
     */
    private int mode;
    /**
     * While non-null, attemptSubmit ignores further submits; each task's completion or
     * cancellation sets it back to null.
     */
    private LoginTask loginTask = null;
    private ForgotPasswordTask forgotTask = null;
    /**
     * Records whether the spinner is showing, so a recreated view can show it again.
     */
    private boolean inProgress;
    /**
     * Receives status messages from the tasks; its host is the current activity between onResume
     * and onDestroyView.
     */
    private final ErrorMessageHandler handler = new ErrorMessageHandler();
    // Toggles between the forgot password form and the sign in form.
    private final View.OnClickListener forgotListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // A visible radio group means the sign-in or sign-up form is shown, so the click opens
            // recovery. The string id passed here matches no case in setMode and lands in its
            // default branch, the recovery form. From recovery, the click returns to sign-in.
            int newMode = rootView.findViewById(R.id.radioGroup1).getVisibility() == View.VISIBLE
                    ? R.string.forgot_password : R.id.radioLogear;
            setMode(newMode);
        }
    };

    /**
     * Cross-fades the form and the spinner over the system's short animation time, and records the
     * state in inProgress.
     */
    private static void showProgress(final boolean show,
                                     final LoginFragment fragment)
    {
        fragment.inProgress = show;
        int shortAnimTime = fragment.getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Both views are made visible before fading so the fade can be seen. Each end listener
        // then hides the one that faded out.
        fragment.loginStatus.setVisibility(View.VISIBLE);
        fragment.loginStatus.animate()
                .setDuration(shortAnimTime)
                .alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fragment.loginStatus.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });

        fragment.loginForm.setVisibility(View.VISIBLE);
        fragment.loginForm.animate()
                .setDuration(shortAnimTime)
                .alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fragment.loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
    }

    /**
     * Returns true when there is an error, not when the address is valid, and sets the error on
     * the field. A hidden field is skipped and counts as valid. The check only looks for an "@"
     * and a "." anywhere, so "a@b" fails and "a.b@c" passes.
     */
    static boolean validateEmail(EditText emailInput, String email, Context context)
    {
        String error;

        if (emailInput.isShown()) {
            // Check for a valid email address.
            if (TextUtils.isEmpty(email)) {
                error = context.getString(R.string.error_field_required);
            }
            else if (!email.contains("@") || !email.contains(".")) {
                error = context.getString(R.string.error_invalid_email);
            }
            else {
                return false;
            }
            emailInput.setError(error);
            return true;
        }
        return false;
    }

    /**
     * Returns true on error. Checks run in order and only the first failure is reported. For
     * example, "Ana" gets the case error before the format check, and "ana.b" passes the case
     * check but fails the pattern on the dot.
     */
    static boolean validateNick(EditText nickInput, String nick, Context context)
    {
        String error;

        // Check for a valid nick.
        if (TextUtils.isEmpty(nick)) {
            error = context.getString(R.string.error_field_required);
        }
        else if (nick.length() > 15) {
            // The limit of 15 is passed as text to fill the message's placeholder.
            error = context.getString(R.string.error_invalid_nick,
                    Byte.toString((byte) 15));
        }
        else if (nick.matches(".*[A-Z].*")) {
            error = context.getString(R.string.error_invalid_nick_case);
        }
        else if (!nick.matches("^[a-z0-9-_]+$")) {
            error = context.getString(R.string.error_invalid_nick_forma);
        }
        else {
            return false;
        }
        nickInput.setError(error);
        return true;
    }

    /**
     * Returns true on error and is skipped when the password field is hidden, as in the recovery
     * form. The confirmation must match only when its field is shown, which is only in the sign-up
     * form.
     */
    static boolean validatePassword(EditText passwordInput, EditText passwordConfirmInput,
                                    String password, Context context)
    {
        String error;

        if (passwordInput.isShown()) {
            // Check for a valid password.
            if (TextUtils.isEmpty(password)) {
                error = context.getString(R.string.error_field_required);
            }
            else if (!new PasswordValidator().isValid(password)) {
                error = context.getString(R.string.error_invalid_password,
                        String.valueOf(PasswordValidator.MIN_LENGTH), String.valueOf(PasswordValidator.MAX_LENGTH));
            }
            else if (passwordConfirmInput.isShown()
                    && !passwordConfirmInput.getText().toString().equals(password))
            {
                error = context.getString(R.string.error_pass_no_match);
            }
            else {
                return false;
            }
            passwordInput.setError(error);
            return true;
        }
        return false;
    }

    /**
     * All three checks run, so every bad field shows its error at once.
     */
    private void attemptSubmit() {
        if (loginTask != null) {
            return;
        }

        // Reset errors.
        nickInput.setError(null);
        emailInput.setError(null);
        passwordInput.setError(null);

        // Store values at the time of the submit attempt.
        nick = nickInput.getText().toString();
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Each failing check overwrites focusView, so focus goes to the last failure in the order
        // nick, password, email. With a bad nick and a bad email, the email field gets focus.
        if (validateNick(nickInput, nick, getContext())) {
            focusView = nickInput;
            cancel = true;
        }
        if (validatePassword(passwordInput, passwordConfirmInput, password, getContext())) {
            focusView = passwordInput;
            cancel = true;
        }
        if (validateEmail(emailInput, email, getContext())) {
            focusView = emailInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error;
            // don't submit and focus the last
            // checked form field with an error.
            focusView.requestFocus();
        }
        else {
            // Show a progress spinner, and kick off a background task to
            // perform the request.
            AppUtils.hideKeyboard(emailInput);
            RadioGroup radioGroup = rootView.findViewById(R.id.radioGroup1);
            int rb = radioGroup.getCheckedRadioButtonId();

            // The radio group is hidden only in the recovery form, so its visibility, not the
            // checked button, selects password recovery.
            if (radioGroup.getVisibility() == View.GONE) { // forgot pass
                forgotTask = new ForgotPasswordTask(this);
                forgotTask.execute(nick, email);
            }
            else if (rb == R.id.radioLogear) {
                loginTask = new LoginTask(this);
                loginTask.execute(nick, password);
            }
            else {
                // For sign-up no task starts yet; the method returns before the spinner and waits
                // for onResult.
                String message = getString(R.string.DialogFrag_confirm_data,
                        nick, email);
                ConfirmDialogFragment dialog = ConfirmDialogFragment
                        .newInstanceWithButtons(0, null, message,
                                getString(R.string.miubic_btn_ok), null);
                dialog.setTargetFragment(this, 0);
                dialog.show(getParentFragmentManager(), "dialog");
                return;
            }
            // Reached only for the recovery and sign-in tasks started above.
            showProgress(true, this);
        }
    }

    @Override
    public void onResult(int requestCode, boolean confirmed, ContenedorDatosSubCateg resultData)
    {
        // Runs when the confirmation dialog answers; a declined dialog leaves the form as it was.
        if (confirmed) {
            showProgress(true, this);
            new RegisterTask(this).execute(nick, password, email);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnLoginListener only prints the exception, which leaves
        // listener null.
        Activity activity = (Activity) context;
        try {
            listener = (OnLoginListener) activity;
        }
        catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its fields and running tasks across configuration changes, so the
        // tasks' weak references still reach a live fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frgm_login, container, false);

        nickInput = rootView.findViewById(R.id.nick);
        emailInput = rootView.findViewById(R.id.mail);
        passwordInput = rootView.findViewById(R.id.pass);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // In sign-in mode the confirmation field is hidden, so the editor action on the
                // password submits. In sign-up mode it returns false, leaving the default action
                // to move on to the confirmation field.
                if (!passwordConfirmInput.isShown()) {
                    attemptSubmit();
                    return true;
                }
                return false;
            }
        });
        passwordConfirmInput = rootView.findViewById(R.id.pass_confirm);
        passwordConfirmInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the send action submits from the confirmation field.
                if (id == EditorInfo.IME_ACTION_SEND) {
                    attemptSubmit();
                    return true;
                }
                return false;
            }
        });
        ((RadioGroup) rootView.findViewById(R.id.radioGroup1))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        setMode(checkedId);
                    }
                });

        loginForm = rootView.findViewById(R.id.login_form);
        loginStatus = rootView.findViewById(R.id.login_status);
        rootView.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSubmit();
            }
        });
        rootView.findViewById(R.id.pass_forgot).setOnClickListener(forgotListener);
        // Restores either the spinner or the last mode. When a task is running the mode is not
        // reapplied here.
        // This comes after the views and listeners above are set, so it acts on this layout.
        if (inProgress) {
            // A running task takes precedence: the spinner is restored and the saved mode is not
            // reapplied.
            showProgress(inProgress, this);
        }
        else if (mode != 0) {
            setMode(mode);
        }
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the view's activity, since the retained fragment outlives it.
        handler.setHost(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is set again on each resume because a retained fragment may now belong to a
        // recreated activity.
        handler.setHost(getActivity());
        handler.resume();
    }

    /**
     * Looks its views up from rootView on each call, so it acts on the current layout. It must not
     * run before onCreateView has set rootView.
     */
    private void setMode(int mode)
    {
        TextView nickComment = rootView.findViewById(R.id.nick_comment);
        EditText emailInput = rootView.findViewById(R.id.mail);
        EditText passwordInput = rootView.findViewById(R.id.pass);
        EditText passwordConfirmInput = rootView.findViewById(R.id.pass_confirm);
        TextView emailComment = rootView.findViewById(R.id.mail_comment);
        TextView signInButton = rootView.findViewById(R.id.btn_login);
        TextView passwordForget = rootView.findViewById(R.id.pass_forgot);
        TextView loginStatusMessage = rootView.findViewById(
                R.id.login_status_message);
        RadioGroup radioGroup = rootView.findViewById(R.id.radioGroup1);
        int progressMessage;

        // Any id other than the two radio buttons, including the string id from forgotListener,
        // selects the recovery form. Each case ends the switch, so the default branch placed in
        // the middle does not run into the sign-in case.
        switch (mode) {
            case R.id.radioRegistrar:
                getActivity().setTitle(R.string.action_sign_up);
                nickComment.setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.VISIBLE);
                // The email field is cleared on every mode change.
                emailInput.setText("");
                emailComment.setVisibility(View.VISIBLE);
                emailComment.setText(R.string.prompt_mail_message);
                passwordInput.setVisibility(View.VISIBLE);
                passwordConfirmInput.setVisibility(View.VISIBLE);
                signInButton.setText(R.string.action_sign_up);
                // In sign-up mode the link view shows privacy-policy text with clickable links,
                // and its click listener is removed so it no longer switches forms.
                passwordForget.setText(R.string.privacy_policy);
                passwordForget.setMovementMethod(LinkMovementMethod.getInstance());
                passwordForget.setTextColor(nickComment.getTextColors().getDefaultColor());
                passwordForget.setOnClickListener(null);
                progressMessage = R.string.progress_signing_up;
                radioGroup.setVisibility(View.VISIBLE);
                break;
            default:
                // Forgot password form.
                getActivity().setTitle(R.string.action_forgot_password);
                nickComment.setVisibility(View.INVISIBLE);
                emailInput.setVisibility(View.VISIBLE);
                emailInput.setText("");
                emailComment.setVisibility(View.VISIBLE);
                emailComment.setText(R.string.prompt_mail_message_forgotPass);
                passwordInput.setVisibility(View.GONE);
                passwordConfirmInput.setVisibility(View.GONE);
                signInButton.setText(R.string.action_forgot_password);
                passwordForget.setMovementMethod(null);
                passwordForget.setText(R.string.go_back);
                passwordForget.setVisibility(View.VISIBLE);
                passwordForget.setOnClickListener(forgotListener);
                progressMessage = R.string.progress_retrieving_key;
                radioGroup.setVisibility(View.GONE);
                break;
            case R.id.radioLogear:
                getActivity().setTitle(R.string.action_sign_in);
                nickComment.setVisibility(View.INVISIBLE);
                emailInput.setVisibility(View.GONE);
                emailInput.setText("");
                emailComment.setVisibility(View.GONE);
                passwordInput.setVisibility(View.VISIBLE);
                passwordConfirmInput.setVisibility(View.GONE);
                signInButton.setText(R.string.action_sign_in);
                passwordForget.setText(R.string.forgot_password);
                passwordForget.setMovementMethod(null);
                passwordForget.setTextColor(ContextCompat.getColor(getContext(), R.color.rojo));
                passwordForget.setOnClickListener(forgotListener);
                progressMessage = R.string.progress_signing_in;
                radioGroup.setVisibility(View.VISIBLE);
        }
        // Sets the text the spinner shows while this mode's task runs.
        loginStatusMessage.setText(progressMessage);
        // Stored after the layout changes so onCreateView can restore the same form.
        this.mode = mode;
    }

    /**
     * Runs registration off the main thread. doInBackground returns the HTTP status, or 0 if
     * anything throws. The result and cancel callbacks run on the main thread and drop the result
     * if the fragment is gone.
     */
    private static class RegisterTask extends AsyncTask<String, Void, Integer> {
        private final WeakReference<LoginFragment> fragmentRef;

        RegisterTask(LoginFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            int statusCode = 0;
            try {
                // Expects nick, password and email in that order.
                JsonElement postData = buildRequest(params[0], params[1],
                        params[2]);
                HttpRequester client = new HttpRequester();
                ImageEntry response = client.post("https://api.example/altauser",
                        postData.toString());
                statusCode = response.getStatusCode();
            }
            catch (Exception e) { }
            return statusCode;
        }

        @Override
        protected void onPostExecute(final Integer success) {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.loginTask = null;

            // On 201 or 202 the spinner stays up and a login starts with the nick and password
            // stored at submit time, alongside a success message.
            if (success == 201 || success == 202) {
                // Registration was successful; now log in.
                fragment.loginTask = new LoginTask(fragment);
                fragment.loginTask.execute(fragment.nick, fragment.password);
                fragment.handler.sendMessage(fragment.handler
                        .obtainMessage(success, R.string.DialogFrag_registracion_title,
                                R.string.DialogFrag_errores_mensaje_usuario_registrado));
            }
            else {
                showProgress(false, fragment);
                switch (success.intValue()) {
                    // A 412 is sent as code 200 with a first argument of 0 and the "user already
                    // exists" text.
                    case 412:
                        fragment.handler.sendMessage(fragment.handler.obtainMessage(200, 0,
                                R.string.DialogFrag_errores_mensaje_usuario_ya_existe));
                        break;
                    default:
                        // Any other status, including 0 from a failed request, is passed on as the
                        // message code alone.
                        fragment.handler.sendMessage(fragment.handler.obtainMessage(success));
                }
            }
        }

        @Override
        protected void onCancelled() {
            LoginFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.loginTask = null;
                showProgress(false, fragment);
            }
        }
    }

    /**
     * Logs in off the main thread. Besides the HTTP status it can return 2, meaning the account
     * was flagged and the local data was uploaded, or 0 when any step throws.
     */
    static class LoginTask extends AsyncTask<String, Void, Integer> {
        private final WeakReference<LoginFragment> fragmentRef;

        LoginTask(LoginFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                String nick = params[0];
                JsonElement postData = buildRequest(nick, params[1], null);
                HttpRequester client = new HttpRequester();
                ImageEntry response = client.post("https://api.example/login", postData.toString());
                int statusCode = response.getStatusCode();

                if (statusCode == 200) {
                    String json = response.getBody();
                    ConfigLoader sessionData = new ConfigLoader(json, nick);
                    // With a thumbnail address, the image is downloaded and saved as JPEG at
                    // quality 100 to the private file "profileimage", replacing any earlier one.
                    String url = sessionData.getThumbnail();
                    if (url != null) {
                        Bitmap bitmap = client.get(url).getImage();
                        if (bitmap != null) {
                            FileOutputStream out = MyApp.appContext.openFileOutput(
                                    "profileimage", Context.MODE_PRIVATE);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        }
                    }
                    // The flag decides the direction of sync. Flagged: local data is sent up and
                    // the reply to that post is not checked. Not flagged: the Firebase
                    // installation is deleted, every local entry is removed, and a new push token
                    // is registered.
                    if (sessionData.isFlagged()) {
                        // Upload the local data instead of resetting it.
                        statusCode = 2;
                        postData = buildSyncPayload();
                        client.post("https://api.example/setfiltros", postData.toString());
                    }
                    else {
                        try {
                            // A failure here is printed and ignored so the login still completes.
                            FirebaseInstallations.getInstance().delete();
                        }
                        catch (Exception e) { e.printStackTrace(); }

                        MyDataBase.getInstance().getDao().deleteAll();
                        FcmRegisterTask.registerFcmToken(sessionData);
                    }
                }
                // Statuses other than 200 come back unchanged for the main thread to report.
                return statusCode;
            }
            catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected void onPostExecute(final Integer success) {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.loginTask = null;
            showProgress(false, fragment);

            // A plain 200 sets RESULT_OK and closes the activity. Code 2 sets RESULT_OK but leaves
            // closing to the host through onLoggedIn, which fails if onAttach left listener null.
            switch (success.intValue()) {
                case 200:
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.getActivity().finish();
                    break;
                case 2:
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.listener.onLoggedIn();
                    break;
                default:
                    fragment.handler.sendMessage(fragment.handler.obtainMessage(success));
            }
        }

        @Override
        protected void onCancelled() {
            LoginFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.loginTask = null;
                showProgress(false, fragment);
            }
        }
    }

    /**
     * Requests a password reset with the nick and email from attemptSubmit. It returns the HTTP
     * status, or 0 when the request throws.
     */
    private static class ForgotPasswordTask extends AsyncTask<String, Void, Integer> {
        private final WeakReference<LoginFragment> fragmentRef;

        ForgotPasswordTask(LoginFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            int statusCode = 0;
            try {
                JsonElement json = buildRequest(params[0], null, params[1]);
                HttpRequester client = new HttpRequester();
                ImageEntry response = client.post("https://api.example/forgetpass", json.toString());
                statusCode = response.getStatusCode();
            }
            catch (Exception e) {
            }
            return statusCode;
        }

        @Override
        protected void onPostExecute(final Integer success) {
            LoginFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.forgotTask = null;
            showProgress(false, fragment);

            // On success the form returns to sign-in after the message is sent.
            if (success == 200) {
                fragment.handler.sendMessage(fragment.handler.obtainMessage(success,
                        R.string.action_forgot_password, R.string.DialogFrag_forgot_pass_msj));
                fragment.setMode(R.id.radioLogear);
            }
            else {
                fragment.handler.sendMessage(fragment.handler.obtainMessage(success));
            }
        }

        @Override
        protected void onCancelled() {
            LoginFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.forgotTask = null;
                showProgress(false, fragment);
            }
        }
    }

    /**
     * Keys are "nic" and "loc" every time, plus "pas" and "ema" only when given. For example,
     * recovery passes a null password, so no "pas" key is sent.
     */
    private static JsonObject buildRequest(String nick, String password, String email)
    {
        String locale = AppUtils.getLocale();
        JsonObject json = new JsonObject();
        json.addProperty("nic", nick);
        if (password != null) {
            json.addProperty("pas", password);
        }
        if (email != null) {
            json.addProperty("ema", email);
        }
        json.addProperty("loc", locale);
        return json;
    }

    // Collects the saved location, filters and stored entries to upload.
    private static JsonObject buildSyncPayload()
    {
        JsonObject json = new JsonObject();
        json.addProperty("nic", MyApp.getNickname());
        json.addProperty("tkp", MyApp.getToken());

        Context context = MyApp.appContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The coordinates are read back as the raw bits of a double. A missing key gives 0 bits,
        // which decodes to 0.0.
        json.addProperty("lat", Double.longBitsToDouble(
                prefs.getLong("lat", 0)));
        json.addProperty("lng", Double.longBitsToDouble(
                prefs.getLong("lng", 0)));

        JsonArray jsonFilters = new JsonArray();

        for (Categoria filterRow : MyDataBase.getInstance().getDao().getAllCategories()) {
            JsonObject jsonFilter = new JsonObject();
            jsonFilter.addProperty("cod", filterRow.getCod());

            jsonFilter.addProperty("rad", filterRow.getRad());
            // A "fel" property is added for any est other than 0 (not subscribed). fet is sent in
            // whole hours, so 5400000 ms is sent as 1.
            if (filterRow.getEst() != 0) {
                jsonFilter.addProperty("fel", "fel");
            }
            jsonFilter.addProperty("fet", TimeUnit.MILLISECONDS
                    .toHours(filterRow.getExt()));
            jsonFilters.add(jsonFilter);
        }
        json.add("fil", jsonFilters);
        // A new array is created before each reuse of the variable, because json.add keeps the
        // array it was given. Refilling the same array would change "fil" as well.
        jsonFilters = new JsonArray();

        for (GroupEntity entry : MyDataBase.getInstance().getDao().getGroups()) {
            jsonFilters.add(new JsonPrimitive(entry.getKid()));
        }
        json.add("adm", jsonFilters);
        jsonFilters = new JsonArray();

        for (GroupEntity entry : MyDataBase.getInstance().getDao().getReachEntries()) {
            jsonFilters.add(new JsonPrimitive(entry.getKid()));
        }
        json.add("rch", jsonFilters);
        return json;
    }

    /**
     * Implemented by the host activity; called after a flagged login whose local data was
     * uploaded.
     */
    public interface OnLoginListener {
        void onLoggedIn();
    }
}
