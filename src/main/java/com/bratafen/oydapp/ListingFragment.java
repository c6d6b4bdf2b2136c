/*
 * Shows pending entities in a list, either search results from ListingViewModel or type-2 records
 * for the current key id read straight from the database, chosen by the "aoi" argument. Each list
 * change is pushed into OfferAdapter and may start a background LoadTask load. A result for
 * request code 2 starts a FiltersUpdateTask task, and its outcome returns through onResult. onResult
 * shows a toast or passes a message to ErrorMessageHandler. The handler gets its host and resumes in
 * onResume, and is paused in onPause and loses its host in onDestroy, so queued messages wait for an
 * attached host.
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public class ListingFragment extends androidx.fragment.app.ListFragment
        implements FiltersUpdateTask.FiltersUpdateListener {

    public interface ListingListener {
        void onMapRequested(int rowId);
    }

    /**
     * The aoi flag is read back in onCreate to choose between search results and stored records.
     */
    static ListingFragment newInstance(boolean aoi){
        ListingFragment f = new ListingFragment();
        Bundle args = new Bundle();
        args.putBoolean("aoi",aoi);
        f.setArguments(args);
        return f;
    }

    private ListingListener listener;
    private FiltersUpdateTask admissionTask = null;
    private final ErrorMessageHandler handler = new ErrorMessageHandler();
    private LoadTask loadTask;
    private OfferAdapter adapter;

    @Override
    public void onActivityResult(int rq,  int rs, Intent data){
        super.onActivityResult(rq, rs, data);
        // Only request code 2 with RESULT_OK and non-null data starts an admission. The extras
        // must hold "adm" and "kid".
        if (rq == 2) {
            if (rs == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                FiltersUpdateTask.ListType adm = (FiltersUpdateTask.ListType) bundle.getSerializable("adm");
                long kid = bundle.getLong("kid");
                // This reference is held until onResult or onCancel clears it.
                admissionTask = new FiltersUpdateTask();
                admissionTask.execute(kid, FilterManager.FilterAction.AGREGAR, adm, this);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Activity avt = (Activity) activity;
        try {
            // A host that does not implement ListingListener leaves listener null.
            listener = (ListingListener) avt;
        } catch (ClassCastException e) {
            listener = null; // inactivo
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean aoi = getArguments().getBoolean("aoi");
        adapter = new OfferAdapter(this, aoi, new ArrayList<>());
        ListingViewModel viewModel = new androidx.lifecycle.ViewModelProvider(getActivity()).get(ListingViewModel.class);
        LiveData<List<PendingEntities.RadioRecord>> data;
        // In search mode the rows follow the view model's query; otherwise the DAO is observed for
        // the stored key id with type 2.
        if (aoi)
            data = viewModel.getSearchResults();
        else {
            long kid = MyApp.getKeyId();
            data = MyDataBase.getInstance().getDao().observeRecordsByType(kid, (byte) 2);
        }
        data.observe(this, new androidx.lifecycle.Observer<List<PendingEntities.RadioRecord>>() {
            @Override
            public void onChanged(List<PendingEntities.RadioRecord> list) {
                if (adapter != null) {
                    if (aoi) {
                        // Admission is enabled only while the query equals SEARCH_ALL. A specific
                        // search turns it off, and the non-search list always has it on.
                        boolean admitEnabled = ListingViewModel.SEARCH_ALL.equals(viewModel.getSearchQuery());
                        adapter.updateItems(list, admitEnabled);
                    } else {
                        adapter.updateItems(list, true);
                    }
                    // An empty info on the first entry starts a load. startLoadTask prevents a
                    // second load while one is still running.
                    if (list.size() > 0 && TextUtils.isEmpty(list.get(0).cat))
                        startLoadTask(MyApp.getVersion());
                }
            }
        });
        setRetainInstance(true);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.frgm_lista, null);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // The image width is a fraction of the screen width: 0.8 in portrait and 0.3 otherwise.
        // For example, a 1080 px portrait width gives 864, truncated by the int cast.
        int orientation = getResources().getConfiguration().orientation;
        double percentage;
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            percentage = 0.8;
        }
        else {
            percentage = 0.3;
        }
        double wDisplay = metrics.widthPixels;
        // adapter is created in onCreate, so this depends on onCreate having run first.
        adapter.initImageLoader((int) (wDisplay * percentage));
        setListAdapter(adapter);
        return rv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.setHost(null);
    }

    @Override
    public void onDetach() {
        /*
         * Se llama cuando se desvincula el fragment actual de la actividad.
         * Después de este, no se puede crear una vista en caché.
         */
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.setHost(getActivity());
        handler.resume();
    }

    @Override
    public void onResult(int r, FilterManager.FilterAction action, FiltersUpdateTask.ListType lt, String message) {
        admissionTask = null;
        // The task reference is cleared even when isAdded() is false, but in that case no feedback is
        // shown.
        if (!isAdded())
            return;
        // Code 200 gives a done toast and 2 a user-not-found toast. Code 3 sends a title plus a
        // message chosen by list type, and any other code is sent to the handler bare.
        if (r == 200 || r == 2) {
            int stringId = r == 200
                    ? R.string.miubic_action_done
                    : R.string.toast_user_no_existe;
            Toast toast = Toast.makeText(MyApp.appContext,
                    stringId, Toast.LENGTH_SHORT);
            toast.show();
        }
        else {
            if (r == 3) {
                int stringId = (lt == FiltersUpdateTask.ListType.ADMITIDOS)
                        ? R.string.dialog_msj_existe_en_otra_tabla_adm
                        : R.string.dialog_msj_existe_en_otra_tabla_rech;
                handler.sendMessage(handler.obtainMessage(r,
                        R.string.dialog_title_existe_en_otra_tabla, stringId));
            } else {
                handler.sendMessage(handler.obtainMessage(r));
            }
        }
    }

    @Override
    public void onCancel() {
        admissionTask = null;
    }

    /*
     * Recursos
     */

    void startLoadTask(int version) {
        // A new LoadTask runs only when there is none or the previous one has finished. A
        // pending or running task blocks a second one.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadTask();
            loadTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    version);
        }
    }

    void notifyItemAction(int action) {
        listener.onMapRequested(action);
    }

    OfferAdapter getAdapter() {
        return adapter;
    }

    void selectRowById(int rowId) {
        int count = getAdapter().getCount();
        View v = null;
        // Each position is bound into one reused view just to read its ViewHolder.rowId, and setSelection is
        // called with every index that matches.
        for (int i = 0; i < count; i++) {
            v = getAdapter().getView(i, v, null);
            OfferAdapter.ViewHolder h = (OfferAdapter.ViewHolder) v.getTag();
            if (h.rowId == rowId)
                setSelection(i);
        }
    }

    void setAdapterFlag(boolean flag) {
        getAdapter().setCacheEnabled(flag);
    }
}
