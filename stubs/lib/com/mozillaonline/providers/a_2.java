// Stand-in for the DownloadManager of the com.mozillaonline.providers download library (obfuscated name a, Query b, Request c).
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.mozillaonline.providers.downloads.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads each request over HTTP into its destination file on a worker thread. The state lives in
 * memory for the process: query reports the columns status (1 pending, 2 running, 4 paused,
 * 8 successful, 16 failed), bytes_so_far and total_size (-1 while unknown). Every change of state,
 * and the progress at most every 500 ms, is notified on e.g/<id>. A paused download resumes with a
 * Range request from the bytes it has.
 */
public class a_2 {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private static final AtomicLong nextId = new AtomicLong(1);
    private static final Map<Long, Job> jobs = new ConcurrentHashMap<Long, Job>();

    private final ContentResolver resolver;

    public a_2(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
    }

    /** enqueue: starts the download and returns its id. */
    public long a(c request) {
        Job job = new Job(nextId.getAndIncrement(), request);
        jobs.put(job.id, job);
        start(job);
        return job.id;
    }

    /** query: one row for each known id of the filter. */
    public Cursor a(b query) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "status", "bytes_so_far", "total_size" });
        for (long id : query.ids) {
            Job job = jobs.get(id);
            if (job != null) {
                synchronized (job) {
                    cursor.addRow(new Object[] { id, job.status, job.bytes, job.total });
                }
            }
        }
        return cursor;
    }

    /** pause: stops the pending or running downloads. */
    public void c(long... ids) {
        for (long id : ids) {
            Job job = jobs.get(id);
            if (job == null) {
                continue;
            }
            synchronized (job) {
                if (job.status != STATUS_PENDING && job.status != STATUS_RUNNING) {
                    continue;
                }
                job.status = STATUS_PAUSED;
                job.run++;
            }
            notifyChange(job);
        }
    }

    /** resume: restarts the paused downloads where they stopped. */
    public void d(long... ids) {
        for (long id : ids) {
            Job job = jobs.get(id);
            if (job != null && job.status == STATUS_PAUSED) {
                start(job);
            }
        }
    }

    private void start(final Job job) {
        final int run;
        synchronized (job) {
            job.status = STATUS_PENDING;
            run = ++job.run;
        }
        notifyChange(job);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(job, run);
            }
        }, "download-" + job.id).start();
    }

    private void download(Job job, int run) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(job.request.uri.toString()).openConnection();
            if (job.bytes > 0) {
                conn.setRequestProperty("Range", "bytes=" + job.bytes + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + job.request.uri);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = conn.getContentLengthLong();
            synchronized (job) {
                if (job.run != run) {
                    return;
                }
                if (!append) {
                    job.bytes = 0;
                }
                job.total = length < 0 ? -1 : job.bytes + length;
                job.status = STATUS_RUNNING;
            }
            notifyChange(job);
            File file = new File(job.request.destination.getPath());
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long notified = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    synchronized (job) {
                        if (job.run != run) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        job.bytes += n;
                    }
                    if (System.currentTimeMillis() - notified >= 500) {
                        notified = System.currentTimeMillis();
                        notifyChange(job);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            synchronized (job) {
                if (job.run != run) {
                    return;
                }
                job.total = job.bytes;
                job.status = STATUS_SUCCESSFUL;
            }
        } catch (IOException ex) {
            synchronized (job) {
                if (job.run != run) {
                    return;
                }
                job.status = STATUS_FAILED;
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        notifyChange(job);
    }

    private void notifyChange(Job job) {
        resolver.notifyChange(Uri.withAppendedPath(e.g, String.valueOf(job.id)), null);
    }

    private static class Job {
        final long id;
        final c request;
        int status;
        long bytes;
        long total = -1;
        /** Counts the starts and pauses, so a worker that was paused or replaced stops. */
        int run;

        Job(long id, c request) {
            this.id = id;
            this.request = request;
        }
    }

    /** Query: filters by download ids. */
    public static class b {
        long[] ids = new long[0];

        /** setFilterById */
        public b a(long... ids) {
            this.ids = ids;
            return this;
        }
    }

    /** Request: the source URL, the destination file and the fields shown to the user. */
    public static class c {
        final Uri uri;
        Uri destination;
        String mimeType;
        CharSequence title;
        boolean showRunningNotification;
        boolean visibleInDownloadsUi;

        public c(Uri uri) {
            this.uri = uri;
        }

        /** setMimeType */
        public c a(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /** setTitle */
        public c a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** setShowRunningNotification */
        public c c(boolean show) {
            this.showRunningNotification = show;
            return this;
        }

        /** setVisibleInDownloadsUi */
        public c a(boolean visible) {
            this.visibleInDownloadsUi = visible;
            return this;
        }

        /** setDestinationUri: a file:// URI */
        public c a(Uri destination) {
            this.destination = destination;
            return this;
        }
    }
}
