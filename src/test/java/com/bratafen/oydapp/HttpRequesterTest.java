/*
 * Sends requests through HttpRequester to a backend started for each test, and checks status codes
 * and bodies. Every test starts with an account created in startServer, which requires status 201.
 * stopServer stops the server only while the field still holds it, because one test stops it
 * itself. Responses come back as ImageEntry objects, read through json() for their bodies or
 * getImage() for decoded pictures.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** Requests through HttpRequester to each of the backend's hosts, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    private final HttpRequester http = new HttpRequester();
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        assertEquals(201, http.post("https://api.example/altauser",
                "{\"nic\":\"ana\",\"pas\":\"clave1\",\"ema\":\"ana@mail.example\"}").getStatusCode());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void eachHostAnswersWithStatusAndBody() {
        ImageEntry login = http.post("https://api.example/login", "{\"nic\":\"ana\",\"pas\":\"clave1\"}");
        assertEquals(200, login.getStatusCode());
        // The nickname and login token form the auth fields that each later body reuses.
        String auth = "\"nic\":\"ana\",\"tkp\":\"" + json(login).get("tkp").getAsString() + "\"";

        // A 3 × 2 JPEG is uploaded as the thumbnail, and fetching the returned thu URL must decode
        // an image of the same width.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        ImageEntry upload = http.postBytes(RuntimeEnvironment.getApplication().getString(
                R.string.UPDATE_THUMBNAIL_SERVER_URL), "{" + auth + ",\"jpg\":\"jpg\"}", jpeg.toByteArray());
        assertEquals(200, upload.getStatusCode());
        ImageEntry thumbnail = http.get(json(upload).get("thu").getAsString());
        assertEquals(200, thumbnail.getStatusCode());
        assertEquals(3, thumbnail.getImage().getWidth());

        // setfiltros on the second host answers with an adm array whose first entry carries a thu
        // field.
        ImageEntry admit = http.post("https://backend.example/setfiltros", "{" + auth + ",\"adm\":[\"bea\"]}");
        assertEquals(200, admit.getStatusCode());
        assertEquals("nex", json(admit).getAsJsonArray("adm").get(0).getAsJsonObject().get("thu").getAsString());
    }

    @Test
    public void wrongPasswordGives412AndNoServerGives1() {
        String wrong = "{\"nic\":\"ana\",\"pas\":\"clave2\"}";
        long start = System.nanoTime();
        assertEquals(412, http.post("https://api.example/login", wrong).getStatusCode());
        // 412 comes back at once: a retry would first wait a second or more.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);

        // With the server stopped the request gets no connection and HttpRequester reports status
        // 1; the field is cleared so that stopServer skips the stop.
        server.stop();
        server = null;
        assertEquals(1, http.post("https://api.example/login", wrong).getStatusCode());
    }

    /**
     * Parses the body as a JSON object; a body that is not an object throws.
     */
    private static JsonObject json(ImageEntry response) {
        return JsonParser.parseString(response.getBody()).getAsJsonObject();
    }
}
