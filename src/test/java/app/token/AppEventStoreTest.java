package app.token;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Events kept per access-token key in the running app, whose context the Facebook SDK holds. */
@RunWith(RobolectricTestRunner.class)
public class AppEventStoreTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eventsAreKeptAndCountedPerTokenKeyWithPersistedBatches() throws Exception {
        AppEventStore store = new AppEventStore();
        AccessTokenKey user = new AccessTokenKey("token", "1234");
        AccessTokenKey anonymous = new AccessTokenKey("", "1234");
        store.addEvent(user, new AppEvent());
        store.addEvent(new AccessTokenKey("token", "1234"), new AppEvent());
        store.addEvent(anonymous, new AppEvent());

        // A batch read back from storage; an empty token is the same key as none.
        PersistedEvents persisted = new PersistedEvents();
        Field events = PersistedEvents.class.getDeclaredField("events");
        events.setAccessible(true);
        ((Map<AccessTokenKey, List<AppEvent>>) events.get(persisted))
                .put(new AccessTokenKey(null, "1234"), List.of(new AppEvent(), new AppEvent()));
        store.addPersistedEvents(persisted);
        store.addPersistedEvents(null);

        assertEquals(Set.of(user, anonymous), store.getKeys());
        assertEquals(2, store.getStore(user).getEventCount());
        assertEquals(3, store.getStore(anonymous).getEventCount());
        assertEquals(5, store.getEventCount());
    }
}
