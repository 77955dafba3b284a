/*
 * Works out which distribution channel this app build belongs to, giving a channel name, a display
 * string and an id. A single lazily created instance holds the Context. Each getChannelInfo call
 * first scans the installed APK for a META-INF entry named after CHANNEL_KEY and splits its suffix
 * on underscores. Only when that yields nothing does it read the UMENG_CHANNEL and
 * version_market_id meta-data from the manifest. Nothing is cached, so every getter repeats the
 * scan. The nested VelronoChannel offers static shortcuts that catch NullPointerException and
 * return "" or null instead.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelManager {
    /**
     * getChannelFromApk prefixes this with "META-INF/" and matches it against entry names by
     * prefix.
     */
    private static final String CHANNEL_KEY = "velronoChannel";
    /**
     * Not volatile; once set it is never replaced, so the first context stored is the one used.
     */
    private static ChannelManager CHANNEL_MANAGER = null;
    private final Context mContext;

    private ChannelManager(final Context c) {
        mContext = c;
    }

    /**
     * Double-checked locking: only the first call that finds the instance null stores its context,
     * and later calls with a different context change nothing.
     */
    public static void createInstance(final Context c) {
        if (ChannelManager.CHANNEL_MANAGER == null) {
            synchronized (ChannelManager.class) {
                if (ChannelManager.CHANNEL_MANAGER == null) {
                    ChannelManager.CHANNEL_MANAGER = new ChannelManager(c);
                }
            }
        }
    }

    /**
     * If createInstance was never called, the instance is built from VelronoApplication.instance.
     * If that is null, later lookups hit mContext and throw NullPointerException, which the
     * VelronoChannel helpers catch.
     */
    public static ChannelManager getInstance() {
        if (CHANNEL_MANAGER == null) {
            createInstance(VelronoApplication.instance);
        }
        return ChannelManager.CHANNEL_MANAGER;
    }

    /**
     * The APK entry wins over the manifest, even when the manifest also names a channel.
     */
    public ChannelInfo getChannelInfo() {
        ChannelInfo info = getChannelInfoFromApk();
        if (info == null) {
            info = new ChannelInfo();
            info.name = getChannelNameFromManifest();
            info.nameInfo = this.getChannelNameInfoFromManifest();
            info.id = getChannelIdFromManifest();
        }
        return info;
    }

    /**
     * Each of these three getters runs a full getChannelInfo, so reading all three scans the APK
     * three times.
     */
    public String getChannelNameInfo() {
        return getChannelInfo().nameInfo;
    }

    public String getChannelName() {
        return getChannelInfo().name;
    }

    public String getChannelId() {
        return getChannelInfo().id;
    }

    /**
     * Returns null only for an empty channel, which sends getChannelInfo to the manifest fallback.
     * For example, "xiaomi" gives name "xiaomi" and id "". "xiaomi_42" gives id "42".
     * "store_cn_42" gives name "store_cn" and id "42". The last part is always the id.
     */
    private ChannelInfo getChannelInfoFromApk() {
        final String channel = this.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            final ChannelInfo info = new ChannelInfo();
            final String[] arr = channel.split("_");
            if (arr != null) {
                final int codeLen = arr.length;
                if (codeLen == 1) {
                    info.name = arr[0];
                    info.nameInfo = "Android:" + arr[0];
                    info.id = "";
                } else if (codeLen == 2) {
                    info.name = arr[0];
                    info.nameInfo = "Android:" + arr[0];
                    info.id = arr[1];
                } else if (codeLen > 2) {
                    final StringBuilder nameBuilder = new StringBuilder();
                    for (int i = 0; i < codeLen - 1; i++) {
                        nameBuilder.append(arr[i]);
                        nameBuilder.append("_");
                    }
                    final String name = nameBuilder.toString();
                    info.name = name.substring(0, name.length() - 1);
                    info.nameInfo = "Android:" + info.name;
                    info.id = arr[codeLen - 1];
                }
                return info;
            }
        }
        return null;
    }

    private String getChannelIdFromManifest() {
        String channelId = null;
        try {
            final ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // If metaData is null, the NullPointerException is caught and null is returned. If the
            // key is absent, String.valueOf receives a null Object and yields the text "null".
            channelId = String.valueOf(info.metaData.get("version_market_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }

    private String getChannelNameInfoFromManifest() {
        final String channelName = this.getChannelNameFromManifest();
        // An empty or null name gives "" rather than a bare "Android:".
        return TextUtils.isEmpty(channelName) ? "" : "Android:" + channelName;
    }

    /**
     * The first try casts the value to String. An integer meta-data value throws
     * ClassCastException, and the generic catch then reads it again as Integer, so 1001 becomes
     * "1001". An absent key returns null from the first try.
     */
    private String getChannelNameFromManifest() {
        try {
            final ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return (String) info.metaData.get("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            try {
                final ApplicationInfo info = mContext.getPackageManager()
                        .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                return "" + ((Integer) info.metaData.get("UMENG_CHANNEL"));
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        return "";
    }

    private String getChannel() {
        return this.getChannel("");
    }

    /**
     * getChannelFromApk already returns "" when nothing matches, so the default only matters when
     * it is not "".
     */
    private String getChannel(final String defaultChannel) {
        String channel = this.getChannelFromApk(CHANNEL_KEY);
        if (TextUtils.isEmpty(channel)) {
            channel = defaultChannel;
        }
        return channel;
    }

    // Finds the first META-INF entry whose name starts with the key and returns the part after its first underscore.
    private String getChannelFromApk(String channelKey) {
        // sourceDir is the file path of the installed base APK, opened below as a zip archive.
        final ApplicationInfo appinfo = mContext.getApplicationInfo();
        final String sourceDir = appinfo.sourceDir;
        channelKey = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            final Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) entries.nextElement();
                final String entryName = entry.getName();
                if (entryName.startsWith(channelKey)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs even after an IOException. The scan result then stays "", which reads
            // as having no channel.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // With no matching entry, ret is "", so the split yields one part and the channel stays
        // "". For "META-INF/velronoChannel_xiaomi_42" the result is "xiaomi_42".
        final String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            // Taking a substring rather than a split part keeps any later underscores, which
            // getChannelInfoFromApk splits again.
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }

    /**
     * A mutable holder whose fields may be null, "" or filled, depending on which source supplied
     * them and what was found.
     */
    public static final class ChannelInfo {
        public String nameInfo;
        public String id;
        public String name;

        public ChannelInfo() {

        }

        /**
         * The argument order is display string, id, then name, which does not match the field
         * declaration order.
         */
        public ChannelInfo(String info, String id, String channelName) {
            nameInfo = info;
            this.id = id;
            name = channelName;
        }
    }

    /**
     * Each helper catches only NullPointerException. Any other exception from the lookup still
     * reaches the caller.
     */
    public static final class VelronoChannel {
        public static String getNameInfo() {
            String name = "";
            try {
                name = ChannelManager.getInstance().getChannelNameInfo();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return name;
        }

        public static String getName() {
            String name = "";
            try {
                name = ChannelManager.getInstance().getChannelName();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return name;
        }

        public static String getId() {
            String id = "";
            try {
                id = ChannelManager.getInstance().getChannelId();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Returns null only when the lookup throws NullPointerException; otherwise it returns a
         * non-null ChannelInfo.
         */
        public static ChannelInfo getInfo() {
            ChannelInfo info = null;
            try {
                info = ChannelManager.getInstance().getChannelInfo();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return info;
        }
    }
}
