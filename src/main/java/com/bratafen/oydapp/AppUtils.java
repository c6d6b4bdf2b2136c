/*
 * Static helpers shared across the app, all reaching the application through MyApp.appContext:
 * menu and button tweaks, keyboard hiding, camera file and intent setup, image decoding, offer
 * text parsing, string encryption, notifications and invite sharing. Image loading runs through
 * decodeBitmap, which reads bounds first, decodes with a power-of-two sample size, then rotates by
 * the angle from readExifOrientation and scales in one matrix. On Android 8 and later
 * showNotification calls createNotificationChannels and appends the settings suffix it returns to
 * the channel id. parseUri and extractUrl split an offer string at its first "http".
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

class AppUtils {

  /**
   * While refreshing, the item's action view becomes the indeterminate progress layout, and
   * otherwise it is cleared; a null item is ignored.
   */
  static void setProgressActionView(boolean refreshing, MenuItem item) {
    if (item != null) {
      if (refreshing) {
        item.setActionView(R.layout.actionbar_indeterminate_progress);
      } else {
        item.setActionView(null);
      }
    }
  }

  /**
   * Zeroes the padding and sets the icon as the left compound drawable, offset by half the free
   * width: a 200 px button and a 48 px icon give left 76 and bounds 76 to 124. The button must
   * already be laid out, because getWidth is 0 before layout and the offset would go negative.
   */
  static void setCenteredDrawable(Button button, Drawable drawable) {
    button.setPadding(0, 0, 0, 0);
    int parentWidth = button.getWidth();
    int drawableWidth = drawable.getIntrinsicWidth();
    int left = (parentWidth - drawableWidth) / 2;
    drawable.setBounds(left, 0, drawableWidth + left, drawable.getIntrinsicHeight());
    button.setCompoundDrawables(drawable, null, null, null);
  }

  static void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) MyApp.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Only builds the path in the app's pictures directory from the app_image_directory string, a
   * timestamp and .jpg; no file is created on disk. If storage isn't mounted, or any step throws,
   * a toast is shown and null is returned, so callers must check for null.
   */
  static File createImageFile() {
    File image;
    try {
      if (!isExternalStorageMounted()) {
        throw new IOException();
      }
      SimpleDateFormat formatter = new SimpleDateFormat("", Locale.getDefault());
      String timeStamp = formatter.format(new Date());
      String imageFileName = MyApp.appContext.getString(R.string.app_image_directory) + timeStamp + ".jpg";
      File storageDir = getPicturesDirectory();
      image = new File(storageDir, imageFileName);
    } catch (Exception e) {
      Toast.makeText(MyApp.appContext, R.string.enviar_Toast_error_guardar_foto, Toast.LENGTH_SHORT).show();
      image = null;
    }
    return image;
  }

  /**
   * From Android 8 a notification's vibration, light and sound are its channel's, and a channel
   * can't be changed once made: the ids end in the settings, the channels made for other settings
   * are deleted, and the ending is returned.
   */
  static String createNotificationChannels() {
    Context ctx = MyApp.appContext;
    SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
    boolean vibrate = prefs.getString(ctx.getString(R.string.pref_key_vibrate), "10").equals("1");
    int ledColor = Integer.parseInt(prefs.getString(ctx.getString(R.string.pref_key_luz), "0"));
    Uri sound = getNotificationTone(prefs);
    // The channel id suffix comes from the three settings: vibration on, light 0 and no tone give
    // _true_0_null, because a null Uri concatenates as null.
    String settings = "_" + vibrate + "_" + ledColor + "_" + sound;
    NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
    // Deletes every app channel whose id doesn't end in the current suffix, so only the pair
    // matching today's settings is left.
    for (NotificationChannel made : notificationManager.getNotificationChannels()) {
      if (made.getId().startsWith("channel_") && !made.getId().endsWith(settings)) {
        notificationManager.deleteNotificationChannel(made.getId());
      }
    }
    String description = ctx.getString(R.string.pref_notif_pon_summary);
    NotificationChannel pondeofertacanal = new NotificationChannel("channel_push_received" + settings, description, NotificationManager.IMPORTANCE_DEFAULT);
    description = ctx.getString(R.string.enviar_failed_sent_pon_title);
    NotificationChannel ponnotificanal = new NotificationChannel("channel_not_send" + settings, description, NotificationManager.IMPORTANCE_DEFAULT);
    for (NotificationChannel channel : new NotificationChannel[] {pondeofertacanal, ponnotificanal}) {
      // Light 0 turns lights off, 1 keeps lights on in the system colour, and any other value is
      // used as the colour itself, matching the builder branch in showNotification.
      channel.enableLights(ledColor != 0);
      if (ledColor != 1) {
        channel.setLightColor(ledColor);
      }
      channel.enableVibration(vibrate);
      channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
    }
    notificationManager.createNotificationChannel(pondeofertacanal);
    notificationManager.createNotificationChannel(ponnotificanal);
    return settings;
  }

  /**
   * Fixed 16-byte AES key and IV shared by encrypt and decrypt. Changing either one makes earlier
   * output undecryptable, and decrypt then returns null.
   */
  private static final byte[] aesKey = 
      {0x45, (byte) 0xee, 0x02, 0x5D, (byte) 0xa8, 0x38, 0x14, (byte) 0x8b, 0x50, (byte) 0xe9, 0x03, 0x05, (byte) 0xE7, 0x09, 0x28, (byte) 0x8c};
  private static final byte[] aesIv = 
      {0x1c, 0x7a, 0x3e, 0x52, (byte) 0x91, 0x0b, 0x66, (byte) 0xd4, 0x2f, (byte) 0xa8, 0x35, 0x4e, (byte) 0xe7, 0x09, 0x71, (byte) 0xc3};

  /**
   * Undoes encrypt: it Base64-decodes the input, decrypts with AES/CBC/PKCS5Padding using the
   * class key and IV, and reads the bytes as UTF-8. Any failure, such as null input, bad Base64 or
   * a padding error, returns null.
   */
  static String decrypt(String encrypted) {
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
      IvParameterSpec iv = new IvParameterSpec(aesIv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
      byte[] buf = Base64.decode(encrypted, Base64.DEFAULT);
      byte[] decryptedBytes = cipher.doFinal(buf);
      return new String(decryptedBytes, "UTF-8");
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Encrypts the text's UTF-8 bytes with the same cipher, key and IV as decrypt and returns Base64
   * in DEFAULT mode, which breaks long output into lines. Any failure, including null text,
   * returns null.
   */
  @SuppressLint("TrulyRandom")
  static String encrypt(String text) {
    try {
      SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
      IvParameterSpec iv = new IvParameterSpec(aesIv);
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
      byte[] buf = text.getBytes("UTF-8");
      byte[] encryptedBytes = cipher.doFinal(buf);
      return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * The four animations are enter, exit, pop-enter and pop-exit. The transaction is returned
   * uncommitted, so the caller must add its operations and commit it.
   */
  @SuppressLint("CommitTransaction")
  static FragmentTransaction beginAnimatedTransaction(FragmentActivity context) {
    FragmentTransaction t = context.getSupportFragmentManager().beginTransaction();
    t.setCustomAnimations( R.anim.avanzando_in, R.anim.avanzando_out, R.anim.volviendo_in, R.anim.volviendo_out );
    return t;
  }

  /**
   * Creates the app-specific external pictures directory if it is missing. If creation fails a
   * toast is shown, but the directory is still returned.
   */
  static File getPicturesDirectory() {
    File storageDir = MyApp.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    if (!storageDir.exists() && !storageDir.mkdirs()) {
      Toast.makeText(MyApp.appContext, R.string.enviar_Toast_error_guardar_foto, Toast.LENGTH_SHORT).show();
    }
    return storageDir;
  }

  /**
   * Returns the text before the first "http" as a Uri. A string without "http", or one equal to
   * ftourl, is parsed whole. One that starts with "http" gives null. Null input ends in the caught
   * NullPointerException and also gives null. When the link starts at index 5, the first five
   * characters are parsed.
   */
  static Uri parseUri(String offer) {
    Uri uri;
    try {
      int httpIdx = offer.indexOf("http");
      if (offer.equals("ftourl") || httpIdx == -1) {
        uri = Uri.parse(offer);
      } else {
        if (httpIdx == 0) {
          uri = null;
        } else {
          offer = offer.substring(0, httpIdx);
          uri = Uri.parse(offer);
        }
      }
    } catch (NullPointerException e) {
      uri = null;
    }
    return uri;
  }

  /**
   * Counterpart of parseUri: it returns the text from the first "http" to the end. Null and ftourl
   * come back unchanged, and a string with no "http" gives null.
   */
  static String extractUrl(String offer) {
    String uri;
    if (offer == null || offer.equals("ftourl")) {
      uri = offer;
    } else {
      int httpIdx = offer.indexOf("http");
      if (httpIdx != -1) {
        uri = offer.substring(httpIdx);
      } else {
        uri = null;
      }
    }
    return uri;
  }

  /**
   * Asks the camera app to write into the file through its FileProvider uri. Returns null if
   * anything throws, for example a null file or a file outside the provider's configured paths.
   */
  static Intent createCameraIntent(File target) {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    Uri uri;
    try {
      uri = getFileUri(target);
      takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      // On Android 5.0 and earlier the uri is also put in ClipData, because the write grant flag
      // covers an intent's data and ClipData but not its extras.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
        takePictureIntent.setClipData( ClipData.newRawUri("", uri));
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
    } catch (Exception e) {
      takePictureIntent = null;
    }
    return takePictureIntent;
  }

  static String getLocale() {
    return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
  }

  static Bitmap decodeResource(int drawableId, int width) {
    return decodeBitmap(drawableId, null, width, width, true);
  }

  /**
   * Loads a resource when imageUri is null, or otherwise a content uri. The first pass reads only
   * the bounds, and a size that isn't positive returns null. The second pass decodes with a
   * power-of-two inSampleSize, then a single matrix applies the orientation rotation and a uniform
   * scale. Any exception returns null, and the descriptor is closed in finally.
   */
  private static Bitmap decodeBitmap(int drawableId, Uri imageUri, int width, int height, boolean matchDimension) {
    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = true;
    Resources r = null;
    AssetFileDescriptor fd = null;
    Bitmap ret = null;
    Bitmap adjusted = null;
    try {
      try {
        if (imageUri == null) {
          r = MyApp.appContext.getResources();
          BitmapFactory.decodeResource(r, drawableId, opt);
        } else {
          fd = MyApp.appContext.getContentResolver().openAssetFileDescriptor(imageUri, "r");
          FileDescriptor fdi = fd.getFileDescriptor();
          BitmapFactory.decodeFileDescriptor(fdi, null, opt);
        }
        int originalWidth = opt.outWidth;
        int originalHeight = opt.outHeight;
        if (originalHeight <= 0 || originalWidth <= 0) {
          ret = null;
        } else {
          int finalWidth = width;
          int finalHeight = height;
          int sampleSize = 1;
          int halfWidth = originalWidth / 2;
          int halfHeight = originalHeight / 2;
          if (originalHeight > finalHeight || originalWidth > finalWidth) {
            // Doubles the sample while both halved sides, divided by it, stay above the targets.
            // For 4000 by 3000 to 500 by 500 the halves are 2000 and 1500, giving samples 2 and
            // then 4, and the loop stops at 4 because 500 isn't above 500.
            while ((halfWidth/sampleSize) > finalWidth && (halfHeight/sampleSize) > finalHeight) {
              sampleSize *= 2;
            }
          }
          opt.inSampleSize = sampleSize;
          opt.inJustDecodeBounds = false;
          Matrix matrix = null;
          Bitmap original;
          if (imageUri == null) {
            original = BitmapFactory.decodeResource(r, drawableId, opt);
          } else {
            FileDescriptor fdi = fd.getFileDescriptor();
            original = BitmapFactory.decodeFileDescriptor(fdi, null, opt);
            // Only a positive angle adds a rotation, so 0 and the failure value -1 leave the
            // bitmap as decoded.
            int orientation = readExifOrientation(imageUri);
            if (orientation > 0) {
              matrix = new Matrix();
              matrix.postRotate(orientation);
            }
          }
          float ratio = 0;
          float resampledImageSize = originalWidth;
          // The scale comes from the longer original side divided by the sample. In the example it
          // is 500 / (4000 / 4) = 0.5, giving 500 by 375. Square and portrait images use the
          // height and finalHeight instead.
          if (resampledImageSize/originalHeight <= 1) {
            resampledImageSize = originalHeight;
            ratio = (float) finalHeight/(resampledImageSize/sampleSize);
          } else {
            ratio = (float) finalWidth/(resampledImageSize/sampleSize);
          }
          if (resampledImageSize == 0) {
            ret = original;
          } else {
            // With matchDimension true the image is scaled whenever the ratio isn't 1, up or down.
            // With false it is scaled only to shrink, so smaller images keep their size.
            if ((matchDimension && ratio != 1) || (!matchDimension && ratio < 1)) {
              if (matrix == null) {
                matrix = new Matrix();
              }
              matrix.postScale(ratio, ratio);
            }
            if (matrix != null) {
              adjusted = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
              ret = adjusted;
            } else {
              ret = original;
            }
          }
        }
      } catch (Exception e) {
        ret = null;
        e.printStackTrace();
      }
    } finally {
      if (fd != null) {
        try {
          fd.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return ret;
  }

  /**
   * Scales the longer side to width for landscape images, or to height for square and portrait
   * ones, enlarging if needed.
   */
  static Bitmap decodeUriBitmap(Uri imageUri, int width, int height) {
    return decodeBitmap(0, imageUri, width, height, true);
  }

  /**
   * keepAspectRatio is passed as matchDimension, so false only shrinks images larger than
   * dimension while true also enlarges smaller ones. The scale is uniform either way, so
   * proportions are kept.
   */
  static Bitmap decodeUriBitmapScaled(Uri imageUri, int dimension, boolean keepAspectRatio) {
    return decodeBitmap(0, imageUri, dimension, dimension, keepAspectRatio);
  }

  /**
   * First tries the MediaStore orientation column, which is already in degrees. If the query or
   * read throws (a null cursor, an empty cursor or a missing column), it reads EXIF from the uri's
   * encoded path, mapping the three rotate codes to 90, 180 and 270 and other codes to 0. Returns
   * -1 if EXIF can't be read either.
   */
  private static int readExifOrientation(Uri uri) {
    int orientation;
    Cursor cursor = null;
    try {
      ContentResolver cr = MyApp.appContext.getContentResolver();
      cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
      int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
      cursor.moveToFirst();

      orientation = cursor.getInt(columnIndex);
      cursor.close();
    } catch (Exception e) {
      if (cursor != null) {
        cursor.close();
      }
      int o;
      try {
        String path = uri.getEncodedPath();
        ExifInterface exifReader = new ExifInterface(path);
        o = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
      } catch (Exception e1) {
        return -1;
      }
      switch (o) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          orientation = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          orientation = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          orientation = 270;
          break;
        default:
          orientation = 0;
          break;
      }
    }
    return orientation;
  }

  /**
   * The authority is the package name plus .provider and must match the FileProvider the app
   * declares. getUriForFile throws for files outside its configured paths.
   */
  static Uri getFileUri(File file) {
    return FileProvider.getUriForFile(MyApp.appContext, MyApp.appContext.getPackageName() + ".provider", file);
  }

  /**
   * Roaming blocks downloads unless the roaming preference allows them. After that, download value
   * 0 always allows and 2 never does. Any other value, including the default 1, allows only when
   * NetworkUtils.isWifiOnly() returns true. A non-numeric value throws NumberFormatException to
   * the caller.
   */
  static boolean isImageDownloadAllowed() {
    SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
    boolean allowRoaming = prefs.getBoolean(MyApp.appContext.getString(R.string.pref_key_roaming), false);
    if (!allowRoaming && NetworkUtils.isRoaming()) {
      return false;
    }
    String download = prefs.getString(MyApp.appContext.getString(R.string.pref_key_image_download), "1");
    int iDownload = Integer.parseInt(download);
    boolean allowDownload = (iDownload != 2) && ((iDownload == 0) || NetworkUtils.isWifiOnly());
    return allowDownload;
  }

  private static boolean isExternalStorageMounted() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Percent-decodes the short link, checks that it parses as a URL, puts the app name and the link
   * into follow_me_text and opens a plain-text share chooser. Failures are printed and nothing is
   * shown.
   */
  private static void shareInvite(Activity host, ShortDynamicLink result) {
    Uri link = result.getShortLink();
    try {
      URL url = new URL(URLDecoder.decode(link.toString(), "UTF-8"));
      String invitationText = host.getString(R.string.follow_me_text,
          host.getString(R.string.app_name), url);

      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_TEXT, invitationText);
      host.startActivity(Intent.createChooser(intent,
          host.getString(R.string.action_invite_friends_title)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An id of 1 selects the push-received channel and any other id the not-sent channel. The id is
   * also the notify id, so a later notification with the same id replaces the one shown. Every
   * exception is printed and swallowed.
   */
  static void showNotification(String offer, String lookFor, int id, PendingIntent pending) {
    try {
      Context ctx = MyApp.appContext;
      SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
      
      String vibratePreference, vibrateSoundDefault = "10";
      vibratePreference = prefs.getString(MyApp.appContext.getString(R.string.pref_key_vibrate),
                                          vibrateSoundDefault);
      String ledColorDefault = "0";
      String ledColor = prefs.getString(MyApp.appContext.getString(R.string.pref_key_luz),
                                        ledColorDefault);
      int ledColorParsed = Integer.parseInt(ledColor);

      Uri alarmSound = getNotificationTone(prefs);

      String channelid = (id == 1) ? "channel_push_received" : "channel_not_send";
      // On Android 8 and later the channel's own settings override the lights, vibration and sound
      // set on the builder below. The suffix also guarantees that the matching channel exists.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        channelid += createNotificationChannels();
      }
      androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(ctx, channelid)
          .setSmallIcon(R.drawable.ic_stat_name)
          .setContentTitle(offer)
          .setContentText(lookFor)
          .setContentIntent(pending)
          .setAutoCancel(true)
          .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT);
      // Before Android 8, 0 means no light, 1 means the default light, and any other value is an
      // ARGB colour blinking 300 ms on and 4000 ms off.
      switch (ledColorParsed) {
      case 0:
        break;
      case 1:
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        break;
      default:
        mBuilder.setLights(ledColorParsed, 300, 4000);
      }

      Notification n = mBuilder.build();
      // Vibration is added only for the preference value "1". A null tone leaves the sound field
      // unset.
      if (vibratePreference.equals("1")) {
        n.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (alarmSound != null) {
        n.sound = alarmSound;
      }

      NotificationManager mNotificationManager =
          (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);      
      mNotificationManager.notify(id, n);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The same value feeds both the channel settings suffix and the sound used before Android 8, so
   * the two stay in step.
   */
  static Uri getNotificationTone(SharedPreferences prefs) {
    String toneString = prefs.getString(MyApp.appContext.getString(R.string.pref_key_tone), "");
    Uri alarmSound;
    if (toneString.equals("")) {
      alarmSound = null;
    } else if (toneString.equals("")) {
      alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    } else {
      alarmSound = Uri.parse(toneString);
    }
    return alarmSound;
  }

  /**
   * Puts the nickname, Uri-encoded, into a link, asks Firebase Dynamic Links for a short version
   * and passes it to shareInvite. The success listener is bound to host, so it is dropped once
   * that activity stops. There is no failure listener, so a failed request shows nothing.
   */
  static void createInviteLink(Activity host) {
    String nickname = MyApp.getNickname();
    String linkString = "https://invite-host.example/?nick=" + Uri.encode(nickname);
    
    FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(linkString)).setDomainUriPrefix("https://share-links.example").setAndroidParameters(
        new DynamicLink.AndroidParameters.Builder().build()).buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT).addOnSuccessListener(host, result -> shareInvite(host, result));
  }

  /**
   * When url holds no "http", extractUrl gives null and string concatenation appends the word
   * null.
   */
  static String appendUrl(String offer, String url) {
    return offer + extractUrl(url);
  }

}
