/*
 * Lets a signed-in vendor edit their profile fields, thumbnail, location and linked social
 * accounts, and delete the account. onCreateView fills each field from the default
 * SharedPreferences and wires its listeners. A confirmed edit becomes an UpdateRequest holding an
 * action byte plus a value, bitmap or coordinates. UpdateTask posts it off the main thread, writes
 * the new value locally on HTTP 200, and then updates the matching view in onPostExecute. Pickers,
 * dialogs, the crop activity and the login SDK all report back through onActivityResult, whose
 * request code picks the next step. Status and error messages go through the shared
 * messageHandler, which is attached to the host activity in onResume and detached in onDestroy;
 * the loading overlay is driven by setLoading from both the fragment and its tasks.
 */
package com.bratafen.oydapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile screen for a vendor. Every edit is sent to the server through an UpdateTask, and the
 * stored preferences are changed only after the server answers HTTP 200. Results from pickers and
 * dialogs come back through onActivityResult, keyed by request code.
 */
public class VendorProfileFragment extends Fragment implements ConfirmDialogFragment.ResultListener {

    /**
     * Action codes stored in UpdateRequest. doInBackground maps each to an endpoint and a JSON
     * field, and onPostExecute maps each to the view it refreshes. LOCATION also serves as the
     * request code for the location screen, and FACEBOOK and INSTAGRAM are what request codes 8
     * and 9 turn into in onActivityResult. Both switches compare on these values, so they must
     * stay distinct.
     */
    private static final byte THUMBNAIL   = 1;
    private static final byte THUMB_DEL   = 2;
    private static final byte PASSWORD    = 3;
    private static final byte VENDOR_NAME = 4;
    private static final byte LOCATION    = 5;
    private static final byte LOC_DEL     = 6;
    private static final byte EMAIL       = 7;
    private static final byte TELEPHONE   = 8;
    private static final byte NICK        = 9;
    private static final byte WHATSAPP    = 10;
    private static final byte FACEBOOK    = 11;
    private static final byte INSTAGRAM   = 12;

    /**
     * Used by the CROP_REQUEST_CODE branch in onActivityResult, which reads the cropped bitmap.
     */
    private static final int CROP_REQUEST_CODE = 3;

    /**
     * Starts false. It becomes true once an uploaded thumbnail is shown and false again after
     * THUMB_DEL succeeds. It is handed to the photo picker dialog each time the image is tapped.
     */
    boolean thumbnailChanged;

    private View     rootView;
    private TextView statusMessageView;

    private final LoginManager loginManager = LoginManager.getInstance();
    /**
     * onActivityResult passes every result here first; registered with loginCallback in onCreate,
     * this routes a login result to ProfileLoginCallback.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private final FacebookCallback<LoginResult> loginCallback =
            new ProfileLoginCallback(this);

    private EditText newPassInput, confirmPassInput, nickInput, vendorNameInput, emailInput, igInput;

    private TextView locationView, telView, whatsappView, fbView;

    private ImageView changePassButton, nickButton, vendorButton, emailButton, fbRemoveButton, igButton;

    /**
     * Holds the task started by runUpdate or by the crop and delete-thumbnail branches of
     * onActivityResult; startUpdate does not store its task here. onPostExecute and onCancelled
     * reset it to null.
     */
    private UpdateTask updateTask = null;
    private DeleteUserTask deleteTask = null;

    private View loginStatusView;
    /**
     * Mirrors whether the loading overlay should show. Because the instance is retained, the flag
     * outlives a view rebuild, and onCreateView reapplies it so that an update still running keeps
     * the overlay up.
     */
    private boolean loading;

    private ImageButton removeLocationButton;

    /**
     * File URI created when the image is tapped; a result with request code 2 crops this file. It
     * is saved and restored across recreation under the key "bfp".
     */
    private Uri photoUri;

    /**
     * Receives status messages from the tasks and the Graph callback: what is an HTTP status, and
     * on success arg1 and arg2 carry string resource ids or 0.
     */
    private final ErrorMessageHandler messageHandler = new ErrorMessageHandler();
    /**
     * Set in onCreateView so that anonymous listeners and the Graph callback can name this
     * fragment as a dialog's target.
     */
    private VendorProfileFragment self;

    /**
     * Static so that UpdateTask can call it with the host activity after a nickname change. It
     * turns on the up arrow and shows the current nickname as subtitle; with no nickname, the
     * subtitle is left as it is.
     */
    private static void setupActionBar(Activity activity) {
        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        String nick = MyApp.getNickname();
        if( nick != null )
            actionBar.setSubtitle(nick);
    }

    /**
     * Shows the updating text and overlay, then runs the request on the shared thread pool. Unlike
     * startUpdate, it takes a request that is already filled in, as the location branches need for
     * their coordinates, and it keeps the task in updateTask.
     */
    private void runUpdate(UpdateRequest request) {
        statusMessageView.setText(R.string.progress_updating);
        setLoading(true, this);
        updateTask = new UpdateTask(this);
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * A true result from LoginFragment.validateEmail is treated as invalid input: focus goes back
     * to the field and nothing is sent. validateNick and validatePassword below follow the same
     * convention.
     */
    private void validateEmail() {
        String email = emailInput.getText().toString();
        if( LoginFragment.validateEmail(emailInput, email, getContext()) )
            emailInput.requestFocus();
        else startUpdate( EMAIL, email );
    }

    private void validateNick() {
        String nick = nickInput.getText().toString();
        if( LoginFragment.validateNick( nickInput, nick, getContext() ) )
            nickInput.requestFocus();
        else startUpdate( NICK, nick );
    }

    private void validatePassword() {
        // Errors left on both fields from earlier are cleared first, so only the result of this
        // check stays visible.
        newPassInput.setError(null);
        confirmPassInput.setError(null);
        String password = newPassInput.getText().toString();
        if( LoginFragment.validatePassword(newPassInput, confirmPassInput, password, getContext()) )
            newPassInput.requestFocus();
        else startUpdate( PASSWORD, password );
    }

    private void validateSocial( String account, byte network ){

        if( TextUtils.isEmpty(account) ){
            startUpdate( network, "" );
            return;
        }

        // Lowercasing comes before the checks, so "HTTP" or the network name in any case still
        // counts as a profile URL, and the saved name is always lowercase.
        account = account.toLowerCase();

        String network_text = network == FACEBOOK ? "facebook" : "instagram";
        if( !(account.contains("http") && account.contains(network_text)) ){
            if( account.contains("/") ){
                Toast.makeText(getContext(), R.string.bad_user, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {

            // A profile URL was given: keep only its last path segment
            if( account.endsWith("/") )
                account = account.substring(0, account.length()-1);

            // After the trailing slash is removed, the text after the last slash is the account
            // name. A text holding "http" and the network name but no slash, such as
            // "httpinstagram", has no segment and is rejected.
            int slash_index = account.lastIndexOf( "/" );
            if( slash_index == -1 ){
                Toast.makeText(getContext(), R.string.bad_user, Toast.LENGTH_SHORT).show();
                return;
            } else
                account = account.substring( slash_index+1 );
        }

        // The dialog is named by the lowercase network text, and its confirmed name comes back as
        // the "bdl_rs" extra for code 9.
        SocialUserDialog dialog = SocialUserDialog.newInstance( account, network_text );
        // Request code 8 or 9 brings the confirmed name back through onActivityResult, as FACEBOOK or INSTAGRAM.
        dialog.setTargetFragment(self, network == FACEBOOK ? 8 : 9);
        dialog.show(getParentFragmentManager(), "dialog");
    }

    private void validateVendorName() {
        String vendorName = vendorNameInput.getText().toString();
        // Names of up to 20 characters are accepted. With 21 or more, the field shows the nickname
        // error text with 20 filled in, and focus stays on it.
        if( vendorName.length() > 20 ) {
            vendorNameInput.setError( getString(R.string.error_invalid_nick, Byte.toString((byte) 20)));
            vendorNameInput.requestFocus();
        } else {
            startUpdate( VENDOR_NAME, vendorName );
        }
    }

    /**
     * Called after a server reply that carries neither "tkp" nor "thu". Putting null under "thu"
     * removes that key once the caller applies the editor; the cached image file is deleted at
     * once. The caller owns the editor and must apply it.
     */
    static void clearStoredUser(SharedPreferences.Editor editor) {
        editor.putString("thu", null);
        MyApp.appContext.deleteFile("profileimage");
    }

    /**
     * Prints both coordinates with at most two decimals, using the default locale's separator. For
     * example, -34.6037 and -58.3816 become "-34.6" and "-58.38".
     */
    private void showLocation( double latitude, double longitude ){

        // (0, 0) is the "no location" marker everywhere in this class: on load, on delete and in
        // onActivityResult. A real point at exactly 0,0 cannot be shown.
        if( latitude == 0 && longitude == 0 ){
            locationView.setText("");
            return;
        }

        DecimalFormat format = new DecimalFormat("#.##");
        String slat = format.format( latitude );
        String slng = format.format( longitude );

        locationView.setText( getString(R.string.categoria_mi_ubic_summary, slat, slng) );

    }

    /**
     * Lists the Facebook pages of the account. With no pages, a message is shown. With exactly one
     * page, it is saved at once. With several, the user picks one, and the choice returns through
     * onActivityResult with request code 8 under the "fbopc" extra. A malformed reply is only logged.
     */
    final void fetchPages( String facebookAccountId ){

        // Asks the Graph API, with the current access token, for the pages under this account. The
        // callback reads the reply's "data" array, which holds one object per page with "id" and
        // "name".
        GraphRequest accountsRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + facebookAccountId + "/accounts",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject pagesJson = response.getJSONObject();
                        try {
                            JSONArray data = pagesJson.getJSONArray("data");
                            // An empty list is reported through messageHandler with what 200 and
                            // the no-pages text in arg2; nothing is saved.
                            if( data.length() == 0 )
                                messageHandler.sendMessage( messageHandler.obtainMessage(HttpsURLConnection.HTTP_OK, 0, R.string.fb_sin_pag) );
                            else if( data.length() == 1 ){
                                // A single page needs no choice: FacebookAccount joins its name
                                // and id, and the result is sent straight away as the FACEBOOK
                                // value.
                                JSONObject facebookPageData = data.getJSONObject( 0 );
                                String facebookPageNickname    = facebookPageData.getString( "id" );
                                String facebookPageDisplayName = facebookPageData.getString( "name" );
                                FacebookAccount facebookPageAccount = new FacebookAccount( facebookPageDisplayName, facebookPageNickname );
                                startUpdate( FACEBOOK, facebookPageAccount.join() );
                            } else {

                                // Each entry is what join returns for a page, the same form the
                                // single-page case sends, so whichever one the user picks can be
                                // stored as it is.
                                CharSequence [] pageNames = new CharSequence [ data.length() ];

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject facebookPageData = data.getJSONObject( i );
                                    String facebookPageNickname    = facebookPageData.getString( "id" );
                                    String facebookPageDisplayName = facebookPageData.getString( "name" );
                                    FacebookAccount facebookPageAccount = new FacebookAccount( facebookPageDisplayName, facebookPageNickname );
                                    pageNames[ i ] = facebookPageAccount.join();
                                }

                                FeedbackChoiceDialog dialog = FeedbackChoiceDialog.newInstance(pageNames);
                                dialog.setTargetFragment(self, 8);
                                dialog.show(getParentFragmentManager(), "dialog");
                            }
                        } catch( JSONException e ){
                            // A missing "data" array or field is only printed. No message is
                            // shown, and the overlay is not touched because none was raised.
                            e.printStackTrace();
                        }
                    }
                }
        );
        accountsRequest.executeAsync();
    }

    /**
     * Runs a single-value update: it builds the UpdateRequest from the action and text and starts
     * it on the thread pool. The task is not stored in updateTask.
     */
    private void startUpdate( byte action, String data ){
        statusMessageView.setText(R.string.progress_updating);
        setLoading(true, this);
        UpdateTask task = new UpdateTask( this );
        UpdateRequest request = new UpdateRequest();
        request.setAction( action );
        request.setValue( data );
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Launches the system crop action on the chosen image. It asks for a 1:1 square of 200 by 200
     * pixels, returned inline as a bitmap under "data", and the result comes back with
     * CROP_REQUEST_CODE. When no app handles the action, a toast is shown and the photo is
     * dropped.
     */
    private void cropImage(Uri photoUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(photoUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, CROP_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            String errorMessage = getString(R.string.crop_error);
            Toast toast = Toast.makeText(MyApp.appContext, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The login SDK sees every result first, so a login result reaches loginCallback; the
        // branches below then test for their own codes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Shadows the field. Only codes 1 and 2 set it, and only they fall through to cropImage at
        // the end; every other branch returns.
        Uri photoUri;
        // Code 1 carries the picked image's URI in the result intent; code 2 reuses the file URI
        // stored when the image was tapped.
        if( requestCode == 1 && resultCode == Activity.RESULT_OK && data != null )
            photoUri = data.getData();
        else if( requestCode == 2 && resultCode == Activity.RESULT_OK )
            photoUri = this.photoUri;
        else if( requestCode == CROP_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
            // The crop result's bitmap is rescaled to exactly 200 by 200, whatever size the crop
            // app returned, then uploaded as a THUMBNAIL request. The same bitmap is what
            // onPostExecute shows on success.
            Bitmap theImage = data.getExtras().getParcelable("data");
            Bitmap scaledImage = Bitmap.createScaledBitmap(theImage, 200, 200, false);
            setLoading(true, this);
            updateTask = new UpdateTask( this );
            UpdateRequest request = new UpdateRequest();
            request.setAction(THUMBNAIL);
            request.setBitmap( scaledImage );
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            return;
        } else if( requestCode == 4 ){

            setLoading(true, this);
            UpdateRequest request = new UpdateRequest();
            request.setAction( THUMB_DEL );
            updateTask = new UpdateTask( this );
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            return;
        } else if( requestCode == LOCATION && data != null ){

            // Coordinates missing from the intent default to 0, and (0, 0) means no place was
            // chosen, so nothing is sent.
            double latitude = data.getDoubleExtra("lat", 0);
            double longitude = data.getDoubleExtra("lng", 0);
            if( latitude == 0 && longitude == 0 )
                return;

            UpdateRequest request = new UpdateRequest();
            request.setAction( LOCATION );
            request.latitude = latitude;
            request.longitude = longitude;
            runUpdate( request );
            return;
        } else if( requestCode == 6 && data != null ) {
            // Codes 6 and 7 come from the phone dialogs opened on the phone and WhatsApp views,
            // and they carry the number under "phone". Codes 8 and 9 carry the chosen page and the
            // confirmed account name.
            startUpdate( TELEPHONE, data.getExtras().getString("phone") );
            return;
        } else if( requestCode == 7 && data != null ) {
            startUpdate( WHATSAPP, data.getExtras().getString("phone") );
            return;
        } else if( requestCode == 8 && data != null ) {
            startUpdate( FACEBOOK, data.getExtras().getString("fbopc") );
            return;
        } else if( requestCode == 9 && data != null ) {
            startUpdate( INSTAGRAM, data.getExtras().getString("bdl_rs") );
            return;
        } else
            return;

        // Reached only for codes 1 and 2 with RESULT_OK.
        cropImage( photoUri );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the tasks' weak references, the
        // loading flag and photoUri stay valid while only the view is rebuilt.
        setRetainInstance(true);
        // onCreate runs once for a retained fragment, so the login callback is registered only
        // once even when the view is rebuilt.
        loginManager.registerCallback(this.callbackManager, this.loginCallback);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigned here, before any listener below can run.
        self = this;

        rootView = inflater.inflate(R.layout.frgm_thum_pass, container, false);

        // Restores the camera target file kept in onSaveInstanceState, so a code 2 result after recreation still
        // knows which file to crop.
        if( savedInstanceState != null )
            photoUri = savedInstanceState.getParcelable("bfp");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( getActivity() );

        locationView = rootView.findViewById(R.id.lbl_vendor_ubic);
        // Opens the location screen with request code LOCATION; onActivityResult reads its result
        // from the "lat" and "lng" extras.
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMiUbic.class);
                startActivityForResult(intent, LOCATION);
                getActivity().overridePendingTransition(R.anim.avanzando_in, R.anim.avanzando_out);
            }
        });
        // Coordinates are stored as the raw bits of each double in long preferences, written by
        // doInBackground. An absent key gives bits 0, which is 0.0, so no stored location reads as
        // (0, 0).
        double latitude = Double.longBitsToDouble( pref.getLong("las", 0) );
        double longitude = Double.longBitsToDouble( pref.getLong("lns", 0) );
        showLocation( latitude, longitude );

        changePassButton = rootView.findViewById(R.id.chang_pass_button);
        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePassword();
            }
        });

        newPassInput = rootView.findViewById(R.id.pass_nva);
        newPassInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The change button shows only while the new password field has text; the
                // confirmation field is not checked here.
                changePassButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        confirmPassInput = rootView.findViewById(R.id.pass_confirm);
        confirmPassInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Accepts the custom action id equal to the view id, IME_NULL (sent by an Enter
                // key press) or the send action. Any other action returns false and is left to the
                // system.
                if(id == R.id.pass_confirm || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_SEND) {
                    validatePassword();
                    return true;
                }
                return false;
            }
        });

        nickButton = rootView.findViewById(R.id.nick_button);
        nickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateNick();
            }
        });

        nickInput = rootView.findViewById(R.id.vendor_nick);
        // Filled from MyApp rather than from preferences. After a nickname update succeeds,
        // doInBackground stores it in MyApp, so the same text then counts as unchanged.
        nickInput.setText(MyApp.getNickname());
        nickInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == R.id.vendor_nick || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_SEND) {
                    validateNick();
                    return true;
                }
                return false;
            }
        });
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                String nick = MyApp.getNickname();
                // The button appears only when the text differs from the current nickname, so an
                // unchanged or reverted nickname is not offered for sending.
                boolean same = nick.equals(editable.toString());
                nickButton.setVisibility(same ? View.INVISIBLE : View.VISIBLE);
            }
        });

        vendorButton = rootView.findViewById(R.id.vendor_button);
        vendorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateVendorName();
            }
        });

        vendorNameInput = rootView.findViewById(R.id.vendor_name);
        vendorNameInput.setText( pref.getString("vnd", "") );
        vendorNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == R.id.vendor_name || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_SEND) {
                    validateVendorName();
                    return true;
                }
                return false;
            }
        });
        vendorNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares with the stored value on each change, so the button hides whenever the
                // text matches what the server last accepted; onPostExecute also hides it after
                // success.
                boolean same = pref.getString("vnd","").equals(editable.toString());
                vendorButton.setVisibility(same ? View.INVISIBLE : View.VISIBLE);
            }
        });

        emailButton = rootView.findViewById(R.id.email_button);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateEmail();
            }
        });
        emailInput  = rootView.findViewById(R.id.vendor_email);
        emailInput.setText( pref.getString("ema", "") );
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == R.id.vendor_email || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_SEND) {
                    validateEmail();
                    return true;
                }
                return false;
            }
        });
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean same = pref.getString("ema","").equals(editable.toString());
                emailButton.setVisibility(same ? View.INVISIBLE : View.VISIBLE);
            }
        });

        telView = rootView.findViewById(R.id.vendor_tel);
        telView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number from this dialog returns with request code 6; the WhatsApp view below
                // uses newInstance(true) and code 7.
                PhoneDialogFragment dialog = PhoneDialogFragment.newInstance( false );
                dialog.setTargetFragment(self, 6);
                dialog.show(getParentFragmentManager(), "dialog");
            }
        });
        // The stored number is shown formatted. With none stored, the view keeps its layout text.
        String tel = pref.getString("tel","");
        if( !TextUtils.isEmpty(tel) )
            telView.setText( PhoneNumber.formatFull(tel) );

        whatsappView = rootView.findViewById(R.id.vendor_wtsp);
        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialogFragment dialog = PhoneDialogFragment.newInstance( true );
                dialog.setTargetFragment(self, 7);
                dialog.show(getParentFragmentManager(), "dialog");
            }
        });
        String wtsp = pref.getString("wtp", "");
        if( !TextUtils.isEmpty(wtsp) )
            whatsappView.setText( PhoneNumber.formatFull(wtsp) );

        // FacebookAccount parses the "fac" value. The remove button is shown only when that gives
        // a display name, so an empty or absent value leaves the button in its layout state.
        String fb = pref.getString( "fac", "" );
        FacebookAccount facebookAccount = new FacebookAccount( fb );
        fbView = rootView.findViewById(R.id.vendor_fb);
        fbRemoveButton = rootView.findViewById(R.id.fb_button_elim);
        String displayName = facebookAccount.getDisplayName();
        if( !TextUtils.isEmpty(displayName) ){
            fbView.setText( displayName );
            fbRemoveButton.setVisibility(View.VISIBLE);
        }

        fbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a login that asks for permission to list pages. The outcome flows through
                // onActivityResult and callbackManager to ProfileLoginCallback, which calls
                // fetchPages.
                loginManager.logInWithReadPermissions( VendorProfileFragment.this, Collections.singletonList("pages_show_list") );
            }
        });

        fbRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty FACEBOOK value unlinks the page. On success it is stored as "", and
                // onPostExecute clears the name and hides this button.
                startUpdate( FACEBOOK, "" );
            }
        });

        igButton = rootView.findViewById(R.id.ig_button);
        igButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the keyboard action send the raw text through
                // validateSocial, which may open a confirmation dialog instead of updating right
                // away.
                String instagram_user = igInput.getText().toString();
                validateSocial( instagram_user, INSTAGRAM );
            }
        });
        igInput = rootView.findViewById(R.id.vendor_ig);
        igInput.setText( pref.getString("igr", "") );
        igInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == R.id.vendor_name || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_SEND) {
                    String instagram_user = igInput.getText().toString();
                    validateSocial( instagram_user, INSTAGRAM );
                    return true;
                }
                return false;
            }
        });
        igInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean same = pref.getString("igr","").equals(editable.toString());
                igButton.setVisibility(same ? View.INVISIBLE : View.VISIBLE);
            }
        });

        loginStatusView = rootView.findViewById(R.id.login_status);
        // Raised above the form so the overlay covers the fields while shown. setLoading then
        // restores the state kept in loading, for example after a rotation during an update.
        loginStatusView.bringToFront();
        setLoading(loading, this);

        statusMessageView = rootView.findViewById(R.id.login_status_message);

        // The thumbnail is read from the app-private file written when an upload succeeds.
        // ImageLoadTask loads it off the main thread, limited to the profile image dimension.
        Uri profileImage = Uri.fromFile(getActivity().getFileStreamPath("profileimage"));

        int profileImageMaxDimension =
                getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.profile_image_dimension);
        ImageView imageView = rootView.findViewById(R.id.imagethumbnail);
        new ImageLoadTask(this, imageView, profileImage, profileImageMaxDimension)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The file is created before the picker opens, so a camera result with code 2
                    // has a target; its URI is kept in photoUri. If this fails, the error is only
                    // printed and no picker appears.
                    File photoFile = AppUtils.createImageFile();
                    photoUri = Uri.fromFile( photoFile );
                    PhotoPickerDialog pickerDialog = PhotoPickerDialog.newInstance( photoFile, thumbnailChanged );
                    // Target code 4; onActivityResult treats any result with that code as a
                    // thumbnail delete.
                    pickerDialog.setTargetFragment(VendorProfileFragment.this, 4);
                    pickerDialog.show(getActivity().getSupportFragmentManager(), "dialog");
                } catch( Exception e ){
                    e.printStackTrace();
                }

            }
        });

        rootView.findViewById(R.id.delete_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; onResult starts DeleteUserTask only on a positive
                // answer.
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance( 0,
                        getString(R.string.action_user_delete),
                        getString(R.string.DialogFrag_delete_user_mensaje));
                dialog.setTargetFragment(VendorProfileFragment.this, 0);
                dialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });

        removeLocationButton = rootView.findViewById(R.id.elim_ubic);
        // Shown only when a stored location exists, that is, when it is not (0, 0); otherwise the
        // button keeps its layout visibility.
        if( longitude != 0 || latitude != 0 )
            removeLocationButton.setVisibility(View.VISIBLE);

        removeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting sends (0, 0) as "las" and "lns". On success that value is stored and
                // shown as no location.
                UpdateRequest request = new UpdateRequest();
                request.setAction( LOC_DEL );
                request.latitude = 0;
                request.longitude = 0;
                runUpdate( request );
            }
        });

        // Keeps the soft keyboard closed when the screen appears, even though it holds several
        // text fields.
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        return rootView;
    }

    /**
     * Static, with only a weak reference to the fragment, so a request in flight does not keep a
     * destroyed fragment alive; each callback checks the reference and skips UI work when the
     * fragment is gone. One instance runs one UpdateRequest and returns that same object to
     * onPostExecute, now carrying the HTTP status.
     */
    private static class UpdateTask extends AsyncTask<UpdateRequest, Void, UpdateRequest> {

        /**
         * If "thu" in the reply equals this text, doInBackground turns a 200 into HTTP 500, so the
         * UI reports an error and no image file is written.
         */
        final String errorTag = "error";

        private final WeakReference<VendorProfileFragment> activityRef;

        UpdateTask( VendorProfileFragment activity ){
            this.activityRef = new WeakReference<VendorProfileFragment>( activity );
        }

        private String buildLocationParams( double latitude, double longitude ){
            return buildParams(null, null, latitude, longitude);
        }

        private String buildFieldParams( String fieldName, String fieldValue ){
            return buildParams(fieldName, fieldValue, 0, 0 );
        }

        /**
         * Every body carries the current nickname and token under "nic" and "tkp". A non-null
         * fieldValue adds one field, and a null one adds the coordinates instead. Example:
         * buildFieldParams("vnd", "Shop") gives {"nic":…,"tkp":…,"vnd":"Shop"}, while
         * buildLocationParams(1.5, 2.0) gives "las":1.5 and "lns":2.0 in place of the field.
         */
        private String buildParams( String fieldName, String fieldValue, double latitude, double longitude ){

            String nickname = MyApp.getNickname();
            String token = MyApp.getToken();

            JsonObject params = new JsonObject();
            params.addProperty("nic", nickname);
            params.addProperty("tkp", token);

            // The test is on the value, not on the name, so a field with a null value is sent as
            // coordinates (0, 0).
            if( fieldValue != null )
                params.addProperty(fieldName, fieldValue);
            else {
                params.addProperty("las", latitude);
                params.addProperty("lns", longitude);
            }

            return params.toString();
        }

        /**
         * Reads the JSON body of a THUMBNAIL, THUMB_DEL or PASSWORD reply. A "tkp" replaces the
         * token in MyApp, and a "thu" is stored and returned; with neither, the stored thumbnail
         * key and image file are cleared. Returns null when "thu" is absent. If the body is not a
         * JSON object, the cast throws, and doInBackground turns that into status 0.
         */
        private String saveProfileResponse(String response){

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( MyApp.appContext );
            SharedPreferences.Editor editor = pref.edit();

            JsonParser parser = new JsonParser();
            JsonObject responseObject = (JsonObject) parser.parse( response );

            JsonElement tokenElement = responseObject.get( "tkp" );
            if( tokenElement != null )
                MyApp.setToken( tokenElement.getAsString() );

            String thumbnailURL = null;
            JsonElement thumbnailElement = responseObject.get( "thu" );
            if( thumbnailElement != null ) {
                thumbnailURL = thumbnailElement.getAsString();
                editor.putString("thu", thumbnailURL);
            }

            if( tokenElement == null && thumbnailElement == null )
                VendorProfileFragment.clearStoredUser( editor );

            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply();

            return thumbnailURL;
        }

        @Override
        protected UpdateRequest doInBackground(UpdateRequest... params) {

            // Only the first argument is used. The request is also the result, so its fields carry
            // the status back to onPostExecute.
            UpdateRequest request = params[0];

            String serverUrl = null;
            byte action = request.getAction();
            String parameters = null;
            Bitmap bitmap = request.getBitmap();

            String thumbnailExt = null;
            ByteArrayOutputStream stream = null;
            byte[] imageBytes = null;

            try {

                // Only a THUMBNAIL request has a bitmap. It is compressed to JPEG at quality 80.
                // The stream stays open until the end because a successful reply also writes these
                // same bytes to the profile image file.
                if( bitmap != null ) {
                    stream = new ByteArrayOutputStream();
                    bitmap.compress( Bitmap.CompressFormat.JPEG, 80, stream );
                    imageBytes = stream.toByteArray();
                    thumbnailExt = "jpg";
                }

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( MyApp.appContext );
                // Picks the endpoint and JSON body for each action. THUMBNAIL sends "jpg":"jpg" as
                // its field along with the image bytes. THUMB_DEL sends (0, 0) coordinates with no
                // image. LOCATION and LOC_DEL share one body shape.
                switch( action ) {
                    case THUMBNAIL:
                        int stcnch = pref.getInt( "stc", 1 );
                        double ranDob = Math.random();
                        parameters = buildFieldParams( "jpg", thumbnailExt );
                        serverUrl = MyApp.appContext.getString(R.string.UPDATE_THUMBNAIL_SERVER_URL);
                        break;
                    case THUMB_DEL:
                        serverUrl = "https://server.example/actualizarthumbnail";
                        parameters = buildLocationParams( 0, 0 );
                        break;
                    case VENDOR_NAME:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("vnd", request.getValue());
                        break;
                    case WHATSAPP:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("wtp", request.getValue());
                        break;
                    case FACEBOOK:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("fac", request.getValue());
                        break;
                    case INSTAGRAM:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("igr", request.getValue());
                        break;
                    case TELEPHONE:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("tel", request.getValue());
                        break;
                    case NICK:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("nni", request.getValue());
                        break;
                    case EMAIL:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildFieldParams("ema", request.getValue());
                        break;
                    case PASSWORD:
                        serverUrl = "https://server.example/actualizarpassword";
                        parameters = buildFieldParams("npa", request.getValue());
                        break;
                    case LOCATION:
                    case LOC_DEL:
                        serverUrl = "https://server.example/actualizarvendor";
                        parameters = buildLocationParams( request.latitude, request.longitude );
                        break;
                }

                HttpRequester httpRequester = new HttpRequester();
                // Posts the JSON and, for a thumbnail, the image bytes; imageBytes is null for
                // every other action.
                ImageEntry http_response = httpRequester.postBytes(serverUrl, parameters, imageBytes);

                int statusCode = http_response.getStatusCode();
                // The status is recorded before any local saving, so an exception during saving
                // later replaces it with 0.
                request.setStatus( statusCode );
                // Plain field updates write their own preference key, NICK goes through MyApp, and
                // locations store the coordinate bits that onCreateView reads back.
                if( statusCode == HttpsURLConnection.HTTP_OK ) {
                    switch (action) {
                        case TELEPHONE:
                            pref.edit().putString("tel", request.getValue()).apply();
                            break;
                        case FACEBOOK:
                            pref.edit().putString("fac", request.getValue()).apply();
                            break;
                        case INSTAGRAM:
                            pref.edit().putString("igr", request.getValue()).apply();
                            break;
                        case WHATSAPP:
                            pref.edit().putString("wtp", request.getValue()).apply();
                            break;
                        case EMAIL:
                            pref.edit().putString("ema", request.getValue()).apply();
                            break;
                        case VENDOR_NAME:
                            pref.edit().putString("vnd", request.getValue()).apply();
                            break;
                        case NICK:
                            MyApp.setNickname( request.getValue() );
                            break;
                        case LOCATION:
                        case LOC_DEL:
                            pref.edit().putLong( "las", Double.doubleToLongBits(request.latitude) ).putLong( "lns", Double.doubleToLongBits(request.longitude) ).apply();
                            break;
                        default:
                            // The default covers THUMBNAIL, THUMB_DEL and PASSWORD. If the reply
                            // returns a "thu" other than the error text, the JPEG is saved as
                            // "profileimage" for ImageLoadTask to load next time. With no "thu",
                            // the bitmap is cleared so that onPostExecute does not show it.
                            String responseLogo = saveProfileResponse( http_response.getBody() );
                            if( responseLogo != null ) {
                                if( responseLogo.equals(errorTag) )
                                    request.setStatus(HttpsURLConnection.HTTP_INTERNAL_ERROR);
                                else {
                                    FileOutputStream fileOutputStream = MyApp.appContext.openFileOutput("profileimage", Context.MODE_PRIVATE);
                                    stream.writeTo(fileOutputStream);
                                    fileOutputStream.close();
                                }
                            } else
                                request.setBitmap( null );
                            break;
                    }
                }

                if( stream != null )
                    stream.close();

            } catch( Exception e ){
                request.setStatus( 0 );
            }
            return request;
        }

        @Override
        protected void onPostExecute(final UpdateRequest request) {
            // Returns early if the fragment is gone; the change already made on the server and in
            // preferences is kept.
            VendorProfileFragment activity = activityRef.get();
            if( activity == null )
                return;

            activity.updateTask = null;

            setLoading(false, activity);

            int status = request.getStatus();
            // A NICK update has its own messages. On success, the action bar subtitle is refreshed
            // from the nickname that doInBackground stored in MyApp.
            if( request.getAction() == NICK ) {
                int message;
                // 412 means the chosen nickname is already taken and 200 that it was accepted; any
                // other status is reported like the other updates' errors.
                if (status == HttpsURLConnection.HTTP_PRECON_FAILED) {
                    setLoading(false, activity);
                    message = R.string.DialogFrag_errores_mensaje_usuario_ya_existe;
                } else if (status != HttpsURLConnection.HTTP_OK) {
                    activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(status));
                    return;
                } else {
                    VendorProfileFragment.setupActionBar(activity.getActivity());
                    activity.nickButton.setVisibility(View.INVISIBLE);
                    message = R.string.prompt_new_nick;
                }
                activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(HttpsURLConnection.HTTP_OK, 0, message));
            } else {

                if( status == HttpsURLConnection.HTTP_OK ) {

                    // A bitmap left on the request means a thumbnail upload whose reply had a
                    // usable "thu"; it is shown at once. Each other branch updates only the view
                    // for its own action. A thumbnail reply without "thu" matches no branch and
                    // only gets the toast below.
                    Bitmap bitmap = request.getBitmap();

                    if( bitmap != null ) {
                        ImageView dstView = activity.rootView.findViewById(R.id.imagethumbnail);
                        IconLoader.display(bitmap, dstView, activity.getContext());
                        activity.thumbnailChanged = true;
                    } else if( request.getAction() == THUMB_DEL ){
                        ImageView dstView = activity.rootView.findViewById(R.id.imagethumbnail);
                        dstView.setImageResource( R.drawable.ic_thumbnail );
                        activity.thumbnailChanged = false;
                    } else if( request.getAction() == LOCATION || request.getAction() == LOC_DEL ){
                        activity.showLocation( request.latitude, request.longitude );
                        // (0, 0) is the no-location marker that LOC_DEL sends, so the remove
                        // button hides.
                        if( request.latitude == 0 && request.longitude == 0 )
                            activity.removeLocationButton.setVisibility( View.INVISIBLE );
                        else
                            activity.removeLocationButton.setVisibility( View.VISIBLE );
                    } else if( request.getAction() == TELEPHONE ) {
                        String tel = request.getValue();
                        activity.telView.setText( PhoneNumber.formatFull(tel) );
                    } else if( request.getAction() == WHATSAPP ) {
                        String wtsp = request.getValue();
                        activity.whatsappView.setText( PhoneNumber.formatFull(wtsp) );
                    } else if( request.getAction() == PASSWORD )
                        activity.changePassButton.setVisibility( View.INVISIBLE );
                    else if( request.getAction() == EMAIL )
                        activity.emailButton.setVisibility( View.INVISIBLE );
                    else if( request.getAction() == VENDOR_NAME )
                        activity.vendorButton.setVisibility( View.INVISIBLE );
                    else if( request.getAction() == INSTAGRAM )
                        activity.igButton.setVisibility(View.INVISIBLE);
                    else if( request.getAction() == FACEBOOK ){
                        String fb = request.getValue();
                        // An empty value comes from the remove button or from fetchPages;
                        // otherwise the display name is read from the stored form.
                        if( TextUtils.isEmpty(fb) ){
                            activity.fbRemoveButton.setVisibility( View.INVISIBLE );
                            activity.fbView.setText( "" );
                        } else {
                            activity.fbRemoveButton.setVisibility( View.VISIBLE );
                            FacebookAccount facebookAccount = new FacebookAccount( fb );
                            activity.fbView.setText( facebookAccount.getDisplayName() );
                        }
                    }

                    // Every successful update other than NICK ends with the done toast and
                    // RESULT_OK on the host activity, so the caller can see that the profile
                    // changed.
                    Toast toast = Toast.makeText(MyApp.appContext, R.string.miubic_action_done, Toast.LENGTH_SHORT);
                    toast.show();
                    activity.getActivity().setResult(Activity.RESULT_OK);

                } else
                    activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(status));
            }
        }

        /**
         * On cancellation, resets the same state as onPostExecute does, without sending any
         * message.
         */
        @Override
        protected void onCancelled() {
            VendorProfileFragment activity = activityRef.get();
            if( activity != null ) {
                activity.updateTask = null;
                setLoading(false, activity);
            }
        }
    }

    /**
     * Deletes the account on the server, using the same weak-reference pattern as UpdateTask. The
     * status stays 0 if anything throws.
     */
    private static class DeleteUserTask extends AsyncTask<Void, Void, Integer> {

        private final WeakReference<VendorProfileFragment> activityRef;

        DeleteUserTask( VendorProfileFragment activity ){
            activityRef = new WeakReference<>( activity );
        }

        private JsonObject buildParams(String userName, String token ){

            JsonObject params = new JsonObject();

            params.addProperty( "nic", userName );
            params.addProperty("tkp", token );

            return params;
        }

        @Override
        protected Integer doInBackground(Void... args ){

            int status = 0;

            try {

                String nickname = MyApp.getNickname();
                String token = MyApp.getToken();

                // Unsubscribing from the push topic comes before the delete request and happens
                // whether or not the request then succeeds.
                MyFcmService.unsubscribeFromSenderTopic( MyApp.getKeyId() );
                JsonElement param = buildParams(nickname, token);

                HttpRequester httpRequest = new HttpRequester();
                String serverUrl = "https://server.example/elimuser";
                ImageEntry response = httpRequest.post(serverUrl, param.toString());
                status = response.getStatusCode();

            } catch( Exception ignore ){}

            return status;
        }

        @Override
        protected void onPostExecute(final Integer statusCode) {

            // Session cleanup starts on 200 before the fragment check, so it still runs when the
            // fragment is gone.
            if( statusCode == HttpURLConnection.HTTP_OK )
                new ClearSessionTask(true, MyApp.appContext).execute();

            VendorProfileFragment activity = activityRef.get();
            if( activity == null )
                return;

            activity.deleteTask = null;
            setLoading(false, activity);

            if( statusCode == HttpURLConnection.HTTP_OK ) {

                // The confirmation message carries both string ids. The host activity then
                // finishes with RESULT_OK, since the profile no longer exists.
                activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(statusCode, R.string.action_user_delete, R.string.DialogFrag_delete_user_mensaje_confirm));
                activity.getActivity().setResult( Activity.RESULT_OK );
                activity.getActivity().finish();
            } else
                activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(statusCode));
        }

        @Override
        protected void onCancelled() {
            VendorProfileFragment activity = activityRef.get();
            if( activity != null ) {
                activity.deleteTask = null;
                setLoading(false, activity);
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Detached when the view goes away, so queued messages do not reach a dead activity. It is
        // reattached and resumed in onResume.
        messageHandler.setHost(null);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Paused here; onResume reattaches the activity and then resumes the handler.
        messageHandler.pause();
        // Removes the nickname subtitle that setupActionBar sets, and onResume sets it again; the
        // up arrow stays on.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if( MyApp.getNickname() != null )
            actionBar.setSubtitle(null);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The activity is attached before resume is called, the reverse of the order in onPause
        // and onDestroy.
        messageHandler.setHost( getActivity() );
        messageHandler.resume();

        // Restores the nickname subtitle that onPause removed.
        setupActionBar(getActivity());
        getActivity().setTitle(R.string.action_user_profile);
    }

    @Override
    public void onSaveInstanceState( Bundle outState ){
        super.onSaveInstanceState( outState );
        // Saved only when set, to pair with the restore in onCreateView.
        if( photoUri != null && !photoUri.toString().equals("") )
            outState.putParcelable("bfp", photoUri);
    }

    /**
     * Static and given the fragment, so both the fragment and its static tasks can call it. It
     * stores the flag, makes the overlay visible, and fades its alpha to 1 or 0 over the short
     * animation time. After a fade-out it sets the overlay to GONE, so the hidden overlay takes no
     * part in layout or touch.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static void setLoading(final boolean show, final VendorProfileFragment fragment) {
        fragment.loading = show;
        int shortAnimTime = fragment.getResources().getInteger(android.R.integer.config_shortAnimTime);
        fragment.loginStatusView.setVisibility(View.VISIBLE);
        fragment.loginStatusView.animate().setDuration(shortAnimTime)
                .alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fragment.loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Only the delete confirmation targets this listener, so requestCode and the extra argument
     * are ignored; a negative answer does nothing.
     */
    @Override
    public void onResult( int requestCode, boolean result, ContenedorDatosSubCateg contenedorDatosSubCateg ){
        if( result ) {
            statusMessageView.setText(R.string.progress_updating);
            setLoading(true, this);
            deleteTask = new DeleteUserTask(this);
            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Inner class, so only this fragment creates it. It carries the action, that action's input
     * (value, bitmap or coordinates) and, after the task runs, the HTTP status. The status is 0
     * until set and on failure.
     */
    class UpdateRequest {

        /**
         * The fragment and the task read and write these directly; they have no accessors.
         */
        private double latitude, longitude;
        /**
         * Set only for THUMBNAIL. doInBackground nulls it when the reply lacks "thu", which tells
         * onPostExecute not to show it.
         */
        private Bitmap bitmap;
        private String value;
        private byte action;
        private int status;

        byte getAction() {
            return action;
        }

        int getStatus() {
            return status;
        }

        void setAction(byte action) {
            this.action = action;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        String getValue() {
            return value;
        }

        void setValue(String value) {
            this.value = value;
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        void setStatus( int status ) {
            this.status = status;
        }
    }

    /**
     * Right after login the current profile may not be loaded yet. If it is, fetchPages runs at
     * once; if not, a ProfileChangeListener waits for the profile and then runs fetchPages. Cancel
     * and error both show the same no-authorization toast.
     */
    class ProfileLoginCallback implements FacebookCallback<LoginResult> {

        /**
         * Kept so the listener can stop tracking after the first profile change.
         */
        ProfileTracker profileTracker;
        final VendorProfileFragment fragment;

        ProfileLoginCallback( VendorProfileFragment fragment ){
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Profile profile = Profile.getCurrentProfile();
            if( profile != null ) {
                String fbId = profile.getId();
                fragment.fetchPages( fbId );
            } else
                profileTracker = new ProfileChangeListener( this );
        }

        @Override
        public void onCancel() {
            Toast.makeText( fragment.getContext(), R.string.fb_sin_auth, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException exception) {
            Toast.makeText( fragment.getContext(), R.string.fb_sin_auth, Toast.LENGTH_SHORT).show();
        }

        class ProfileChangeListener extends ProfileTracker {

            final ProfileLoginCallback callback;

            ProfileChangeListener( ProfileLoginCallback _callback ){
                callback = _callback;
            }

            /**
             * Runs fetchPages with the new profile's id, then stops tracking so that later profile
             * changes do not fetch pages again.
             */
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile){
                callback.fragment.fetchPages( currentProfile.getId() );
                callback.profileTracker.stopTracking();
            }
        }

    }
}
