/*
 * Hands out one shared Logger, a DefaultLogger created at class initialization.
 */
package app.log;

public final class LoggerProvider {

    private static Logger instance = new DefaultLogger();


    public static Logger getInstance(){
        return instance;
    }


}
