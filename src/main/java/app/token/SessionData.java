package app.token;

import com.facebook.internal.AttributionIdentifiers;

import java.util.ArrayList;
import java.util.List;

/**
 * The events kept for one token key, with the device's attribution data and its anonymous id.
 */
class SessionData
{

    private final AttributionIdentifiers identifiers;
    private final String anonymousId;
    private final List<AppEvent> events = new ArrayList<>();

    SessionData(AttributionIdentifiers identifiers, String anonymousId)
    {
        this.identifiers = identifiers;
        this.anonymousId = anonymousId;
    }

    synchronized void addEvent(AppEvent event)
    {
        events.add(event);
    }

    synchronized int getEventCount()
    {
        return events.size();
    }

}
