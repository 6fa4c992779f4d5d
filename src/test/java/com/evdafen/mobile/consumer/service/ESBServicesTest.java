/*
 * Tests the app's version-check call the way the app builds it at launch. A Retrofit RestAdapter
 * over an OkHttp client wrapped in ConnectivityAwareUrlClient sends a version-check request. The
 * check helper then runs the main looper until the callback stores an answer. The one test removes
 * Robolectric's active network and expects a NETWORK-kind RetrofitError rather than a status. The
 * ReplacementServer rule starts a fresh server for each test.
 */
package com.evdafen.mobile.consumer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evdafen.mobile.consumer.model.esb.request.versioncheck.VersionCheckMessage;
import com.evdafen.mobile.consumer.model.esb.request.versioncheck.VersionCheckRequest;
import com.evdafen.mobile.consumer.model.esb.response.versioncheck.VersionCheckResponse;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/** The launch's version check, built as SplashActivity builds it (its answers are SplashActivityTest's). */
@RunWith(RobolectricTestRunner.class)
public class ESBServicesTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    /**
     * Returns either the answered status string (on success) or the RetrofitError (on failure), so
     * callers tell the outcome apart with instanceof.
     */
    private Object check(String versionNumber) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ESBServices esbServices = new RestAdapter.Builder()
                .setEndpoint(Servers.url("https://esb.intercity.example"))
                .setClient(new ConnectivityAwareUrlClient(new OkClient(new OkHttpClient()), context))
                .build()
                .create(ESBServices.class);
        VersionCheckMessage message = new VersionCheckMessage();
        message.setVersionNumber(versionNumber);
        VersionCheckRequest request = new VersionCheckRequest();
        request.setVersionCheckMessage(message);
        // Stays null until one of the two callbacks runs, and that null is the condition the wait
        // below polls on.
        AtomicReference<Object> answer = new AtomicReference<>();
        esbServices.checkVersion(request, new Callback<VersionCheckResponse>() {
            @Override
            public void success(VersionCheckResponse versionCheckResponse, Response response) {
                answer.set(versionCheckResponse.getMessage().getStatus());
            }

            @Override
            public void failure(RetrofitError error) {
                answer.set(error);
            }
        });
        // await runs the main looper, where the callback is delivered, and throws an
        // AssertionError if no answer is set within 20 s; a success whose status is null would
        // also end that way.
        ReplacementServer.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void failsAtOnceAsANetworkErrorWithoutAConnection() throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadowed ConnectivityManager reports no connection at
        // all.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        Object answer = check("2.0.902");
        assertTrue(answer instanceof RetrofitError);
        // NETWORK kind shows the request failed before any HTTP answer, as opposed to an HTTP or
        // conversion error.
        assertEquals(RetrofitError.Kind.NETWORK, ((RetrofitError) answer).getKind());
    }
}
