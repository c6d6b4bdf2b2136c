/*
 * Binds offer records to rows of listview_item, reusing each row through a ViewHolder kept as the
 * row's tag. Every getView first clears per-row state (progress bar, retry button, photo click and
 * tag) so a recycled row keeps nothing of its previous item, then binds the current record. Photos
 * go through ImageLoader, which reports back via onLoadStarted and onImageLoaded to show progress,
 * enable the full-screen click, or offer a retry. In interactive mode publisher fields are shown
 * and clicks open dialogs or notify the host; otherwise they are hidden. View tags carry ids,
 * records and urls from binding to the click handlers.
 */
package com.bratafen.oydapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Lists offers with their optional photo and, in interactive mode, the publisher's data.
 */
class OfferAdapter extends ArrayAdapter<PendingEntities.RadioRecord> implements ImageLoader.ImageLoadListener {

	/**
	 * Supplies the activity and the fragment manager for dialogs, and is the target of dialog
	 * results.
	 */
	private final ListingFragment host;

	/**
	 * Replaced by updateItems; getCount reads this list, not ArrayAdapter's own.
	 */
	private List<PendingEntities.RadioRecord> items;

	/** Used to keep track of expanded rows (rows with expanded notice) */
	private final List<Integer> expandedRows = new ArrayList<>();

	/**
	 * When true, category text is prefixed with the category and " > ".
	 */
	private boolean showCategoryPath;
	/**
	 * Starts from AppUtils.isImageDownloadAllowed; a retry always passes true instead.
	 */
	private boolean cacheEnabled;
	private final boolean interactive;

	private ImageLoader imageLoader;
	private final IconLoader thumbnailLoader;

	/**
	 * Opens ActivityImagen for the clicked photo, passing its url, the screen orientation and the
	 * view's on-screen position and size; request code 3, and overridePendingTransition(0, 0)
	 * suppresses the default transition.
	 */
	private final View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag();
			// The listener is attached only after a 200 load, but an untagged view is still
			// ignored.
			if (url == null) {
				return;
			}

			int[] toLocation = new int[2];
			v.getLocationOnScreen(toLocation);
			Configuration config = host.getActivity().getResources().getConfiguration();
			int orientation = config.orientation;
			Intent intent = new Intent(host.getActivity(), ActivityImagen.class);
			intent.putExtra("biu", url).putExtra("ori", orientation).putExtra("lft", toLocation[0]).
			  putExtra("top", toLocation[1]).putExtra("wid", v.getWidth()).putExtra("hig", v.getHeight());

			host.getActivity().startActivityForResult(intent, 3);
			host.getActivity().overridePendingTransition(0, 0);
		}
	};

	/**
	 * View holder pattern implementation.
	 */
	class ViewHolder {
		TextView fullNameText, userNameText, dateText, phoneText, offerText, discountText, noticeText, categoryText, validityText, titleText;
		ImageView photoImage, iconImage;
		ImageButton mapButton;
		ImageButton deleteButton, redownloadButton;
		ProgressBar progressBar;

		/** Row id of the item */
		int rowId;

		/**
		 * Shows the whole notice and records rowId so later rebinding of that row keeps it
		 * expanded.
		 */
		private void expandText(View v) {
			noticeText.setMaxLines(Integer.MAX_VALUE);
			noticeText.setEllipsize(null);
			expandedRows.add(rowId);
		}

		/**
		 * Collapses the notice to two lines when the row has a photo and the user
		 * has not expanded it yet, otherwise shows it whole.
		 */
		void updateMaxLines(boolean hasPhoto) {
			// Row id 7 with a photo starts at two lines with an ellipsis; after a tap, 7 is in
			// expandedRows and the row stays full.
			if (hasPhoto && !expandedRows.contains(rowId)) {
				noticeText.setEllipsize(TextUtils.TruncateAt.END);
				noticeText.setMaxLines(2);
			}
			else {
				noticeText.setEllipsize(null);
				noticeText.setMaxLines(Integer.MAX_VALUE);
			}
		}

		void bindClickListeners() {
			noticeText.setOnClickListener(this::expandText);
     	}

	}

	/**
	 * The resource id -1 is never inflated, because getView inflates its own layout; imageLoader
	 * stays null until initImageLoader runs.
	 */
	OfferAdapter(ListingFragment host, boolean interactive, List<PendingEntities.RadioRecord> data) {
		super(host.getActivity(), -1, data);
		items = data;
		this.host = host;
		thumbnailLoader = new IconLoader(host.getContext());
		cacheEnabled = AppUtils.isImageDownloadAllowed();
		this.interactive = interactive;
	}

	private void onItemClick(View view) {
		// The clicked view's parent must be the row root holding the ViewHolder; the user id is
		// the Long put on userNameText in getView, and the dialog reports to host with request
		// code 2.
		ViewHolder holder = (ViewHolder) ((View) view.getParent()).getTag();
		long userId = ((Long) holder.userNameText.getTag());
		FilterChoiceDialog dialog = FilterChoiceDialog.newInstance(userId);
		dialog.setTargetFragment(host, 2);
		dialog.show(host.getParentFragmentManager(), "dialog");
	}

	private void onMapClick(View view) {
		// The row id tag is set in getView only while the map button is visible.
		int tag = (Integer) view.getTag(R.id.tag_row_id);
		host.notifyItemAction(tag);
	}

	private void onContactClick(View view) {
		showItemDialog(view, host);
	}

	private void onDeleteClick(View view) {
		int tag = (Integer) view.getTag();
		showDeleteDialog(tag);
	}

	private void onRedownloadClick(View view) {
		// The tag is the extracted url; the button's parent holds the photo view, and one level
		// higher is the row root with the holder.
		String url = (String) view.getTag();

		View parent = (View) view.getParent();
		ImageView imageView = parent.findViewById(R.id.list_item_foto);

		parent = (View) parent.getParent();
		ViewHolder holder = (ViewHolder) parent.getTag();

		// A retry passes no uri and always allows caching, then hides its button until another
		// failure shows it.
		imageLoader.display(url, null, holder.rowId, imageView, true);
		view.setVisibility(View.GONE);
	}

	private void showDeleteDialog(int eliminar) {
		// Ask the user for confirmation through a dialog.
		DeleteRowDialogFragment newFragment = DeleteRowDialogFragment.newInstance(eliminar);
		newFragment.show(host.getParentFragmentManager(), "dialog");
	}

	private static void showItemDialog(View view, Fragment fragment) {
		// The record is the one stored on phoneText in getView.
		PendingEntities.RadioRecord item = (PendingEntities.RadioRecord) view.getTag();
		ItemDialogFragment newFragment = ItemDialogFragment.newInstance(item);
		newFragment.show(fragment.getParentFragmentManager(), "dialog");
	}

	@Override
	public void onImageLoaded(ImageView view, ImageEntry entry) {
		// The progress bar and retry button are siblings of the image inside its parent.
		View parent = (View) view.getParent();
		ProgressBar progress = parent.findViewById(R.id.progress_status);
		progress.setVisibility(View.GONE);

		int status = entry.getStatusCode();
		if (status == 200) {
			view.setOnClickListener(imageClickListener);
			String url = entry.getBody();
			if (url != null) {
				// The loaded entry's body replaces the url tag set in getView, and the click
				// listener reads it.
				view.setTag(url);
			}
		}
		else {
			ImageButton imageButton = parent.findViewById(R.id.list_item_re_download);
			// Only 4xx failures are treated as permanent; other codes such as 500 or 0 offer a
			// retry, when the button holds a url to load again.
			boolean canRetry = (status < 400 || status >= 500) && imageButton.getTag() != null;
			if (canRetry) {
				imageButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onLoadStarted(ImageView imageView) {
		// Shows the progress bar that sits in the parent view of the image view.
		View rootView = (View) imageView.getParent();
		View progress = rootView.findViewById(R.id.progress_status);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		PendingEntities.RadioRecord data;

		// A recycled view without a holder tag is inflated afresh as if none were given.
		if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_item, parent, false);
			convertView.setBackgroundResource(R.drawable.rounded_corner);
			holder = new ViewHolder();
			holder.userNameText = convertView.findViewById(R.id.list_item_user_name);
			holder.fullNameText = convertView.findViewById(R.id.list_item_user_full_name);
			holder.photoImage = convertView.findViewById(R.id.list_item_foto);
			holder.iconImage = convertView.findViewById(R.id.list_item_icon);
			holder.dateText = convertView.findViewById(R.id.list_item_fechora);
			holder.noticeText = convertView.findViewById(R.id.list_item_notic);
			holder.mapButton = convertView.findViewById(R.id.list_item_volvermapa);
			holder.deleteButton = convertView.findViewById(R.id.list_item_eliminar);
			holder.phoneText = convertView.findViewById(R.id.list_item_tel);
			holder.titleText = convertView.findViewById(R.id.list_item_titulo);
			holder.offerText = convertView.findViewById(R.id.list_item_oferta);
			holder.discountText = convertView.findViewById(R.id.list_item_descuento);
			holder.categoryText = convertView.findViewById(R.id.list_item_categ);
			holder.redownloadButton = convertView.findViewById(R.id.list_item_re_download);
			holder.progressBar = convertView.findViewById(R.id.progress_status);
			holder.validityText = convertView.findViewById(R.id.list_item_validez_hasta);

			convertView.setTag(holder);

			// Listeners are set only when a row is inflated; interactive is final, so reused rows
			// already carry the right ones.
			if (interactive) {
				holder.userNameText.setOnClickListener(this::onItemClick);
				holder.fullNameText.setOnClickListener(this::onItemClick);
				holder.iconImage.setOnClickListener(this::onItemClick);
				holder.dateText.setOnClickListener(this::onItemClick);
				holder.mapButton.setOnClickListener(this::onMapClick);
				holder.phoneText.setOnClickListener(this::onContactClick);
			}

			holder.deleteButton.setOnClickListener(this::onDeleteClick);
			holder.redownloadButton.setOnClickListener(this::onRedownloadClick);
			holder.bindClickListeners();
		}

		data = items.get(position);
		// rowId must be set before updateMaxLines and image loading, which both key on it.
		holder.rowId = data.id;

		if (interactive) {
			holder.userNameText.setVisibility(View.VISIBLE);
			holder.fullNameText.setVisibility(View.VISIBLE);
			holder.iconImage.setVisibility(View.VISIBLE);
			holder.phoneText.setVisibility(View.VISIBLE);

			// Read back by onItemClick as the user id for the filter dialog.
			holder.userNameText.setTag(data.seid);
			holder.userNameText.setText(data.adm);
			holder.fullNameText.setText(data.vnd);

			String url = data.thu;
			if (!TextUtils.isEmpty(url)) {
				thumbnailLoader.load(url, holder.iconImage);
			}
			else {
				holder.iconImage.setImageResource(R.drawable.ic_thumbnail);
			}
		}
		else {
			holder.userNameText.setVisibility(View.GONE);
			holder.fullNameText.setVisibility(View.GONE);
			holder.iconImage.setVisibility(View.GONE);
			holder.phoneText.setVisibility(View.GONE);
		}

		// Cleared for every bind so a reused row shows neither the old retry, the old progress nor
		// the old photo click.
		holder.progressBar.setVisibility(View.GONE);
		holder.redownloadButton.setVisibility(View.GONE);
		holder.redownloadButton.setTag(null);
		holder.photoImage.setOnClickListener(null);
		holder.photoImage.setTag(null);

		// Notices of rows with a photo start collapsed until the user expands them.
		String url = data.ftourl;
		// The sentinel "ftourl" also counts as a photo, so its notice starts collapsed too.
		boolean hasPhoto = url != null;
		holder.updateMaxLines(hasPhoto);

		if (url == null) {
			holder.photoImage.setImageBitmap(null);
			holder.photoImage.setVisibility(View.GONE);
		}
		else if (url.equals("ftourl")) {
			holder.photoImage.setImageResource(R.drawable.ic_image_not_available);
			holder.photoImage.setVisibility(View.VISIBLE);
		}
		else {
			Uri uri = AppUtils.parseUri(url);
			String realUrl = AppUtils.extractUrl(url);
			holder.photoImage.setImageBitmap(null);
			holder.photoImage.setVisibility(View.VISIBLE);
			holder.photoImage.setTag(url);

			// Without an extractable url there is nothing to retry, so the retry button gets a
			// null tag.
			if (realUrl == null) {
				// No url to download again: load straight from the uri.
				realUrl = uri.toString();
				holder.redownloadButton.setTag(null);
			}
			else {
				// The retry button keeps the extracted url for onRedownloadClick.
				holder.redownloadButton.setTag(realUrl);
			}

			// imageLoader must exist here, so initImageLoader has to run before rows with photos
			// are bound.
			imageLoader.display(realUrl, uri, holder.rowId, holder.photoImage, cacheEnabled);
		}

		String date = "";
		long millis = data.feho;
		// A zero timestamp leaves the date empty; any other value is shown as short date and time
		// in the default locale.
		if (millis != 0) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(millis);
			date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(calendar.getTime());
		}
		holder.dateText.setText(date);

		String notice = data.notex;
		if (notice == null) {
			notice = "";
		}
		if (notice.equals("")) {
			holder.noticeText.setVisibility(View.GONE);
		}
		else {
			holder.noticeText.setText(notice);
			holder.noticeText.setVisibility(View.VISIBLE);
		}

		String title = data.titulo;
		if (TextUtils.isEmpty(title)) {
			holder.titleText.setVisibility(View.GONE);
		}
		else {
			holder.titleText.setText(title);
			holder.titleText.setVisibility(View.VISIBLE);
		}

		double pr = data.prec;

		// A zero price hides both the price value and its label.
		if (pr == 0) {
			holder.offerText.setVisibility(View.GONE);
			convertView.findViewById(R.id.list_item_precio).setVisibility(View.GONE);
		}
		else {
			// Formatted for the default locale, e.g. 12.5 becomes "$12.50" in a US locale.
			String precio = NumberFormat.getCurrencyInstance().format(pr);
			holder.offerText.setText(precio);
			holder.offerText.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.list_item_precio).setVisibility(View.VISIBLE);
		}

		byte dto = data.desc;
		// A stored 15 is shown as "-15%"; 0 hides the field.
		if (dto == 0) {
			holder.discountText.setVisibility(View.GONE);
		}
		else {
			String descuento = "-" + dto + "%";
			holder.discountText.setText(descuento);
			holder.discountText.setVisibility(View.VISIBLE);
		}

		millis = data.valido;
		// Zero means no validity date, so both value and label are hidden.
		if (millis == 0) {
			holder.validityText.setVisibility(View.GONE);
			convertView.findViewById(R.id.list_item_validez_titulo).setVisibility(View.GONE);
		}
		else {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(millis);
			String d = DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
			holder.validityText.setText(d);
			holder.validityText.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.list_item_validez_titulo).setVisibility(View.VISIBLE);
		}

		String categoria = data.cat;
		// A null category hides the field; otherwise a category "Food" with subcategory "Bakery"
		// shows "Food > Bakery" when showCategoryPath is set, else just "Bakery".
		if (categoria != null) {
			String subcategoria = data.sca;
			if (subcategoria == null) {
				subcategoria = "";
			}
			String textoCategorias = "";
			if (showCategoryPath && categoria != null) {
				textoCategorias += categoria + " > ";
			}
			if (subcategoria != null) {
				textoCategorias += subcategoria;
			}
			holder.categoryText.setText(textoCategorias);
			holder.categoryText.setVisibility(View.VISIBLE);
		}
		else {
			holder.categoryText.setVisibility(View.GONE);
		}

		// These tags are read by onDeleteClick and onContactClick.
		holder.deleteButton.setTag(data.id);
		holder.phoneText.setTag(data);

		double latitud = data.lat;
		double longitud = data.lng;

		// A location of exactly 0,0 is treated as none, and the map button is hidden.
		if (interactive && (latitud != 0 || longitud != 0)) {
			holder.mapButton.setVisibility(View.VISIBLE);
			holder.mapButton.setTag(R.id.tag_row_id, data.id);
			holder.mapButton.setTag(R.id.tag_latitud, latitud);
			holder.mapButton.setTag(R.id.tag_longitud, longitud);
		}
		else {
			holder.mapButton.setVisibility(View.GONE);
		}

		return convertView;
	}

	void removeFromCache(String url) {
		// Dropping the url from the memory cache and rebinding makes the loader fetch the image
		// again.
		imageLoader.getMemoryCache().remove(url);
		notifyDataSetChanged();
	}

	void setCacheEnabled(boolean enabled) {
		// Affects only rows bound after this call.
		this.cacheEnabled = enabled;
	}

	/**
	 * Replaces the listed items.
	 */
	void updateItems(List<PendingEntities.RadioRecord> items, boolean showCategoryPath) {
		this.showCategoryPath = showCategoryPath;
		// ArrayAdapter's own list is left as passed to the constructor; getCount and getView use
		// this one.
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Creates the image loader.
	 * @param width is the target width of the pictures, 0 for the default one
	 */
	void initImageLoader(int width) {

		if (width == 0) {
			// A width of 0 falls back to the foto_image_dimension resource in pixels.
			width = host.getActivity().getResources().getDimensionPixelSize(R.dimen.foto_image_dimension);
		}
		// Any earlier loader is replaced, and this adapter receives its load callbacks.
		imageLoader = new ImageLoader(width, interactive);
		imageLoader.setListener(this);
	}

}
