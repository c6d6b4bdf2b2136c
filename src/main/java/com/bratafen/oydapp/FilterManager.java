/*
 * Screen that manages one list of user names, admitted or rejected depending on the "aar"
 * argument. The list comes from DAO LiveData and is pushed into the ListRowAdapter on each change.
 * Additions typed into the field and removals confirmed in a dialog both run a FiltersUpdateTask,
 * which reports back through onResult or onCancel. While a task runs, pendingTask holds it and the
 * progress bar replaces the add button.
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class FilterManager extends Fragment implements FiltersUpdateTask.FiltersUpdateListener, ConfirmDialogFragment.ResultListener {

	/**
	 * Error replies go to this handler; it gets getActivity() as host and is resumed in onResume,
	 * paused in onPause, and has its host cleared in onDestroy.
	 */
	private final ErrorMessageHandler messageHandler = new ErrorMessageHandler();
	private FiltersUpdateTask.ListType listType;
	private ListRowAdapter adapter;
	private EditText userInput;
	private FiltersUpdateTask pendingTask = null;
	private ImageButton addButton;
	private ProgressBar progressBar;

	private void submitUserInput() {
		String username = userInput.getText().toString();
		// An empty name or the user's own nickname is never sent; the field is just cleared. A
		// name is not sent again while the previous request is still running.
		if (username.equals("") || username.equals(MyApp.getNickname())) {
			userInput.setText("");
		} else if (pendingTask == null) {
			progressBar.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.INVISIBLE);
			pendingTask = new FiltersUpdateTask();
			pendingTask.execute(username, FilterAction.AGREGAR, listType, this);
		}
	}

	private void updateList(List items) {
		if (adapter != null) {
			adapter.setItems(items);
		}
	}

	private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Accepts the add_user id, EditorInfo.IME_NULL (sent for a plain Enter key) and the
		// send action; returning true marks the event as consumed.
		if (actionId != R.id.add_user && actionId != EditorInfo.IME_NULL && actionId != EditorInfo.IME_ACTION_SEND) {
			return false;
		}
		submitUserInput();
		return true;
	}

	private void onAddClick(View view) {
		submitUserInput();
	}

	static FilterManager newInstance(FiltersUpdateTask.ListType type, String userNick) {
		FilterManager fragment = new FilterManager();
		Bundle args = new Bundle();
		args.putSerializable("aar", type);
		if (userNick != null) {
			args.putString("aui", userNick);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listType = (FiltersUpdateTask.ListType) getArguments().getSerializable("aar");
		adapter = new ListRowAdapter(this, new ArrayList<>());
		// Which DAO LiveData is observed depends on listType; anything other than ADMITIDOS shows
		// the rejected list.
		LiveData listLiveData = listType == FiltersUpdateTask.ListType.ADMITIDOS
				? MyDataBase.getInstance().getDao().getAdmittedLiveData()
				: MyDataBase.getInstance().getDao().getRejectedLiveData();
		listLiveData.observe(this, (Observer<List>) this::updateList);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frgm_admit_rechaz, null);
		int resId = listType == FiltersUpdateTask.ListType.ADMITIDOS ? R.string.list_title_adm : R.string.list_title_rech;
		getActivity().setTitle(resId);

		((ListView) view.findViewById(R.id.list)).setAdapter(adapter);

		userInput = view.findViewById(R.id.add_user);
		userInput.setOnEditorActionListener(this::onEditorAction);
		// The "aui" name is prefilled only on a fresh start, so text restored after recreation is
		// not overwritten.
		if (savedInstanceState == null) {
			String username = getArguments().getString("aui");
			if (username != null) {
				userInput.setText(username);
			}
		}

		// The add button's and progress bar's visibility carry over from the previous view, so a
		// view rebuilt while a task runs still shows the spinner; here resId holds a visibility,
		// not a resource id.
		resId = (addButton != null ? addButton.getVisibility() : View.VISIBLE);
		addButton = view.findViewById(R.id.imageButton1);
		addButton.setVisibility(resId);
		addButton.setOnClickListener(this::onAddClick);
		if (listType == FiltersUpdateTask.ListType.RECHAZADOS) {
			TextView textView = view.findViewById(R.id.textView1);
			textView.setText(R.string.list_title_rech);
		}
		resId = (progressBar != null ? progressBar.getVisibility() : View.GONE);
		progressBar = view.findViewById(R.id.progress_bar);
		progressBar.setVisibility(resId);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		messageHandler.setHost(null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			AppUtils.hideKeyboard(userInput);
			getParentFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		messageHandler.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		messageHandler.setHost(getActivity());
		messageHandler.resume();
	}

	@Override
	public void onResult(int errorCode, FilterAction filterAction, FiltersUpdateTask.ListType listType, String nickname) {
		// pendingTask is cleared first; if isAdded() is false the method returns before touching any
		// view.
		pendingTask = null;
		if (!isAdded()) {
			return;
		}
		progressBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
		if (errorCode == 200) {
			// After a successful removal, the nickname's image is evicted from the adapter's image
			// cache.
			if (filterAction == FilterAction.ELIMINAR && !TextUtils.isEmpty(nickname)) {
				adapter.getImageLoader().getCache().remove(nickname);
			}
			Toast.makeText(MyApp.appContext, R.string.miubic_action_done, Toast.LENGTH_SHORT).show();
		} else if (errorCode == 2) {
			Toast.makeText(MyApp.appContext, R.string.toast_user_no_existe, Toast.LENGTH_SHORT).show();
		} else if (errorCode != 3) {
			messageHandler.sendMessage(messageHandler.obtainMessage(errorCode));
			return;
		} else {
			// Code 3 shows a titled message whose text is the admitted or rejected variant,
			// depending on the list.
			int resMsg = (listType == FiltersUpdateTask.ListType.ADMITIDOS ? R.string.dialog_msj_existe_en_otra_tabla_adm : R.string.dialog_msj_existe_en_otra_tabla_rech);
			messageHandler.sendMessage(messageHandler.obtainMessage(errorCode, R.string.dialog_title_existe_en_otra_tabla, resMsg));
		}
		userInput.setText("");
	}

	@Override
	public void onCancel() {
		pendingTask = null;
		progressBar.setVisibility(View.GONE);
		addButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResult(int requestCode, boolean positiveAction, ContenedorDatosSubCateg subcategory) {
		// A confirmed removal sends the subcategory's numeric id, whereas additions send the typed
		// name; requestCode is ignored.
		if (positiveAction) {
			long subcategoryId = subcategory.getSubcategoryId();
			pendingTask = new FiltersUpdateTask();
			pendingTask.execute(subcategoryId, FilterAction.ELIMINAR, listType, this);
		}
	}

	enum FilterAction {
		AGREGAR,
		ELIMINAR
	}

}
