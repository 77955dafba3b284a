// Stand-in for the app's HTTP backend: the data files (stubs/server/data, on the test class path
// under /server-data/), read once at start. Handlers copy what they change.
package com.velrono.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    final Map<String, Object> catalog;
    final Map<String, Object> banners;
    final Map<String, Object> pages;
    final Map<String, Object> config;
    final Map<String, Object> accounts;

    final Map<Long, Map<String, Object>> products = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> brands = new LinkedHashMap<>();
    final Map<Long, Map<String, Object>> shops = new LinkedHashMap<>();

    private Data(Map<String, Object> catalog, Map<String, Object> banners, Map<String, Object> pages,
                 Map<String, Object> config, Map<String, Object> accounts) {
        this.catalog = catalog;
        this.banners = banners;
        this.pages = pages;
        this.config = config;
        this.accounts = accounts;
        for (Map<String, Object> p : Json.maps(catalog.get("products"))) {
            products.put(Json.num(p, "id"), p);
        }
        for (Map<String, Object> b : Json.maps(catalog.get("brands"))) {
            brands.put(Json.num(b, "id"), b);
        }
        for (Map<String, Object> s : Json.maps(catalog.get("shops"))) {
            shops.put(Json.num(s, "id"), s);
        }
    }

    static Data load() {
        return new Data(file("catalog.json"), file("banners.json"), file("pages.json"), file("config.json"),
                file("accounts.json"));
    }

    /** A data file from the class path (/server-data/name) or, run by hand, from stubs/server/data. */
    static Map<String, Object> file(String name) {
        return Json.map(Json.parse(new String(bytes(name), StandardCharsets.UTF_8)));
    }

    static byte[] bytes(String name) {
        try (InputStream in = open(name)) {
            if (in == null) {
                throw new IllegalStateException("server data file missing: " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("server data file unreadable: " + name, e);
        }
    }

    static boolean exists(String name) {
        try (InputStream in = open(name)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = Data.class.getResourceAsStream("/server-data/" + name);
        if (in != null) {
            return in;
        }
        List<File> dirs = new ArrayList<>();
        String prop = System.getProperty("stub.server.data");
        if (prop != null) {
            dirs.add(new File(prop));
        }
        dirs.add(new File("stubs/server/data"));
        dirs.add(new File("data"));
        for (File d : dirs) {
            File f = new File(d, name);
            if (f.isFile()) {
                return new FileInputStream(f);
            }
        }
        return null;
    }

    // ---- lookups

    Map<String, Object> product(long id) {
        return products.get(id);
    }

    Map<String, Object> brand(long id) {
        return brands.get(id);
    }

    Map<String, Object> shop(long id) {
        return shops.get(id);
    }

    List<Map<String, Object>> list(Map<String, Object> from, String key) {
        return Json.maps(from.get(key));
    }

    Map<String, Object> cfg(String key) {
        return Json.map(config.get(key));
    }
}
