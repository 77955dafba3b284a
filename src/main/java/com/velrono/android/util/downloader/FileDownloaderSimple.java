/*
 * Downloads APK files over HTTP on a two-thread pool and writes each one into a given folder,
 * reporting each stage through a listener. A lazily created singleton holds the pool and a map
 * from URL to task. pause looks a task up by URL and sets its canceled flag, which the copy loop
 * checks after each chunk. Start and pause callbacks run on the caller's thread; pending,
 * progress, finish and error run on a pool thread.
 */
package com.velrono.android.util.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.http.HttpURLConnectionImpl;
import com.velrono.android.util.VelronoLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderSimple {
    private static FileDownloaderSimple instance;

    /**
     * Replaced on every getInstance call; a task uses whichever context is current when it opens
     * its connection.
     */
    private static Context mcontext;

    protected ExecutorService executorService;

    private HashMap<String, ApkDownloadTask> queue;

    public static FileDownloaderSimple getInstance(Context context) {
        if (instance == null)
            instance = new FileDownloaderSimple();
        mcontext = context;
        return instance;
    }

    private FileDownloaderSimple() {
        // At most two downloads run at once; later tasks wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(2);
        // Keyed by URL; a second download of the same URL replaces the entry, so pause then
        // reaches only the newest task.
        queue = new HashMap<String, ApkDownloadTask>();
    }

    public void downloadVelronoApk(final NewUpdateInfoBean resultSave, final DownloadProgressListener listener,
            final String apkUrl, final File savePath, final String saveFileName) {
        listener.onDownloadStart();
        ApkDownloadTask task = new ApkDownloadTask(resultSave, apkUrl, savePath, saveFileName, listener);
        // The task is registered before it is submitted, so pause can find it before it starts
        // running.
        queue.put(apkUrl, task);
        executorService.submit(task);
    }

    public void downloadMarketApk(final DownloadProgressListener listener, final String apkUrl,
            final File savePath, final String saveFileName) {
        listener.onDownloadStart();
        // resultSave is null, so onDownloadFinish receives null for these downloads.
        ApkDownloadTask task = new ApkDownloadTask(null, apkUrl, savePath, saveFileName, listener);
        queue.put(apkUrl, task);
        executorService.submit(task);
    }

    /**
     * The flag only stops the loop after its current chunk, and the partial file stays on disk;
     * the listener is told at once even when no task matches the URL.
     */
    public void pause(String apkUrl, DownloadProgressListener listener) {
        ApkDownloadTask task = queue.get(apkUrl);
        if (task != null) {
            task.canceled = true;
        }
        if(listener != null){
            listener.onDownloadPause();
        }
    }

    /**
     * Canonical paths resolve "..", so a name like "../x.apk" resolves outside the folder; the
     * separator is appended so "/a/b" does not match "/a/bc/file".
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public interface DownloadProgressListener {
        void onDownloadSize(int progress);

        void onDownloadStart();

        <T> void onDownloadFinish(T t);

        void onDownloadError(Exception error);
        
        
        void onDownloadPedding();
        
        void onDownloadPause();
    }

    private class ApkDownloadTask implements Runnable {

        private String apkUrl;

        private File savePath;

        private String saveFileName;

        private DownloadProgressListener listener;

        private int progress = 0;

        /**
         * Written by pause from another thread and by the loop itself at end of stream.
         */
        public boolean canceled;

        private NewUpdateInfoBean resultSave;

        public ApkDownloadTask(NewUpdateInfoBean resultSave, String apkUrl, File savePath, String saveFileName,
                               DownloadProgressListener listener) {
            super();
            this.apkUrl = apkUrl;
            this.savePath = savePath;
            this.saveFileName = saveFileName;
            this.listener = listener;
            this.resultSave = resultSave;
        }

        @Override
        public void run() {
            try {
            	//准备下载
            	listener.onDownloadPedding();
                HttpURLConnectionImpl impl = (HttpURLConnectionImpl) HttpURLConnectionImpl.getInstance(mcontext);
                HttpURLConnection conn = impl.getConnection(apkUrl);
                conn.setDoInput(true);
                conn.setConnectTimeout(30 * 1000);
                conn.connect();
                // HttpURLConnection returns -1 here when the server sends no length.
                int length = conn.getContentLength(); 
                InputStream is = conn.getInputStream();
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }
                // An empty file name falls back to VelronoAndroid.apk.
                String apkFile = savePath.getPath() + "/"
                        + (TextUtils.isEmpty(saveFileName) ? "VelronoAndroid.apk" : saveFileName);
                File target = new File(apkFile);
                // A name that escapes the folder is rejected before any file is created, and
                // reported through onDownloadError.
                if (!isInsideFolder(savePath, target)) {
                    is.close();
                    throw new IOException("Invalid file name: " + saveFileName);
                }
                FileOutputStream fos = new FileOutputStream(target);
                int count = 0;
                byte buf[] = new byte[256];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // For example, 512 of 2048 bytes gives 25.
                    progress = (int) (((float) count / length) * 100);
                    VelronoLog.d("FileDownloaderSimple", "numread:"+numread+";progress:"+progress);
                    // 下载进度
                    if (numread <= 0) {
                        canceled = true;
                        listener.onDownloadFinish(resultSave);
                        break;
                    } else {
                        listener.onDownloadSize(progress);
                    }
                    fos.write(buf, 0, numread);
                } while (!canceled);
               	fos.close();
                is.close();
            } catch (final MalformedURLException e) {
                e.printStackTrace();
                listener.onDownloadError(e);
            } catch (final IOException e) {
                listener.onDownloadError(e);
                e.printStackTrace();
            } catch (final Exception e) {
                listener.onDownloadError(e);
                e.printStackTrace();
            }
        }
    }

}
