/*
 * Builds and submits a DatosPon from a form. The pon comes from the arguments, and its fields fill
 * the inputs. On the send menu action, collectForm copies the inputs back into the pon, which is
 * then handed to SendPonTask on the thread pool, and the form is cleared. The chosen photo's Uri
 * lives in photoView's tag and the chosen date's millis in dateView's tag, so both views also hold
 * form state. Gallery results, camera results and restored state all go through ThumbnailLoadTask,
 * which decodes a scaled bitmap off the main thread and then calls showPhoto. onResume gives
 * taskHelper getActivity() and resumes it, onPause pauses it and onDestroy clears its activity.
 */
package com.bratafen.oydapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SendPonFragment extends Fragment
        implements DatePickerDialog.OnDateSetListener, DatePickerFragment.DatePickerCallback {

    private View rootView;
    /**
     * Set to this in onCreate and passed to the date picker. It is null until onCreate runs, so
     * showDatePicker relies on onCreate having run first.
     */
    private SendPonFragment selfRef;

    private ImageView photoView, removePhotoButton;
    private TextView charCounter, dateView;
    private EditText messageInput, titleInput, discountInput, offerInput;

    /**
     * Uri of the file the camera is asked to write to. It is kept apart from photoView's tag
     * because the picture only exists once request 2 returns, and onSaveInstanceState saves it under "bp" so a
     * pending capture survives recreation.
     */
    private Uri photoUri;

    private DatosPon pon;

    private final ErrorMessageHandler taskHelper = new ErrorMessageHandler();

    /**
     * Not set any more: the dialog calls onDateSet for its positive button only.
     */
    private boolean skipDateCallback;

    /**
     * Decodes on the thread pool, so several loads can overlap, and whichever finishes last
     * decides the bitmap shown.
     */
    private void loadThumbnail(Uri uri) {
        int size = getActivity().getResources().getDimensionPixelSize(R.dimen.foto_thumbnail_dimension);
        new ThumbnailLoadTask(this, uri, size).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showDatePicker(View view){
        DatePickerFragment datePicker = DatePickerFragment.newInstance();
        datePicker.setTargetFragment(selfRef,0);
        datePicker.show(getParentFragmentManager(),"datePicker");
    }

    private void pickImageFromGallery(View view) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(uri,"image/*");
        try {
            // Failure to start the picker is ignored silently.
            startActivityForResult(intent, 1);
        } catch (Exception ex) {
        }
    }

    private void takePhoto(View view) {
        try {
            File file = AppUtils.createImageFile();
            if (file != null) {
                // The Uri is stored before the camera starts because onActivityResult loads the request 2
                // thumbnail from this field, not from the result data.
                photoUri = Uri.fromFile(file);
                Intent intent = AppUtils.createCameraIntent(file);
                if (intent != null) {
                    startActivityForResult(intent, 2);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            Toast.makeText(MyApp.appContext
                    ,R.string.enviar_Toast_error_guardar_foto,Toast.LENGTH_SHORT).show();
        }
    }

    private void clearPhoto(View view) {
        // view is the remove button itself, passed in by its click listener. Clearing the tag is
        // what makes collectForm give pon no image.
        view.setVisibility(View.GONE); // Remove button
        photoView.setVisibility(View.GONE);
        photoView.setTag(null);
        photoView.setImageBitmap(null);
    }

    private void showDate(long dateMillis, Calendar date) {
        // The tag holds the millis that collectForm later stores with setId. The text is only for
        // display, in the default locale's long date style.
        dateView.setTag(dateMillis);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        dateView.setText(dateFormat.format(date.getTime()));
    }

    static SendPonFragment newInstance(DatosPon pon){
        SendPonFragment fragment = new SendPonFragment();
        Bundle arguments = new Bundle();
        // onCreate reads the pon back from the same "arp" key.
        arguments.putParcelable("arp",pon);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Copies every input into pon and returns true only when there is something to send: a
     * non-empty message or a chosen photo. Example: an empty message with no photo gives false,
     * while an empty message with a photo tag gives true. Empty or unparsable discount and offer
     * fields give pon no discount and no offer.
     */
    private boolean collectForm(){
        pon.setSubtitle(titleInput.getText().toString());

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Coordinates are kept in preferences as raw double bits, and a missing key reads as 0
        // bits, which is 0.0.
        double lat = Double.longBitsToDouble(sp.getLong("las",0));
        double lng = Double.longBitsToDouble(sp.getLong("lns",0));
        pon.setLatitude(lat);
        pon.setLongitude(lng);

        Uri uri = (Uri) photoView.getTag();

        pon.setImageUri(uri);
        String msj = messageInput.getText().toString();
        pon.setTitle(msj);

        byte discount = 0;
        double offer = 0;
        pon.setStatus(discount);
        pon.setAmount(offer);

        // Parsing with the default locale matches the decimal separator allowed in offerInput, so
        // where the comma is the separator "12,5" reads as 12.5.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

        try {
            String dis = discountInput.getText().toString();
            if(!TextUtils.isEmpty(dis)){
                discount = format.parse(dis).byteValue();
                pon.setStatus(discount);
            }
        } catch (Exception ex) {
        }
        try {
            String off = offerInput.getText().toString();
            if(!TextUtils.isEmpty(off)){
                offer = format.parse(off).doubleValue();
                pon.setAmount(offer);
            }
        }catch (Exception ex) {
        }

        // Zero means no date tag is set, and pon then has no validity date.
        long time = 0;
        if(dateView.getTag()!=null){
            time = (long) dateView.getTag();
        }
        pon.setId(time);

        return msj != null && (!msj.equals("") || uri != null);
    }
    private void onDateChosen(int year, int month, int day) {
        // month is zero-based as DatePicker delivers it, and the resulting time is midnight in the
        // default time zone.
        Calendar date = new GregorianCalendar(year, month,day);
        long dateMillis = date.getTimeInMillis();
        showDate(dateMillis, date);
    }
    private void restoreDate(long time) {
        Calendar date = new GregorianCalendar();
        date.setTimeInMillis(time);
        showDate(time, date);
    }
    private void showPhoto(Uri uri) {
        photoView.setVisibility(View.VISIBLE);
        photoView.setTag(uri);

        // The remove button is looked up here rather than in onCreateView, so the field stays null
        // until a photo is first shown, and onOptionsItemSelected checks for that.
        removePhotoButton = rootView.findViewById(R.id.elim_ubic);
        removePhotoButton.setVisibility(View.VISIBLE);
        removePhotoButton.setOnClickListener(this::clearPhoto);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the gallery pick, whose Uri comes from the result data. Request code 2
        // is the camera, whose output Uri was stored in photoUri by takePhoto.
        switch(requestCode){
            case 1:{
                if(resultCode==Activity.RESULT_OK && data!=null){
                    Uri uri = data.getData();

                    int size = getActivity().getResources().getDimensionPixelSize(R.dimen.foto_thumbnail_dimension);
                    // Unlike loadThumbnail, this uses AsyncTask's default executor.
                    new ThumbnailLoadTask(this,uri,size).execute();
                }
            }break;

            case 2:{
                if(resultCode==Activity.RESULT_OK) {

                    int size = getActivity().getResources().getDimensionPixelSize(R.dimen.foto_thumbnail_dimension);
                    new ThumbnailLoadTask(this,photoUri,size).execute();
                }
            }break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // There is no null check, so the fragment expects to be created through newInstance.
        pon = arguments.getParcelable("arp");

        selfRef = this;

        setRetainInstance(true);
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The host's own entry for the pending list gives way to the form's one.
        menu.removeItem(R.id.action_pending_send);
        inflater.inflate(R.menu.menu_enviar, menu);

        // Pending send is not offered when the pon is enabled
        if(pon.isEnabled()){
            MenuItem pend = menu.findItem(R.id.action_pending_send);
            pend.setVisible(false);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.frgm_enviar,container,false);
        photoView = rootView.findViewById(R.id.enviar_imagen_a_enviar);

        // Falls back to the copy saved by onSaveInstanceState under "bdp" only when the arguments gave no pon.
        if(savedInstanceState != null && pon == null){
            pon = savedInstanceState.getParcelable("bdp");
        }

        charCounter = rootView.findViewById(R.id.enviar_caract_restantes);
        charCounter.setText(getString(R.string.field_max_length));

        messageInput = rootView.findViewById(R.id.msj_to_send);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from the configured maximum, turning red at exactly zero and green
                // otherwise. Example: with a maximum of 140, typing 140 characters shows 0 in red.
                int charsLeft = getResources().getInteger(R.integer.field_max_length_int) - s.length();
                String chars = "" + charsLeft ;
                charCounter.setText(chars);
                if(charsLeft==0){
                    charCounter.setTextColor(ContextCompat.getColor(getContext(),R.color.rojo));
                } else {
                    charCounter.setTextColor(ContextCompat.getColor(getContext(),R.color.green_forest));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleInput = rootView.findViewById(R.id.tit_to_send);

        dateView = rootView.findViewById(R.id.fecha_validez);

        // Only digits and the locale's decimal separator can be typed, so no sign or grouping
        // characters reach collectForm.
        char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        offerInput = rootView.findViewById(R.id.enviar_offer);
        String acceptedChars = "0123456789"+sep;
        offerInput.setKeyListener(DigitsKeyListener.getInstance(acceptedChars));

        discountInput = rootView.findViewById(R.id.enviar_discount);
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s.toString())) return;

                double val = Integer.parseInt(s.toString());
                // A value above 100 is replaced by "100". That fires this watcher again, but it
                // stops there because 100 is not above 100.
                if(val > 100) {
                    discountInput.setText("100");
                    Toast.makeText(
                            MyApp.appContext,
                            MyApp.appContext.getString(R.string.enviar_max_porcentaje),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        long time;
        if(savedInstanceState != null) {
            // Only the camera Uri and the shown photo's Uri are restored here. The photo is
            // decoded again because no bitmap is saved, and the date is rebuilt from pon's id.
            photoUri = savedInstanceState.getParcelable("bp");

            Uri uri = savedInstanceState.getParcelable("bi");
            if(uri!=null) {
                loadThumbnail(uri);
            }
            time = pon.getId();
            if(time != 0){
                restoreDate(time);
            }
        } else {

            // A pon that is not enabled restores only message and image, decoding the image from
            // its Uri. An enabled pon also fills title, discount, offer and date, and reuses the
            // bitmap it already holds.
            if(!pon.isEnabled()) {
                messageInput.setText(pon.getTitle());

                Uri uri = pon.getImageUri();
                if(uri != null){
                    int size = getActivity().getResources().getDimensionPixelSize(R.dimen.foto_thumbnail_dimension);
                    new ThumbnailLoadTask(this,uri,size).execute();
                }
            } else {
                messageInput.setText(pon.getTitle());

                Uri uri = pon.getImageUri();
                if(uri != null){
                    photoView.setImageBitmap(pon.getImage());
                    showPhoto(uri);
                }
                String subTitle = pon.getSubtitle();
                if(!TextUtils.isEmpty(subTitle)) {
                    titleInput.setText(subTitle);
                }

                byte value = pon.getStatus();
                if(value != 0){
                    // Discount is shown as a whole number and the offer with two decimals, both in
                    // the default locale so collectForm parses them back the same way.
                    discountInput.setText(
                            String.format(Locale.getDefault(),"%d",value)
                    );
                }
                double offer = pon.getAmount();
                if(offer != 0){
                    offerInput.setText(
                            String.format(Locale.getDefault(),"%.2f",offer)
                    );
                }

                time = pon.getId();
                if(time != 0){
                    restoreDate(time);
                }
            }
        }
        dateView.setOnClickListener(this::showDatePicker);

        ImageButton galleryButton = rootView.findViewById(R.id.enviar_imagen);
        galleryButton.setOnClickListener(this::pickImageFromGallery);

        ImageButton cameraButton = rootView.findViewById(R.id.enviar_foto);
        cameraButton.setOnClickListener(this::takePhoto);

        return rootView;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Clears the activity that onResume gave taskHelper.
        taskHelper.setHost(null);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_enviar_pon:{
                // Nothing is sent when collectForm finds neither a message nor a photo, and
                // returning true consumes the item.
                if(!collectForm()){

                    Toast.makeText(MyApp.appContext,R.string.enviar_msj_nada_para_enviar,Toast.LENGTH_SHORT).show();
                    return true;
                }

                // The task gets a copy of the pon the form was just copied into, so a later
                // collectForm can't change what it sends. The form is cleared right away, before
                // the send finishes, and the toast only reports that sending started.
                Parcel copy = Parcel.obtain();
                pon.writeToParcel(copy, 0);
                copy.setDataPosition(0);
                new SendPonTask(this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DatosPon.CREATOR.createFromParcel(copy));
                copy.recycle();

                Toast.makeText(MyApp.appContext,R.string.enviar_msj_sending,Toast.LENGTH_SHORT).show();

                messageInput.setText("");
                charCounter.setText(getString(R.string.field_max_length));

                if (removePhotoButton != null)
                    removePhotoButton.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                photoView.setTag(null);
                photoView.setImageBitmap(null);

                titleInput.setText("");
                discountInput.setText("");
                offerInput.setText("");

                // Clearing the tag as well means the next collectForm gives pon no date.
                dateView.setText("");
                dateView.setTag(null);

                return true;
            }
            case android.R.id.home: {
                // Only an enabled pon triggers getActivity().onBackPressed() here. In both cases the
                // keyboard is hidden and the item is passed on to super.onOptionsItemSelected.
                if(pon.isEnabled()){
                    getActivity().onBackPressed();
                }
                AppUtils.hideKeyboard(messageInput);
            }break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause(){
        // taskHelper is paused before the superclass call here and resumed after it in onResume.
        taskHelper.pause();
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        taskHelper.setHost(getActivity());
        taskHelper.resume();
    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

        // Only the photo's Uri is saved, not the bitmap, and onCreateView reloads it from "bi".
        Uri uri = (Uri) photoView.getTag();
        if(uri != null){
            outState.putParcelable("bi",uri);
        }
        if(photoUri != null && !photoUri.toString().equals("")){
            outState.putParcelable("bp",photoUri);
        }

        // Called to copy the current inputs into pon before pon is saved; its result is ignored.
        collectForm();

        if(pon != null){
            outState.putParcelable("bdp",pon);
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if(skipDateCallback){
            skipDateCallback = false;
        } else {
            onDateChosen(year, month, day);
        }
    }

    @Override
    public void onNegativeClick() {
        // Clearing the tag as well means collectForm gives pon no date.
        dateView.setText("");
        dateView.setTag(null);
    }

    /**
     * Static and holding only a weak reference, so a pending decode does not keep the fragment
     * reachable.
     */
    private static class ThumbnailLoadTask extends AsyncTask<Void,Void,Bitmap> {

        private final WeakReference<SendPonFragment> activityRef;
        private final Uri photoUri;
        private final int thumbnailSize;

        ThumbnailLoadTask(SendPonFragment activity, Uri uri, int size){
            this.activityRef = new WeakReference<>(activity);
            this.photoUri = uri;
            this.thumbnailSize = size;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return AppUtils.decodeUriBitmapScaled(photoUri,thumbnailSize,true);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap){
            // A null bitmap leaves the view untouched, and nothing happens if the fragment is gone
            // or its photoView was never created.
            if(activityRef == null || bitmap == null) return;

            SendPonFragment activity = activityRef.get();
            if (activity != null && activity.photoView != null) {
                activity.photoView.setImageBitmap(bitmap);
                // showPhoto puts the Uri in photoView's tag, which collectForm and onSaveInstanceState read.
                activity.showPhoto(photoUri);
            }
        }
    }
}
