package app.token;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The anonymous id of this installation, made once and kept in the app's preferences.
 */
final class SessionIds
{

    private SessionIds()
    {

    }

    static synchronized String forContext(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences("com.bratafen.oydapp.sessionids", Context.MODE_PRIVATE);
        String id = sp.getString("anonymous_id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            sp.edit().putString("anonymous_id", id).apply();
        }
        return id;
    }

}
