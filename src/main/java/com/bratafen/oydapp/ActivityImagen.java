/*
 * Shows a PON's photo at the screen's width, from the "biu" extra that OfferAdapter passes: the
 * stored copy's URI followed by the photo's URL. When the stored copy can't be read, it finishes
 * at once with RESULT_CANCELED and the "biu" it was given, so the list loads the photo again.
 */
package com.bratafen.oydapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityImagen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("biu");
        Uri uri = AppUtils.parseUri(url);
        Bitmap bitmap = (uri == null) ? null
                : AppUtils.decodeUriBitmapScaled(uri, getResources().getDisplayMetrics().widthPixels, true);
        if (bitmap == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("biu", url));
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
    }
}
