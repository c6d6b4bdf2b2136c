/*
 * Forwards Logger calls to Android's Log.i and Log.d, returning their result.
 */
package app.log;

import android.util.Log;

public class DefaultLogger implements Logger {

    @Override
    public int info(String tag,String msg){
        return Log.i(tag,msg);
    }

    @Override
    public int debug(String tag,String msg){
        return Log.d(tag,msg);
    }

}
