/*
 * Shows categories from a database observer in an expandable list whose adapter keeps the user's
 * subcategory selection, and hands that selection to the host activity from one of two buttons.
 * Each button stamps its own note string on the selection, then sends it with the list's scroll
 * state and the enabled flag through CategorySelectionListener. The adapter calls back
 * onSelectionChanged, which enables both buttons only when the selection's current index is 0.
 * Selection, flag and scroll position go into the Bundle under short keys, and onCreate,
 * onCreateView and restoreState read them back. The fragment is retained, so the adapter and the
 * observer outlive view re-creation.
 */
package com.bratafen.oydapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Fragment to display categories and subcategories to the user.
 */
public class CategoryListFragment extends Fragment implements SubcategoryAdapter.SelectionListener {

	/**
	 * Built once in onCreate from savedCategory; because the instance is retained it is reused by
	 * every later view.
	 */
	private SubcategoryAdapter adapter;
	/**
	 * Set by onSelectionChanged or read from key "ep", and reported to the listener with each
	 * choice.
	 */
	private boolean buttonsEnabled;
	/**
	 * Handed to the adapter's constructor so a saved selection is shown again; null on a first
	 * start.
	 */
	private ContenedorDatosSubCateg savedCategory;
	/**
	 * Scroll state reapplied in onCreateView; the constructor's zeros mean the list starts at its
	 * top.
	 */
	private Parcelable savedListState;
	private int savedFirstPosition, savedOffsetTop;
	private View rootView, emptyView;
	private ExpandableListView listView;
	private TextView locationButton, noLocationButton;
	/**
	 * Set in onAttach only when the context implements the interface, and cleared in onDetach.
	 */
	private CategorySelectionListener listener;

	public interface CategorySelectionListener {

		/**
		 * The last three arguments are the list's first visible position and the pixel top of its
		 * first child, which can be handed back under keys "lp" and "ip".
		 */
		void onCategoryChosen(ContenedorDatosSubCateg category, Parcelable listState, int firstVisible, int offsetTop, boolean locationEnabled);

	}

	public CategoryListFragment() {
		savedFirstPosition = 0;
		savedOffsetTop = 0;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A context that does not implement the interface only prints the ClassCastException and
		// leaves listener null.
		try {
			listener = (CategorySelectionListener) context;
		}
		catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle containerState) {
		super.onCreate(containerState);
		// The saved selection is read back before the adapter is built from it.
		if (containerState != null) {
			savedCategory = containerState.getParcelable("ri");
		}
		adapter = new SubcategoryAdapter(this, savedCategory);
		// Feed the adapter with the categories and toggle the empty view.
		MyDataBase.getInstance().getDao().observeCategories().observe(this, new androidx.lifecycle.Observer<List<Categoria>>() {
			@Override
			public void onChanged(List<Categoria> list) {
				// This can run before onCreateView; rootView is then null and only the adapter
				// receives the list.
				if (adapter != null) {
					adapter.setGroups(list);
				}
				if (rootView != null) {
					// The empty element is looked up once and cached.
					if (emptyView == null) {
						emptyView = rootView.findViewById(R.id.emptyElement);
					}
					if (list == null || (list.size() == 0)) {
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					else {
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		// The retained instance skips onCreate on configuration changes, so the adapter and
		// observer are not built twice.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle containerState) {

		// Values from a Bundle replace those left by restoreState or an earlier view.
		if (containerState != null) {
			savedCategory = containerState.getParcelable("ri");
			buttonsEnabled = containerState.getBoolean("ep");
			savedListState = containerState.getParcelable("ss");
			savedFirstPosition = containerState.getInt("lp");
			savedOffsetTop = containerState.getInt("ip");
		}

		rootView = inflater.inflate(R.layout.frgm_enviar_categorias_de_pon, container, false);
		listView = rootView.findViewById(R.id.exp_global_filtros2);
		listView.setAdapter(adapter);

		if (savedListState != null) {
			listView.onRestoreInstanceState(savedListState);
		}

		// Runs after the full state restore so the exact pixel offset wins; position 5 with offset
		// -30 puts row 5 thirty pixels above the top.
		listView.setSelectionFromTop(savedFirstPosition, savedOffsetTop);

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			                            int childPosition, long id) {
				adapter.performChildClick(v);
				// Returning false leaves the click unconsumed after the adapter has handled it.
				return false;
			}
		});

		locationButton = rootView.findViewById(R.id.con_ubicacion);
		// Needs buttonsEnabled already read from the Bundle, which is why this follows the restore
		// block.
		updateButtonState(locationButton);

		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = listView.getChildAt(0);
				// The offset is 0 when the list has no child views yet.
				int top = view == null ? 0 : view.getTop();
				ContenedorDatosSubCateg result = adapter.getSelection();
				result.setNote("pfw");
				listener.onCategoryChosen(result, listView.onSaveInstanceState(), listView.getFirstVisiblePosition(), top, buttonsEnabled);
			}
		});

		noLocationButton = rootView.findViewById(R.id.sin_ubicacion);
		updateButtonState(noLocationButton);
		noLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = listView.getChildAt(0);
				int top = view == null ? 0 : view.getTop();
				ContenedorDatosSubCateg result = adapter.getSelection();
				result.setNote("pbl");
				listener.onCategoryChosen(result, listView.onSaveInstanceState(), listView.getFirstVisiblePosition(), top, buttonsEnabled);
			}
		});
		return rootView;
	}

	/**
	 * Reads the same keys onSaveInstanceState writes; the values take effect at the next
	 * onCreateView.
	 */
	void restoreState(Bundle containerState) {
		if (containerState != null) {
			savedCategory = containerState.getParcelable("ri");
			buttonsEnabled = containerState.getBoolean("ep");
			savedListState = containerState.getParcelable("ss");
			savedFirstPosition = containerState.getInt("lp");
			savedOffsetTop = containerState.getInt("ip");
		}
	}

	/**
	 * Enables or disables the button and sets its text colour to match.
	 */
	private void updateButtonState(TextView button) {

		int color;

		if (buttonsEnabled) {
			button.setEnabled(true);
			color = Color.WHITE;
		}
		else {
			button.setEnabled(false);
			color = getResources().getColor(R.color.boton_naranja);
		}
		button.setTextColor(color);
	}

	/**
	 * The buttons are enabled only while the selection's current index is 0.
	 */
	@Override
	public void onSelectionChanged(ContenedorDatosSubCateg result) {
		// Index 0 enables both buttons with white text; any other index disables them in the
		// boton_naranja colour.
		this.buttonsEnabled = (result.getCurrentIndex() == 0);
		updateButtonState(locationButton);
		updateButtonState(noLocationButton);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Before the first view exists only the selection and the flag are written.
		if (listView != null) {
			outState.putParcelable("ss", listView.onSaveInstanceState());

			outState.putInt("lp", listView.getFirstVisiblePosition());

			View view = listView.getChildAt(0);
			int top = (view == null) ? 0 : view.getTop();

			outState.putInt("ip", top);
		}

		if (adapter != null) {
			ContenedorDatosSubCateg result = adapter.getSelection();
			// The adapter's selection is saved under "ri" so onCreate can pass it back to a new
			// adapter.
			outState.putParcelable("ri", result);
		}
		outState.putBoolean("ep", buttonsEnabled);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

}
