/*
 * Signs request parameters with a client certificate. getInstance lazily creates the singleton. On
 * each call where the certificate or private key is still missing, it loads both from a PKCS12
 * keystore file named "c" in the app's files directory, using the first alias. signRequest joins
 * the parameters sorted by name and signs their UTF-8 bytes with the certificate's signature
 * algorithm. It returns the result encoded through VelronoApiHelper. The key material sits in
 * static fields, so loading must have succeeded before signRequest is called.
 */
package com.velrono.android.util;

import android.content.Context;

import com.velrono.android.exlibs.VelronoApiHelper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CertificationUtils {

    private static X509Certificate certificate;
    private static PrivateKey privateKey;

    private static CertificationUtils instance;

    public static CertificationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CertificationUtils();
        }

        // A missing file or unreadable keystore is only printed, so the fields stay null and the
        // instance is still returned. Loading is retried on the next call.
        if (certificate == null || privateKey == null) {
            try {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                FileInputStream takingStream = new FileInputStream(context.getFileStreamPath("c").getAbsolutePath());
                InputStream is = takingStream;

                ks.load(is, "KEYSTORE_PASSWORD".toCharArray());
                // Certificate and key are both taken from the first alias only.
                certificate = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
                privateKey = (PrivateKey) ks.getKey(ks.aliases().nextElement(), "KEYSTORE_PASSWORD".toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return instance;

    }

    /**
     * Throws IllegalAccessException when the key material isn't loaded. If the list already holds
     * c_sign, that value is returned without signing. Pairs are joined with no separator between
     * them, so {b=2, a=1} becomes "a=1b=2". Any failure while signing is rethrown wrapped in a
     * RuntimeException.
     */
    public String signRequest(final ParameterList parameters) throws IllegalAccessException, RuntimeException {
        if (certificate == null || privateKey == null) {
            throw new IllegalAccessException("certificate or privatekey is null");
        }
        if (parameters.containsKey("c_sign")) {
            return parameters.get("c_sign");
        }
        try {
            StringBuilder param = new StringBuilder(parameters.size() * 5);
            List<String> paramNames = new ArrayList<String>(parameters.keySet());
            Collections.sort(paramNames);
            for (String n : paramNames) {
                param.append(n).append('=').append(parameters.get(n));
            }
            byte[] signParam = param.toString().getBytes("utf-8");
            Signature signature = Signature.getInstance(certificate.getSigAlgName());
            signature.initSign(privateKey);
            signature.update(signParam);
            byte[] signResult = signature.sign();
            String sign_encoded = new String(VelronoApiHelper.getInstance().encode(signResult), "utf-8");
            return sign_encoded;
        } catch (Exception e) {
            throw new RuntimeException("sign url failed.", e);
        }
    }

}
