/*
 * Simulates a push token refresh with both Firebase shadows in place: the messaging service
 * receives the new token and starts a service, and that service's intent is then handled directly.
 * Topic calls land in ShadowFirebase.topics and the token in SettingsStore. setUp fixes the token,
 * city, language and app id; each test picks a country and checks which topics were added or
 * dropped.
 */
package com.lorbevel.browser.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.cache.SettingsStore;
import com.lorbevel.browser.TestApp;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A new token is stored and the topics follow the chosen country, city and language. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowFirebase.InstanceId.class, ShadowFirebase.Messaging.class})
public class TokenRefreshTest {

    private Application app;
    private SettingsStore prefs;

    @Before
    public void setUp() {
        // The topic list is static and shared by every test in the JVM, so it is cleared first.
        ShadowFirebase.topics.clear();
        // getToken on the shadow returns this value, matching the token passed to onNewToken.
        ShadowFirebase.token = "token-1";
        app = (Application) TestApp.context();
        prefs = SettingsStore.getInstance(app);
        prefs.setNewCityName("New Delhi");
        prefs.setNewLanguageName("Hindi");
        prefs.setAppId(1237);
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    /** The push library reports a new token to the app's messaging service, which hands it on. */
    private void refreshToken() {
        // onNewToken is expected to start a service; the started intent is taken from the
        // Application shadow on the next line.
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken("token-1");
        Intent intent = shadowOf(app).getNextStartedService();
        // onHandleIntent is called directly on the test thread, so every topic call has finished
        // when refreshToken returns.
        Robolectric.buildService(AppNotificationIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void indiaSubscribesGlobalShardCityAndLanguage() {
        prefs.setChangeCountry("India");
        refreshToken();

        assertEquals("token-1", prefs.getDeviceGcmId());
        // containsAll checks membership only, not order and not the absence of other entries.
        assertTrue(ShadowFirebase.topics.containsAll(Arrays.asList(
                "+campaign", "-bangladesh", "-globalrussia", "+global", "+global7", "+newdelhi", "+hindi")));
    }

    @Test
    public void bangladeshDropsCityAndLanguageTopics() {
        prefs.setChangeCountry("Bangladesh");
        refreshToken();

        assertTrue(ShadowFirebase.topics.containsAll(Arrays.asList(
                "+campaign", "+bangladesh", "-global", "-newdelhi", "-hindi")));
        // Absence needs its own check, because containsAll cannot show that "+global7" was never
        // subscribed here.
        assertFalse(ShadowFirebase.topics.contains("+global7"));
    }
}
