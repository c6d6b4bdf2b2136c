package com.bratafen.oydapp;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Loads bitmaps on a pool of five threads, using a memory LRU cache and a disk cache, and drops
 * results for views that were reused.
 */
class ImageLoader {

    private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler();
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor;
    private final ImageFileCache diskCache = new ImageFileCache();
    private final HttpRequester downloader;
    private ImageLoadListener listener;
    private final int reqWidth;
    private final boolean showErrorImage;

    ImageLoader(int reqWidth, boolean showErrorsImage) {
        this.reqWidth = reqWidth;
        showErrorImage = showErrorsImage;
        downloader = new HttpRequester();

        // Get max available VM memory, exceeding this amount will throw an OutOfMemory exception. Stored in kilobytes
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 25% of the available memory for this memory cache.
        final int cacheSize = maxMemory / 4;
        // Cache limit is in KB: a 256 MB heap gives 262144 KB, so 65536 KB is allowed for bitmaps.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than number of items.
                return bitmap.getByteCount() / 1024;
            }

        };
        executor = Executors.newFixedThreadPool(5);
    }


    void display(String imageUrl, Uri imageUri, int id, ImageView imageView, boolean queryNetwork) {
        // Records the latest URL for this view; older requests for the same view then count as
        // stale.
        viewUrls.put(imageView, imageUrl);
        // 1.- comprobar si la imagen está en la caché en memoria;
        //     si está aplicarla i terminar el proceso
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            bitmap = memoryCache.get(imageUrl);
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            ImageEntry imageEntry = new ImageEntry(HttpsURLConnection.HTTP_OK, null, bitmap);
            // listener must be set before display is called, otherwise this throws a
            // NullPointerException.
            listener.onImageLoaded(imageView, imageEntry);
        } else {
            // no está en la caché, entonces cargarla en un hilo de trabajo
            submitRequest(imageUrl, imageUri, id, imageView, queryNetwork);
            listener.onLoadStarted(imageView);
        }

    }

    private void submitRequest(String imageUrl, Uri imageUri, int id, ImageView imageView, boolean queryNetwork) {
        ImageRequest imageRequest = new ImageRequest(imageUrl, imageUri, id, imageView, queryNetwork);
        executor.submit(new LoadRunnable(imageRequest));
    }


    LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }

    void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }


    interface ImageLoadListener {
        void onLoadStarted(ImageView imageView);
        void onImageLoaded(ImageView imageView, ImageEntry imageEntry);
    }


    class LoadRunnable implements Runnable {

        final ImageRequest request;

        LoadRunnable(ImageRequest imageRequest) {
            request = imageRequest;
        }

        @Override public void run() {
            try {
                // Checked before the slow decode and again after it, since the view may be reused
                // for another URL during loading.
                if (isRequestStale(request)) {
                    return;
                }

                // Cargar en segundo plano la imagen de la URL i ponerla en caché si fuera necesario
                ImageEntry imageEntry = decodeRequest(request);

                Bitmap bitmap = imageEntry.getImage();
                int drawableId = 0;
                String imageUrl = request.url;
                if (imageUrl != null && bitmap != null) {
                    memoryCache.put(imageUrl, bitmap);
                }

                if (isRequestStale(request))  {
                    return;
                }

                if (bitmap != null) {
                    String decodedUrl = imageEntry.getBody();
                    if (decodedUrl != null) {
                        String updatedUrl = AppUtils.appendUrl(decodedUrl, imageUrl);
                        MyDataBase db = MyDataBase.getInstance();
                        PlaceRecord p = db.getDao().getPlace(request.id);

                        // getBody here holds the cached file URI, which is joined to the URL
                        // and saved on the place record.
                        p.setFtourl(updatedUrl);
                        db.getDao().updatePlace(p);
                        imageEntry.setBody(updatedUrl);
                    }
                } else {
                    int answer = imageEntry.getStatusCode();
                    // 1000 means a local URI could not be decoded.
                    if (answer == 1000 && !showErrorImage) {
                        drawableId = R.drawable.ic_image_not_available;
                    } else if (answer >= 400 && answer < 500) {
                        drawableId = R.drawable.ic_image_not_available;
                        // borrar la imageUrl de la bd
                        MyDataBase db = MyDataBase.getInstance();
                        PlaceRecord p = db.getDao().getPlace(request.id);
                        // On a 4xx the stored URL is replaced by the marker "ftourl".
                        p.setFtourl("ftourl");
                        db.getDao().updatePlace(p);
                    } else {
                        drawableId = R.drawable.ic_image_downloading;
                    }
                }
                if (bitmap == null) {
                    imageEntry.setImage(AppUtils.decodeResource(drawableId, reqWidth));
                }

                // publicar el bitmap en el hilo de interfaz gráfica de usuario
                DisplayRunnable displayRunnable = new DisplayRunnable(imageEntry, request);
                handler.post(displayRunnable);
            } catch (Throwable error) {
                error.printStackTrace();
                int drawableId = R.drawable.ic_image_downloading;

                Bitmap bitmap = AppUtils.decodeResource(drawableId, reqWidth);
                ImageEntry imageEntry = new ImageEntry(300, null, bitmap);
                // Posted through the handler, as the placeholder and the listener touch the views.
                handler.post(new DisplayRunnable(imageEntry, request));
            }
        }
    }


    class DisplayRunnable implements Runnable {

        final ImageEntry imageEntry;
        final ImageRequest request;

        private DisplayRunnable(ImageEntry imageEntry, ImageRequest request) {
            this.imageEntry = imageEntry;
            this.request = request;
        }

        @Override
        public void run() {
            // Checked again on the UI thread, because the view may have been rebound after the
            // post.
            if (isRequestStale(request)) {
                return;
            }
            Bitmap bitmap = imageEntry.getImage();
            ImageView imageView = request.view;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            listener.onImageLoaded(imageView, imageEntry);
        }

    }

    class ImageRequest {

        final String url;
        final ImageView view;
        final int id;
        final Uri uri;
        final boolean fromNetwork;

        ImageRequest(String imageUrl, Uri imageUri, int id, ImageView imageView, boolean queryNetwork) {
            url = imageUrl;
            view = imageView;
            this.id = id;
            uri = imageUri;
            this.fromNetwork = queryNetwork;
        }
    }

    private ImageEntry decodeRequest(ImageRequest request) {
        String imageUrl = request.url;
        ImageEntry imageEntry;
        if (request.uri != null) { // from gallery or camera
            Bitmap bitmap = AppUtils.decodeUriBitmapScaled(request.uri, reqWidth, true);
            int answer = (bitmap == null)? 1000 : HttpsURLConnection.HTTP_OK;
            imageEntry = new ImageEntry(answer, null, bitmap);
        } else if (!request.fromNetwork) {
            // No URI and network not allowed: 300 with no image gives the downloading placeholder.
            imageEntry = new ImageEntry(300, null, null);
        } else { // from web
            int decodedWidth = reqWidth;
            File imageFile = diskCache.fileFor(imageUrl, false);
            Uri fileUri = Uri.fromFile(imageFile);
            // 3.- cargar la imagen de internet en caché en disco
            try {
                imageEntry = downloader.get(imageUrl);
                Bitmap bitmap = imageEntry.getImage();
                if (bitmap != null) {
                    // 5.- guardar la imagen en el directorio de caché
                    FileOutputStream os = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();

                    //      6.- cargar y decodificar la imagen guardada en el sistema de archivos
                    bitmap = AppUtils.decodeUriBitmapScaled(fileUri, decodedWidth, true);
                    imageEntry.setImage(bitmap);
                    imageEntry.setBody(fileUri.toString());
                } else
                    imageFile.delete();
            } catch (Throwable err) {
                err.printStackTrace();

                if (err instanceof OutOfMemoryError) {
                    // On OutOfMemoryError the memory cache is emptied to free bitmaps; the result
                    // then has status 0.
                    memoryCache.evictAll();
                }
                imageEntry = new ImageEntry(0, null, null);
            }
        }
        return imageEntry;
    }

    /**
     * Stale if the view now shows another URL; a request with a null URL, a local image, is
     * current while the view's URL is null too.
     */
    private boolean isRequestStale(ImageRequest imageRequest) {
        String nextUrl = viewUrls.get(imageRequest.view);
        return !TextUtils.equals(nextUrl, imageRequest.url);
    }
}
