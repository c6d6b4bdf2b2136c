/*
 * A menu screen with three entries, accepted filters, rejected filters and categories, each
 * forwarded to the host activity through FilterOptionsListener. The two filter entries pass their
 * list type with a null argument, and the categories entry asks the host to show categories. The
 * host must implement the interface, or onAttach throws. The options menu is enabled so the home
 * item returns through a back press.
 */
package com.bratafen.oydapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FilterOptionsFragment extends Fragment {

	private FilterOptionsListener listener;

	public interface FilterOptionsListener {
		void onFilterSelected(FiltersUpdateTask.ListType type, String arg);
		void onCategoriesRequested();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast runs outside the try, so a context that is not an Activity throws here.
		Activity activity = (Activity) context;
		try {
			listener = (FilterOptionsListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
			  + " must implement OnCalcularAsadoClicListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onOptionsItemSelected is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle containerState) {
		View rootView = inflater.inflate(R.layout.frgm_filtros, container, false);
		getActivity().setTitle(R.string.filtros_titulo2);
		rootView.findViewById(R.id.filtros_admitidos).setOnClickListener(this::onAdmitidosClick);
		rootView.findViewById(R.id.filtros_rechazados).setOnClickListener(this::onRechazadosClick);
		rootView.findViewById(R.id.filtros_categorias).setOnClickListener(this::onCategoriasClick);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
		}
		// Home still falls through to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	private void onRechazadosClick(View view) {
		listener.onFilterSelected(FiltersUpdateTask.ListType.RECHAZADOS, null);
	}

	private void onAdmitidosClick(View view) {
		listener.onFilterSelected(FiltersUpdateTask.ListType.ADMITIDOS, null);
	}

	private void onCategoriasClick(View view) {
		listener.onCategoriesRequested();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment stops referring to the activity after detaching.
		listener = null;
	}

}
