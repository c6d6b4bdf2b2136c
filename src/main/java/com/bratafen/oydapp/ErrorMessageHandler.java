/*
 * Turns queued messages into error dialogs on the current host activity. In each message, what is
 * an error code, arg1 a title string resource and arg2 a text resource. Codes 0, 1, 412 and 500
 * show fixed texts under the shared error title. Any other code shows the given resources and
 * skips the lookup for a zero id. When no host is set, processMessage does nothing.
 */
package com.bratafen.oydapp;

import android.content.Context;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import java.net.HttpURLConnection;

class ErrorMessageHandler extends PausableHandler {

  private static void showErrorDialog(int code, int title, int text, final Context context) {
    String title1;
    String text1;
    switch (code) {
    case 1:
      title1 = context.getString(R.string.DialogFrag_errores_title);
      text1 = context.getString(R.string.DialogFrag_errores_mensaje_sin_conexion_internet);
      break;
    case HttpURLConnection.HTTP_PRECON_FAILED:
      title1 = context.getString(R.string.DialogFrag_errores_title);
      text1 = context.getString(R.string.DialogFrag_errores_mensaje_usuario_clave_incorrecto);
      break;
    case HttpURLConnection.HTTP_INTERNAL_ERROR:
      title1 = context.getString(R.string.DialogFrag_errores_title);
      text1 = context.getString(R.string.DialogFrag_errores_mensaje_error_servidor);
      break;
    case 0:
      title1 = context.getString(R.string.DialogFrag_errores_title);
      text1 = context.getString(R.string.DialogFrag_errores_mensaje_error_app);
      break;
    default:
      title1 = "";
      if (title != 0) {
        title1 = context.getString(title);
      }
      text1 = "";
      if (text != 0) {
        text1 = context.getString(text);
      }
      break;
    }
    InfoDialogFragment info = InfoDialogFragment.newInstance(title1, text1);
    info.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
  }
  
  private FragmentActivity host;
  
  /**
   * The host must be a FragmentActivity, because the dialog is shown through its support fragment
   * manager. Passing null stops dialogs from being shown.
   */
  final void setHost(FragmentActivity activityContext) {
    this.host = activityContext;
  }
  
  @Override
  protected final boolean shouldQueue() {
    return true;
  }
  
  @Override
  protected final void processMessage(Message msg) {
    if (host != null) {
      showErrorDialog(msg.what, msg.arg1, msg.arg2, host);
    }
  }

}
