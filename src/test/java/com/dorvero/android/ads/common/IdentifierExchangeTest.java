/*
 * Robolectric tests of two broadcast receivers that share ids between apps through the
 * SharedPreferences files data_pref and SubscriberId_Pref. AppInstallReceiver answers a
 * package_added request naming another package: it sends one broadcast, to that package only, with
 * a JSON payload built from the stored headers and ids. DataReceiver takes such a payload and
 * writes its parts back into the same two files. A request naming this app's own package gets no
 * broadcast.
 */
package com.dorvero.android.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another app's install request gets the stored ids; data another app sends is stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdentifierExchangeTest {

    @Test
    public void storedIdsGoToTheRequestingAppAndBackIntoItsStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences data = app.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
        SharedPreferences ids = app.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE);
        // Stores an ad header holding a universal-storage object, and a subscriber id with its
        // time, under keys that reappear unchanged in the payload.
        data.edit().putString("ad_header", "{\"ad\":{\"header\":{\"universal-storage\":{\"k\":\"v\"}}}}").commit();
        ids.edit().putString("uid_ifa_40445", "sub-1").putLong("uidTime_ifa_40445", 1234L).commit();

        new AppInstallReceiver().onReceive(app, new Intent("com.dorvero.ads.package_added")
                .putExtra("requesterPackageName", "com.example.other"));
        // The reply is sent only after the main looper is idled, so the broadcasts are read after
        // this line.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent reply = sent.get(0);
        assertEquals("com.dorvero.ads", reply.getAction());
        assertEquals("com.example.other", reply.getPackage());
        JSONObject payload = new JSONObject(reply.getStringExtra("data"));
        // Stored ids go under user.body.newInstallUserKeys, keyed as in the preferences, and the
        // ad header becomes the payload's ad object.
        assertEquals("sub-1", payload.getJSONObject("user").getJSONObject("body").getJSONObject("newInstallUserKeys").getString("uid_ifa_40445"));
        assertEquals("v", payload.getJSONObject("ad").getJSONObject("header").getJSONObject("universal-storage").getString("k"));

        // The same payload arriving at an app that holds nothing yet is stored where it is read.
        data.edit().clear().commit();
        ids.edit().clear().commit();
        // producerPckgName names the sender. No looper idle follows, so DataReceiver's writes are
        // done by the time onReceive returns.
        new DataReceiver().onReceive(app, new Intent("com.dorvero.ads").putExtra("data", reply.getStringExtra("data"))
                .putExtra("producerPckgName", "com.example.other"));

        assertEquals("sub-1", ids.getString("uid_ifa_40445", null));
        // The id's stored time comes across as a long along with the id string.
        assertEquals(1234L, ids.getLong("uidTime_ifa_40445", 0L));
        assertTrue(data.getString("ad_header", "").contains("universal-storage"));
    }

    @Test
    public void storedUserHeaderAloneGoesAsUserData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only a user header is stored; there are no ids and no ad header.
        app.getSharedPreferences("data_pref", Context.MODE_PRIVATE).edit()
                .putString("user_header", "{\"user\":{\"header\":{\"h\":{\"k\":\"v\"}}}}").commit();

        new AppInstallReceiver().onReceive(app, new Intent("com.dorvero.ads.package_added")
                .putExtra("requesterPackageName", "com.example.other"));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject payload = new JSONObject(shadowOf(app).getBroadcastIntents().get(0).getStringExtra("data"));
        // The whole payload equals the stored user header, so nothing else is added when the other
        // stores are empty.
        assertEquals("{\"user\":{\"header\":{\"h\":{\"k\":\"v\"}}}}", payload.toString());
    }

    @Test
    public void ownRequestIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        // An id is stored so that a missing reply cannot be put down to empty stores.
        app.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE).edit().putString("uid_a_b", "x").commit();

        new AppInstallReceiver().onReceive(app, new Intent("com.dorvero.ads.package_added")
                .putExtra("requesterPackageName", app.getPackageName()));

        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
