/*
 * Stand-in for the download library (outside code): tasks kept in memory by id, each downloaded on
 * a background thread through the registered IDownloadHttpService into <savePath>/<name>.tmp, then
 * renamed to <name>. Resume asks for the rest with a Range header; the main url and then the backup
 * urls are each tried 1 + retryCount times on network errors; a Wi-Fi-only task waits for Wi-Fi.
 * Listeners are called on the main thread.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadHttpException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.network.AbsDownloadHttpConnection;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "downloader");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile IDownloadHttpService httpService;
    /**
     * Tasks live only in this map in this stub, so their ids, states and progress go with the
     * process, unlike the library, which keeps its download records in a database.
     */
    private final Map<Integer, Builder> tasks = new ConcurrentHashMap<>();
    private Context context;

    public static Downloader getInstance(Context context) {
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public static Builder with(Context context) {
        return new Builder(getInstance(context));
    }

    public static void setHttpService(IDownloadHttpService service) {
        httpService = service;
    }

    public int getDownloadId(String urlOrTaskKey, String savePath) {
        return (urlOrTaskKey + "|" + savePath).hashCode();
    }

    public DownloadInfo getDownloadInfo(int id) {
        Builder task = tasks.get(id);
        return task == null ? null : task.info;
    }

    public boolean isDownloadSuccessAndFileNotExist(DownloadInfo info) {
        return info.status == -3 && !new File(info.savePath, info.name).exists();
    }

    public boolean canResume(int id) {
        DownloadInfo info = getDownloadInfo(id);
        return info != null && (info.status == -1 || info.status == -2 || info.status == -4);
    }

    public boolean isDownloading(int id) {
        Builder task = tasks.get(id);
        return task != null && task.worker != null && !task.worker.isDone();
    }

    public void resume(int id) {
        Builder task = tasks.get(id);
        if (task != null && task.info.status == -2) {
            task.submit();
        }
    }

    public void restart(int id) {
        Builder task = tasks.get(id);
        if (task != null) {
            task.tmp().delete();
            task.info.curBytes = 0;
            task.submit();
        }
    }

    public void pause(int id) {
        Builder task = tasks.get(id);
        if (task != null && task.info.status > 0) {
            task.stop(-2);
            task.post(l -> l.onPause(task.info));
        }
    }

    public void cancel(int id, boolean deleteFile) {
        Builder task = tasks.get(id);
        if (task != null) {
            task.stop(-4);
            if (deleteFile) {
                task.tmp().delete();
                new File(task.info.savePath, task.info.name).delete();
            }
            task.post(l -> l.onCanceled(task.info));
        }
    }

    public void setThrottleNetSpeed(int id, long bytesPerSecond) {
        Builder task = tasks.get(id);
        if (task != null) {
            task.info.throttleNetSpeed = bytesPerSecond;
            if (task.connection instanceof AbsDownloadHttpConnection) {
                ((AbsDownloadHttpConnection) task.connection).setThrottleNetSpeedWhenRunning(bytesPerSecond);
            }
        }
    }

    public void setMainThreadListener(int id, AbsDownloadListener listener, boolean flag) {
        Builder task = tasks.get(id);
        if (task != null && !task.listeners.contains(listener)) {
            task.listeners.add(listener);
        }
    }

    private NetworkInfo activeNetwork() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** One task: its settings, then its record and worker once download() is called. */
    public static class Builder {
        private final Downloader downloader;
        private final List<String> urls = new ArrayList<>();
        private final List<AbsDownloadListener> listeners = new CopyOnWriteArrayList<>();
        private final Object runLock = new Object();
        private String taskKey;
        private String name;
        private String savePath;
        private String md5;
        private int minProgressTimeMsInterval;
        private int retryCount;
        private long expectFileLength;
        private boolean onlyWifi;
        private long throttleNetSpeed;
        private long startOffset;
        private long endOffset = -1;
        private DownloadInfo info;
        private volatile Future<?> worker;
        private volatile IDownloadHttpConnection connection;

        Builder(Downloader downloader) {
            this.downloader = downloader;
            urls.add(null);
        }

        public Builder url(String url) {
            urls.set(0, url);
            return this;
        }

        public Builder taskKey(String taskKey) {
            this.taskKey = taskKey;
            return this;
        }

        public Builder backUpUrls(List<String> backUpUrls) {
            urls.addAll(backUpUrls);
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder md5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder minProgressTimeMsInterval(int interval) {
            this.minProgressTimeMsInterval = interval;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder mainThreadListener(AbsDownloadListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder monitorScene(String scene) {
            return this;
        }

        public Builder needSDKMonitor(boolean need) {
            return this;
        }

        public Builder expectFileLength(long length) {
            this.expectFileLength = length;
            return this;
        }

        public Builder onlyWifi(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
            return this;
        }

        public Builder throttleNetSpeed(long bytesPerSecond) {
            this.throttleNetSpeed = bytesPerSecond;
            return this;
        }

        /** Per-task settings are read through DownloadSetting by id. */
        public Builder downloadSetting(JSONObject settings) {
            return this;
        }

        public Builder startOffset(long offset) {
            this.startOffset = offset;
            return this;
        }

        public Builder endOffset(long offset) {
            this.endOffset = offset;
            return this;
        }

        public int download() {
            int id = downloader.getDownloadId(taskKey == null || taskKey.isEmpty() ? urls.get(0) : taskKey, savePath);
            info = new DownloadInfo(id, urls.get(0), name, savePath, startOffset, endOffset);
            info.onlyWifi = onlyWifi;
            info.throttleNetSpeed = throttleNetSpeed;
            Builder old = downloader.tasks.put(id, this);
            if (old != null) {
                old.stop(-4);
            }
            submit();
            return id;
        }

        File tmp() {
            return new File(info.savePath, info.name + ".tmp");
        }

        void submit() {
            info.status = 1;
            worker = EXECUTOR.submit(this::run);
        }

        /** Ends the worker's transfer; a stopped worker reports nothing more. */
        void stop(int status) {
            info.status = status;
            IDownloadHttpConnection c = connection;
            if (c != null) {
                c.cancel();
            }
        }

        void post(Consumer<AbsDownloadListener> call) {
            new Handler(Looper.getMainLooper()).post(() -> listeners.forEach(call));
        }

        private void run() {
            synchronized (runLock) {
                if (info.status != 1) {
                    return;
                }
                long started = System.currentTimeMillis();
                try {
                    while (info.onlyWifi && !onWifi()) {
                        Thread.sleep(100);
                        if (info.status != 1) {
                            return;
                        }
                    }
                    NetworkInfo network = downloader.activeNetwork();
                    if (network == null || !network.isConnected()) {
                        throw new BaseException(1049, "network not available");
                    }
                    if (endOffset >= 0 && endOffset < startOffset) {
                        throw new BaseException(1084, "end offset " + endOffset + " < start offset " + startOffset);
                    }
                    info.status = 4;
                    post(l -> l.onStart(info));
                    BaseException error = null;
                    transfer:
                    for (String url : urls) {
                        for (int attempt = 0; attempt <= retryCount; attempt++) {
                            try {
                                if (!fetch(url)) {
                                    return;
                                }
                                error = null;
                                break transfer;
                            } catch (BaseException e) {
                                error = e;
                                if (!DownloadUtils.isNetworkError(e)) {
                                    break;
                                }
                            }
                        }
                    }
                    if (error != null) {
                        throw error;
                    }
                    finish();
                } catch (BaseException e) {
                    if (info.status > 0) {
                        info.failedException = e;
                        info.status = -1;
                        post(l -> l.onFailed(info, e));
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    info.downloadTime += System.currentTimeMillis() - started;
                }
            }
        }

        private boolean onWifi() {
            NetworkInfo network = downloader.activeNetwork();
            return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
        }

        /** Transfers url into the temp file; false when it was stopped. */
        private boolean fetch(String url) throws BaseException {
            info.connectionUrl = url;
            long from = startOffset + info.curBytes;
            List<HttpHeader> headers = new ArrayList<>();
            if (from > 0 || endOffset >= 0) {
                headers.add(new HttpHeader("Range", "bytes=" + from + "-" + (endOffset >= 0 ? endOffset : "")));
            }
            headers.add(new HttpHeader("extra_throttle_net_speed", String.valueOf(info.throttleNetSpeed)));
            long connecting = System.currentTimeMillis();
            IDownloadHttpService service = httpService;
            IDownloadHttpConnection c;
            try {
                c = service == null ? null : service.downloadWithConnection(info.id, url, headers);
            } catch (RuntimeException e) {
                throw new BaseException(1022, e);
            } finally {
                info.allConnectTime += System.currentTimeMillis() - connecting;
            }
            if (c == null) {
                throw new BaseException(1022, "no connection to " + url);
            }
            connection = c;
            try {
                int code = c.getResponseCode();
                if (code != 200 && code != 206) {
                    throw new DownloadHttpException(code == 403 ? 1047 : 1004, code, "http status " + code);
                }
                if (code == 200) {
                    info.curBytes = 0;
                }
                String length = c.getResponseHeaderField("Content-Length");
                info.totalBytes = length == null ? 0 : info.curBytes + Long.parseLong(length);
                if (info.totalBytes == 0) {
                    throw new BaseException(1044, "total bytes 0");
                }
                if (expectFileLength > 0 && DownloadSetting.obtain(info.id).optInt("force_check_file_length") == 1
                        && expectFileLength != info.totalBytes) {
                    throw new BaseException(1070, "length " + info.totalBytes + " is not " + expectFileLength);
                }
                File dir = new File(info.savePath);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new BaseException(1030, "cannot create " + dir);
                }
                long sent = 0;
                long begin = System.currentTimeMillis();
                long lastProgress = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp(), info.curBytes > 0)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (info.status != 4) {
                            return false;
                        }
                        out.write(buffer, 0, n);
                        info.curBytes += n;
                        sent += n;
                        long now = System.currentTimeMillis();
                        if (info.throttleNetSpeed > 0) {
                            Thread.sleep(Math.max(0, sent * 1000 / info.throttleNetSpeed - (now - begin)));
                        }
                        if (info.status == 4 && now - lastProgress >= minProgressTimeMsInterval) {
                            lastProgress = now;
                            post(l -> l.onProgress(info));
                        }
                    }
                }
                return info.status == 4;
            } catch (IOException e) {
                if (info.status != 4) {
                    return false;
                }
                throw new BaseException(e instanceof SocketTimeoutException ? 1023 : 1022, e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            } finally {
                connection = null;
                c.end();
            }
        }

        private void finish() throws BaseException {
            if (info.curBytes != info.totalBytes) {
                throw new BaseException(1027, info.curBytes + " of " + info.totalBytes + " bytes");
            }
            File target = new File(info.savePath, info.name);
            try {
                if (md5 != null && !md5.equalsIgnoreCase(DownloadUtils.md5Hex(Files.readAllBytes(tmp().toPath())))) {
                    throw new BaseException(1034, "md5 does not match");
                }
            } catch (IOException e) {
                throw new BaseException(1001, e);
            }
            target.delete();
            if (!tmp().renameTo(target)) {
                throw new BaseException(1038, "cannot rename to " + target);
            }
            info.status = -3;
            post(l -> l.onSuccessed(info));
        }
    }
}
