/*
 * Each call for a name that has a jar asset copies the asset into a private exlibs directory. It
 * then builds a VelronoDexClassLoader over that copy, with a private exlibs_opt directory for
 * optimized output, and registers the loader under name. Names are remembered in loaded, so later
 * calls for the same name do nothing. loadJarToDataFile is synchronized, so two threads never copy
 * the same jar at once.
 */
package com.velrono.android.exlibs;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicClassLoaderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads a library shipped as an asset jar ("exlibs/<name>.jar") in the app's files dir and
 * registers its class loader with DynamicClassLoaderManager under name. Without such an asset the
 * classes come from the app's own class path and nothing is done.
 */
public class ExlibsLoadClassManager {

    private static final String ASSET_DIR = "exlibs";

    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile ExlibsLoadClassManager instance;

    /**
     * Names registered in this process. A name is added only after its loader is registered, so a
     * failed copy is retried on the next call.
     */
    private final Set<String> loaded = new HashSet<String>();

    private ExlibsLoadClassManager() {
    }

    public static ExlibsLoadClassManager getInstance() {
        if (instance == null) {
            synchronized (ExlibsLoadClassManager.class) {
                if (instance == null) {
                    instance = new ExlibsLoadClassManager();
                }
            }
        }
        return instance;
    }

    public synchronized void loadJarToDataFile(String name) {
        Context context = VelronoApplication.instance;
        if (context == null || loaded.contains(name)) {
            return;
        }
        String jarName = name + ".jar";
        InputStream in;
        // A missing asset throws here and ends the call without recording the name, so the app's
        // own classes stay in use.
        try {
            in = context.getAssets().open(ASSET_DIR + "/" + jarName);
        } catch (IOException e) {
            return;
        }
        File dir = context.getDir(ASSET_DIR, Context.MODE_PRIVATE);
        File jar = new File(dir, jarName);
        try {
            // The jar is rewritten on the first call for a name in each process, so a changed
            // asset replaces the older copy.
            OutputStream out = new FileOutputStream(jar);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // The output is closed in the inner finally, before the loader is built, so the
                // file is complete when the loader reads it.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        File optDir = context.getDir(ASSET_DIR + "_opt", Context.MODE_PRIVATE);
        // The parent loader is ORIGINAL_CLASS_LOADER when it is set, and the app's loader
        // otherwise. The third argument is passed as null.
        ClassLoader loader = new DynamicClassLoaderManager.VelronoDexClassLoader(jar.getAbsolutePath(),
                optDir.getAbsolutePath(), null, DynamicClassLoaderManager.ORIGINAL_CLASS_LOADER != null
                ? DynamicClassLoaderManager.ORIGINAL_CLASS_LOADER : context.getClassLoader());
        DynamicClassLoaderManager.setClassLoader(loader, name);
        loaded.add(name);
    }
}
