// Stand-in for the app's HTTP backend: the placeholder images its data points at
// (http://m.api.velrono.com/img/<RRGGBB>_<w>x<h>.png, whatever the app appends), answered as
// solid-colour PNGs made in code.
package com.velrono.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Images {

    private static final Pattern NAME = Pattern.compile("^/img/([0-9a-fA-F]{6})(?:_(\\d{1,4})x(\\d{1,4}))?");

    private Images() {
    }

    static Object serve(Req r) throws IOException {
        Matcher m = NAME.matcher(r.path);
        if (!m.find()) {
            return Reply.text(404, "no image: " + r.path);
        }
        int rgb = Integer.parseInt(m.group(1), 16);
        int w = m.group(2) == null ? 100 : Math.max(1, Math.min(800, Integer.parseInt(m.group(2))));
        int h = m.group(3) == null ? 100 : Math.max(1, Math.min(800, Integer.parseInt(m.group(3))));
        return new Reply(200, "image/png", png(rgb, w, h)).header("Cache-Control", "max-age=86400");
    }

    /** A w x h PNG of one colour (8-bit RGB, no filter). */
    static byte[] png(int rgb, int w, int h) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(row);
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
