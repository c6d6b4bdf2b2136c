/*
 * Declares info and debug logging calls, each taking a tag and a message.
 */
package app.log;

public interface Logger {

int info(final String tag,final  String msg);
int debug(final String tag, final String msg);
}
