package app.token;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Events read back from storage, grouped by the token key they were logged under.
 */
class PersistedEvents
{

    private final HashMap<AccessTokenKey, List<AppEvent>> events = new HashMap<>();

    Set<AccessTokenKey> keySet()
    {
        return events.keySet();
    }

    List<AppEvent> get(AccessTokenKey key)
    {
        return events.get(key);
    }

}
