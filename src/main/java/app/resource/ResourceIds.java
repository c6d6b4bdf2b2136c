/*
 * Exposes one integer constant, rateStringId, set in a static initializer.
 */
package app.resource;

public final class ResourceIds {


    static {



        rateStringId = 2131296795;

    }

    public final static int rateStringId;

}
