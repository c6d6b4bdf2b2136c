/*
 * Decodes a scaled bitmap from a uri off the main thread, then on the main thread shows it through
 * IconLoader and records in the owning VendorProfileFragment whether the thumbnail changed.
 * Fragment and view are held weakly, so a finished screen is not kept alive by the task.
 */
package com.bratafen.oydapp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	private final WeakReference<ImageView> imageViewRef;
	private final WeakReference<VendorProfileFragment> ownerRef;
	private final int width;
	private Uri uri;

	ImageLoadTask(VendorProfileFragment owner, ImageView imageView, Uri uri, int width) {
		ownerRef = new WeakReference<>(owner);
		imageViewRef = new WeakReference<>(imageView);
		this.uri = uri;
		this.width = width;
	}

	@Override
	protected Bitmap doInBackground(Void... voids) {
		return AppUtils.decodeUriBitmapScaled(uri, width, true);
	}

	@Override
	protected void onPostExecute(Bitmap photo) {
		VendorProfileFragment owner = ownerRef.get();
		ImageView imageView;
		boolean thumbnailChanged = false;
		if (owner != null && imageViewRef != null) {
			imageView = imageViewRef.get();
			if (imageView != null && photo != null) {
				IconLoader.display(photo, imageView, owner.getContext());
				thumbnailChanged = true;
			}
		}
		// A missing owner, a missing view or a failed decode all leave the flag false.
		if (!thumbnailChanged) {
			uri = null;
		}
		if (owner != null) {
			owner.thumbnailChanged = thumbnailChanged;
		}
	}

}
