/*
 * Groups app events by AccessTokenKey, keeping one SessionData per key in a map that every public
 * method accesses under this object's lock. addEvent and addPersistedEvents create a key's
 * SessionData on first use, from the application context's attribution identifiers and session
 * ids, then append to it. getStore only looks a key up and returns null for an unknown key.
 * getEventCount sums the counts of all sessions.
 */
package app.token;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.internal.AttributionIdentifiers;

import java.util.HashMap;
import java.util.Set;


class AppEventStore
{

    private final HashMap<AccessTokenKey,SessionData> stores = new HashMap();

    public AppEventStore()
    {

    }


    /**
     * The put runs for both new and existing entries; putting an existing value back leaves the
     * map as it was.
     */
    private synchronized SessionData getOrCreateStore(AccessTokenKey tokenKey)
    {
        SessionData sessionData = stores.get(tokenKey);

        if(sessionData == null)
        {
            Context context  = FacebookSdk.getApplicationContext();
            sessionData = new SessionData(
                    AttributionIdentifiers.getAttributionIdentifiers(context),SessionIds.forContext(context)
            );
        }


            stores.put(tokenKey,sessionData);

        return sessionData;

    }
    public synchronized void addEvent(AccessTokenKey key, AppEvent event)
    {
            getOrCreateStore(key).addEvent(event);
    }

    public synchronized void addPersistedEvents(PersistedEvents events)
    {
        // A null batch adds nothing and creates no stores.
        if(events == null)
            return;

        for(AccessTokenKey key : events.keySet())
        {
            // A store is created for each key in the batch before its events are appended.
            SessionData sessionData = getOrCreateStore(key);
            for(AppEvent event : events.get(key))
            {
                sessionData.addEvent(event);
            }
        }
    }

    public synchronized SessionData getStore(AccessTokenKey key)
    {
        return stores.get(key);
    }

    public synchronized int getEventCount()
    {
        int eventCount = 0;
        for(SessionData data : stores.values())
        {
            // Each session's count adds in, so an empty map gives 0.
            eventCount += data.getEventCount();
        }

        return  eventCount;
    }

    public synchronized Set<AccessTokenKey> getKeys()
    {
        // This is the HashMap's key view, backed by the map, so it reflects keys added later.
        return stores.keySet();
    }



}
