// Stand-in for the app's HTTP backend: small shared helpers (hashes, tokens, the DES body
// encoding the app's uploads use, gzip, prices, image URLs).
package com.velrono.stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class Util {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The keys the app's code passes to DES.encode/encodeOnly for what it sends here (device info,
     * action logs, URL tracking, Taobao orders).
     */
    static final String[] BODY_KEYS = {"DES_KEY_PLACEHOLDER", "CHANGEME", "<DES_KEY>", "DES_ENCODE_KEY_PLACEHOLDER"};

    /** The key the app's AssistantBean decodes the gtci answer with. */
    static final String CI_KEY = "DES_KEY_PLACEHOLDER";

    private Util() {
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hexMd5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static boolean isMd5(String s) {
        return s != null && s.matches("[0-9a-fA-F]{32}");
    }

    /** Passwords are kept as the MD5 the app sends; a plain password is hashed first. */
    static String pwdHash(String pwd) {
        return isMd5(pwd) ? pwd.toLowerCase() : md5(pwd);
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** 39.0 -> "39", 39.9 -> "39.9", 2.456 -> "2.46". */
    static String price(double d) {
        String s = String.format("%.2f", d);
        while (s.contains(".") && (s.endsWith("0") || s.endsWith("."))) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String mask(String s) {
        if (s == null || s.length() < 4) {
            return s;
        }
        int at = s.indexOf('@');
        if (at > 1) {
            return s.charAt(0) + "***" + s.substring(at);
        }
        return s.substring(0, 3) + "****" + s.substring(s.length() - Math.min(4, s.length() - 3));
    }

    static String img(String color, int w, int h) {
        return Server.IMG + color + "_" + w + "x" + h + ".png";
    }

    // ---- DES (DES/CBC/PKCS5Padding, key = first 8 UTF-8 bytes, IV = key, Base64 text)

    private static Cipher des(int mode, String key) throws Exception {
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
        SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k));
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, sk, new IvParameterSpec(k));
        return c;
    }

    static String desEncode(String key, byte[] data) {
        try {
            return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] desDecode(String key, String base64) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(base64.trim());
            return des(Cipher.DECRYPT_MODE, key).doFinal(raw);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text of a body the app DES-encoded (and maybe gzipped) with one of its keys; the body as
     * it came when no key opens it.
     */
    static String openBody(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        for (String key : BODY_KEYS) {
            byte[] plain = desDecode(key, t);
            if (plain != null) {
                byte[] un = gunzip(plain);
                String s = new String(un != null ? un : plain, StandardCharsets.UTF_8);
                if (un != null || isPrintable(s)) {
                    return s;
                }
            }
        }
        byte[] un = gunzip(text.getBytes(StandardCharsets.ISO_8859_1));
        return un != null ? new String(un, StandardCharsets.UTF_8) : text;
    }

    private static boolean isPrintable(String s) {
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') {
                return false;
            }
        }
        return true;
    }

    static byte[] gunzip(byte[] b) {
        if (b == null || b.length < 2 || (b[0] & 0xff) != 0x1f || (b[1] & 0xff) != 0x8b) {
            return null;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
