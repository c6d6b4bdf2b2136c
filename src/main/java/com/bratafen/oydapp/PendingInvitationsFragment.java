/*
 * Shows a live list of pending records of type 3 for the current key id: a database query is
 * observed and each emission replaces the adapter's list. Each row is rebuilt into a DatosPon from
 * its record. Tapping a row passes that object, with its current thumbnail, to the host's
 * listener. The delete button opens a confirmation dialog whose result comes back through onResult
 * and starts a PlaceSyncTask with the row's code. Thumbnails come from an ImageLoader whose start
 * and end callbacks toggle each row's progress bar, and the adapter must exist from onCreate
 * before onCreateView binds it.
 */
package com.bratafen.oydapp;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.lifecycle.Observer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/*
 * List of the pending invitations, each of which can be opened or deleted
 */

public class PendingInvitationsFragment extends ListFragment implements ConfirmDialogFragment.ResultListener{

    /**
     * Null when the host activity does not implement PendingItemListener (the cast failure is
     * swallowed) and again after onDetach; the row click handler calls it without a check.
     */
    private PendingItemListener listener;
    /**
     * Created in onCreate and kept across configuration changes by the retained instance; the
     * database observer and onRequestPermissionsResult both use it.
     */
    private PendingAdapter adapter;

    public PendingInvitationsFragment() {}

    public interface PendingItemListener {
        void onPonClicked(DatosPon pon);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Activity activity = (Activity) context;
        try {
            listener = (PendingItemListener) activity;

        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Starts with an empty list, so getCount is zero until the first database emission
        // arrives.
        adapter = new PendingAdapter(getActivity(), new ArrayList<PendingEntities.RadioRecord>());

        // The key id is read once here, so the observed query keeps filtering by this value for
        // the life of the fragment.
        long senderId = MyApp.getKeyId();
        // The LiveData is bound to the fragment's lifecycle, so onChanged runs only while the
        // fragment is at least started and stops once it is destroyed.
        MyDataBase.getInstance()
                .getDao()
                .observeRecordsByType(senderId, (byte) 3)
                .observe(this, new Observer<List<PendingEntities.RadioRecord>>() {
                    @Override
                    public void onChanged(List<PendingEntities.RadioRecord> entities) {

                        if (adapter != null) {

                            // The emitted list replaces the adapter's list by reference, and
                            // fillPon reads positions from it directly.
                            adapter.setItems(entities);
                        }
                    }
                });

        // Both flags are set so that onCreateOptionsMenu is called to add the menu and the options
        // items reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        // With the instance retained, onCreate does not run again on a configuration change, so
        // the adapter, its ImageLoader and the observer are set up once per fragment.
        setRetainInstance(true);

        // On API 23 and later, storage reads need a runtime grant; the result arrives in onRequestPermissionsResult with
        // request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission.READ_EXTERNAL_STORAGE); //check API version
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // The menu comes from a shared resource; only the home item is handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_frgm_categorias, menu);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Inflating with a null parent means the layout root gets no layout parameters from a
        // container, which the InflateParams suppression allows.
        View rootView = inflater.inflate(R.layout.frgm_invitacion_categ, null);
        // The adapter is bound to the list while the view is created, which is why it must already
        // exist from onCreate.
        setListAdapter(adapter);
        getActivity().setTitle(R.string.pending_title);

        return rootView;
    }

    /**
     * Holds a row's views plus the data it currently shows. The click handlers read the holder
     * from the row tag at click time instead of capturing a position, so they stay correct after
     * the row is rebound; categoryId is the record's code.
     */
    private class ViewHolder {

        TextView noticiaText;
        TextView titleText;
        TextView categoryText;
        ImageButton deleteButton;
        ImageView image;
        ProgressBar progressBar;
        TextView dateText;
        int categoryId;
        DatosPon pon;

        //MARK:ViewHolder
    }

    private class PendingAdapter extends ArrayAdapter<PendingEntities.RadioRecord>
                implements ImageLoader.ImageLoadListener{

        /**
         * Pixel size of the thumbnail dimension, used both to size the ImageLoader and to decode
         * the placeholder bitmap.
         */
        private final int thumbnailSize;
        private final ImageLoader imageLoader;
        /**
         * The same list object the observer passes in; setItems may replace it at any time, and
         * getCount treats null as empty.
         */
        private List<PendingEntities.RadioRecord> items; // eventos pendientes

        PendingAdapter(Context context, List<PendingEntities.RadioRecord> values) {
            super(context, -1, values);
            this.thumbnailSize = context.getResources().getDimensionPixelSize(R.dimen.foto_thumbnail_dimension);
            this.imageLoader = new ImageLoader(this.thumbnailSize, false);
            this.imageLoader.setListener(this);
            this.items = values;
        }

        @Override
        public int getCount() {
            if (items != null)
                return items.size();
            return 0;
        }

        /*
         * Called when the data for the ListView adapter changes
         */
        void setItems(List<PendingEntities.RadioRecord> newItems) {
            items = newItems;
            // Without this call the ListView would keep the old count and rows.
            notifyDataSetChanged();
        }

        /*
         * Fill a DatosPon object from the contents of a pending entity and return its send time
         */
        private long fillPon(int position, final DatosPon pon) {
            // Copies record fields into the DatosPon under other names: id becomes the code, catid
            // the date, sca the description, notex the title, titulo the subtitle, desc the
            // status, prec the amount and valido the id. feho is not copied; it is returned so
            // getView can format it as the row's date.
            PendingEntities.RadioRecord pe = items.get(position);
            double lat = pe.lat;
            double lon = pe.lng;
            long ts = pe.catid;
            int code = pe.id;
            String text = pe.sca;
            // The category text is a name that SendPonTask.toTypeName derives from the record's
            // adid value.
            String eventName = SendPonTask.toTypeName(pe.adid);
            String photo = pe.ftourl;
            String subn = pe.notex;
            String status = pe.titulo;
            byte mode = pe.desc;
            double amount = pe.prec;
            long sk = pe.valido;
            long pk = pe.feho;

            pon.setCode(code);
            pon.setLatitude(lat);
            pon.setLongitude(lon);
            pon.setDate(ts);
            pon.setDescription(text);
            pon.setCategory(eventName);
            pon.setSubtitle(status);
            pon.setStatus(mode);
            pon.setAmount(amount);
            pon.setId(sk);

            // A null photo leaves the image uri unset, and getView then hides the image.
            if (photo != null)
                pon.setImageUri(Uri.parse(photo));
            pon.setTitle(subn);

            return pk;
        }

        /*
         * Called at the beginning of each image fetch attempt. Turn on the progress bar
        */
        @Override
        public void onLoadStarted(ImageView view) {

            // The loader passes only the image view, so the progress bar is found through the
            // image's parent rather than through a ViewHolder.
            ProgressBar progressBar = ((View) view.getParent()).findViewById(R.id.progress_status);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /*
         * Called at the end of each image fetch attempt. Hide the progress bar
        */
        @Override
        public void onImageLoaded(ImageView view, ImageEntry entry) {

            View progressBar = ((View) view.getParent()).findViewById(R.id.progress_status);
            progressBar.setVisibility(View.GONE);
        }

        //MARK: 'getView'
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View row = convertView;


            // A recycled row is reused only if it carries a ViewHolder tag. Otherwise a new row is
            // inflated, its holder is filled once and its listeners are attached once; the
            // listeners read the holder from the tag when clicked.
            if (row == null || (holder = (ViewHolder) row.getTag()) == null) {

                final LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.row_list_pending_send, parent, false);
                holder = new ViewHolder();
                holder.noticiaText = row.findViewById(R.id.noticia_pending);
                holder.deleteButton = row.findViewById(R.id.eliminar_pending);
                holder.titleText = row.findViewById(R.id.titulo_pending);
                holder.categoryText = row.findViewById(R.id.categoria_pending);
                holder.image = row.findViewById(R.id.imagen_pending);
                holder.progressBar = row.findViewById(R.id.progress_status);
                holder.dateText = row.findViewById(R.id.fechora_pending);

                row.setTag(holder);

                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ViewHolder holder = (ViewHolder) v.getTag();

                        // pass the thumbnail along with the data
                        BitmapDrawable bd = (BitmapDrawable) holder.image.getDrawable();
                        if(bd != null){
                            holder.pon.setImage(bd.getBitmap());
                        }

                        DatosPon pon = holder.pon;
                        listener.onPonClicked(pon);
                    }
                });

                holder.deleteButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                        // The holder is read from the tag of the button's parent, so the delete
                        // button must be a direct child of the view that carries the tag.
                        ViewHolder holder = (ViewHolder) ((View) v.getParent()).getTag();
                        ContenedorDatosSubCateg sub;

                        // The record's code goes into the dialog's data object, so onResult can
                        // get it back from the same object.
                        sub = new ContenedorDatosSubCateg(holder.categoryId, 0, 0, 0L, null, null);
                        // Tag 2 is the value onResult checks to recognise this delete
                        // confirmation.
                        int dialogTag = 2;
                        ConfirmDialogFragment diag = ConfirmDialogFragment
                                .newInstanceWithData(dialogTag, getString(R.string.pending_delete),
                                        getString(R.string.DialogFrag_elim_invitacion_message),
                                        sub);
                        // Setting this fragment as the target lets the dialog reach it, since the
                        // fragment implements the dialog's ResultListener.
                        diag.setTargetFragment(PendingInvitationsFragment.this, 0);
                        diag.show(getParentFragmentManager(), "dialog");
                    }
                });

            }

            // A fresh DatosPon is built on every bind, so the holder never keeps a previous item's
            // data; the row click hands this object on.
            final DatosPon pon = new DatosPon();
            long pk = this.fillPon(position, pon);
            holder.pon = pon;

            holder.noticiaText.setText(pon.getTitle());
            holder.categoryText.setText(pon.getDescription());
            holder.categoryId = pon.getCode();

            String textoSubtitle = pon.getSubtitle();
            if (!TextUtils.isEmpty(textoSubtitle)) {
                holder.titleText.setText(textoSubtitle);
            } else {
                // An empty subtitle clears the text, so a recycled row never shows a previous
                // item's status.
                holder.titleText.setText("");
            }

            // A zero time leaves the date blank. Any other value is formatted as a short date and
            // time in the default locale and time zone.
            String date_time = "";
            if (pk != 0) {
                Calendar gc = GregorianCalendar
                        .getInstance();
                gc.setTimeInMillis(pk);
                date_time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        .format(gc.getTime());
            }
            holder.dateText.setText(date_time);

            // Ensure default invisible state
            holder.progressBar.setVisibility(View.GONE);

            // Load the image with ImageLoader
            Uri imageUri = pon.getImageUri();
            // Three cases: no photo hides the image; the literal uri "ftourl" shows the
            // not-available placeholder; any other uri is loaded asynchronously by the
            // ImageLoader, passed its string and the record's code.
            if (imageUri == null) {
                // The bitmap is cleared as well as hidden so that a recycled row does not keep an
                // earlier thumbnail.
                holder.image.setImageBitmap(null);
                holder.image.setVisibility(View.GONE);
            } else if (imageUri.equals(Uri.parse("ftourl"))) {
                // special value meaning: set the no image available bitmap
                Bitmap bm = AppUtils.decodeResource(R.drawable.ic_image_not_available,
                        thumbnailSize);
                holder.image.setImageBitmap(bm);
                holder.image.setVisibility(View.VISIBLE);
            } else {

                holder.image.setVisibility(View.VISIBLE);
                // The image view is made visible before loading, because a recycled row may have
                // been hidden by the no-photo case.
                imageLoader.display(imageUri.toString(), imageUri, holder.categoryId,
                        holder.image, false);
            }

            return row;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    //MARK: onRequestPermissionsResult

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1, the storage request from onCreate, is handled. A grant redraws the
        // rows so their images are loaded again.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public void onResult(int dialogTag, boolean somethingChanged, ContenedorDatosSubCateg sub) {
        int ponKey;

        // Only a confirmed change from the delete dialog (tag 2) starts a sync; a cancel or any
        // other dialog tag does nothing.
        if (somethingChanged && (dialogTag == 2)) {
            // The id is narrowed to int for PlaceSyncTask, so a value outside the int range would
            // wrap.
            ponKey = (int) sub.getSubcategoryId();
            new PlaceSyncTask().execute(ponKey);
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // The home button acts as back, but the call still falls through and returns the
        // superclass result.
        if(item.getItemId() == android.R.id.home) // boton back
            getActivity().onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
