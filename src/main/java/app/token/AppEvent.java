package app.token;

import java.io.Serializable;

/**
 * One logged app event; it is only kept and counted here.
 */
class AppEvent implements Serializable
{

}
