/*
 * Checks the HTTP layer against the backend that AppHost.backend() starts, with no screen
 * involved. The three rules are: the resource config is cached by condition, an HTTP error becomes
 * an FLException, and request parameters are signed with the device certificate. Each test starts
 * the backend first and then calls VelronoApi, VelronoHttpEngine or CertificationUtils directly.
 * The signing test must wait for LoadCertificateTask to report success before it signs anything,
 * and it checks the result against the PKCS12 store kept in the app file "c".
 */
package com.velrono.android.core;

import android.content.Context;

import com.velrono.android.AppHost;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.asynctask.LoadCertificateTask;
import com.velrono.android.exlibs.VelronoApiHelper;
import com.velrono.android.http.FLException;
import com.velrono.android.http.VelronoHttpEngine;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.util.CertificationUtils;
import com.velrono.android.util.ParameterList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the HTTP layer the jobs rest on, through VelronoApi against the backend. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Test
    public void theResourceConfigIsParsedOnceAndThenAnsweredNotModified() throws Exception {
        AppHost.backend();
        VelronoApi api = VelronoApi.getInstance(AppHost.app());

        // The first request gets a full answer; the test needs the config to carry a "genaral"
        // object, spelled as the backend spells it.
        JSONObject config = api.getResourcesData(new GetResourceParam(AppHost.app()));
        assertNotNull(config.optJSONObject("genaral"));
        // The ETag and Last-Modified kept from the first answer make the second one a 304.
        assertNull(api.getResourcesData(new GetResourceParam(AppHost.app())));
    }

    @Test
    public void anHttpErrorBecomesTheNetworkMessageWithItsCode() {
        AppHost.backend();
        // httpGet must throw on a 404. The catch block casts to FLException, so an exception of
        // any other type fails as a ClassCastException, not as an assertion.
        try {
            VelronoHttpEngine.getInstance(AppHost.app())
                    .httpGet("http://m.api.velrono.com/app/v1/nosuchpath.htm", new HashMap<String, String>());
            fail("a 404 is no answer");
        } catch (Exception e) {
            assertEquals(FLException.MSG_NETWORK_ERROR, e.getMessage());
            assertEquals(404, ((FLException) e).getStatusCode());
        }
    }

    @Test
    public void aRegisteredDeviceSignsItsParametersSortedByName() throws Exception {
        AppHost.backend();
        Context ctx = AppHost.app();
        // A one-element array lets the anonymous listener set the flag, because it can capture
        // only effectively final locals; waitUntil polls that same flag.
        final boolean[] done = new boolean[1];
        new LoadCertificateTask(ctx, new ITaskListener() {
            @Override public void onSuccess(Object obj) { done[0] = true; }
            @Override public void onException(int errType, String errMsg) { }
            @Override public void onFinish() { }
        }).execute2();
        // onException leaves the flag false, so a failed certificate load makes the wait run for
        // its full 10000 ms.
        AppHost.waitUntil(() -> done[0], 10000);
        assertTrue(VelronoApiHelper.getInstance().getDeviceId().length() > 0);

        // The parameters go in as b and then a, so the check below shows that signRequest sorts
        // them by name and does not keep insertion order.
        ParameterList params = new ParameterList();
        params.put("b", "2");
        params.put("a", "1");
        String sign = CertificationUtils.getInstance(ctx).signRequest(params);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ctx.getFileStreamPath("c"))) {
            store.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        // The certificate is taken from the first alias. The verifier uses that certificate's own
        // signature algorithm, so the test expects signRequest to sign with the same one.
        X509Certificate cert = (X509Certificate) store.getCertificate(store.aliases().nextElement());
        Signature verifier = Signature.getInstance(cert.getSigAlgName());
        verifier.initVerify(cert.getPublicKey());
        // Sorted pairs are joined with no separators: a=1 and b=2 give "a=1b=2".
        verifier.update("a=1b=2".getBytes("utf-8"));
        // The MIME decoder skips line breaks inside the Base64 text, so a wrapped signature still
        // decodes.
        assertTrue(verifier.verify(Base64.getMimeDecoder().decode(sign)));
    }
}
