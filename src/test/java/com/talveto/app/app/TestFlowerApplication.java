package com.talveto.app.app;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The application under test (robolectric.properties): each test gets a fresh EventBus, so screens
 * left over from an earlier test in the same sandbox no longer receive its events.
 */
public class TestFlowerApplication extends FlowerApplication {

    @Override
    public void onCreate() {
        // Clearing EventBus's static default before super.onCreate() makes getDefault() build a
        // new bus, so startup registrations land on it.
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
