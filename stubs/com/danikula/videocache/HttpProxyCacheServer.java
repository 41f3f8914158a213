// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (library not served): a caching HTTP proxy on the loopback.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers GET, HEAD and Range requests for a URL from its cache file, fetching from the origin what the file lacks
 * while a client waits for it (the fetch stops when no client is left and later resumes). A file being filled is
 * NAME.download and becomes NAME once complete.
 */
public class HttpProxyCacheServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private final File dir;
    private final FileNameGenerator names;
    private final ServerSocket socket;
    private final Map<String, Source> sources = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-proxy");
        t.setDaemon(true);
        return t;
    });

    private HttpProxyCacheServer(File dir, FileNameGenerator names) {
        this.dir = dir;
        this.names = names;
        try {
            socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("video proxy cannot listen", e);
        }
        pool.execute(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                }
            } catch (IOException ignored) {
            }
        });
    }

    /** The cache file's URI once the URL is fully cached, else the proxy's address for the URL. */
    public String getProxyUrl(String url) {
        File done = new File(dir, names.generate(url));
        if (done.exists()) return Uri.fromFile(done).toString();
        try {
            // Always answers with the proxy address. The library instead returns the original URL
            // when its proxy does not answer a ping.
            return "http://127.0.0.1:" + socket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(Socket sock) {
        Source src = null;
        boolean sent = false;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] line = in.readLine().split(" ");
            String range = null;
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); )
                if (h.regionMatches(true, 0, "Range:", 0, 6)) range = h.substring(6).trim();
            boolean head = line[0].equals("HEAD");
            src = sources.computeIfAbsent(URLDecoder.decode(line[1].substring(1), "UTF-8"), Source::new);
            synchronized (src) {
                if (src.clients++ == 0 && !src.fetching) src.refresh();
            }
            if (head) src.probe();
            long length;
            synchronized (src) {
                src.await(-1);
                length = src.length;
            }
            long start = 0, end = length - 1;
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                if (m.group(1).isEmpty()) start = Math.max(0, length - Long.parseLong(m.group(2)));
                else start = Long.parseLong(m.group(1));
                if (!m.group(1).isEmpty() && !m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
            }
            OutputStream out = sock.getOutputStream();
            sent = true;
            if (start > end) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write(("HTTP/1.1 " + (m != null ? "206 Partial Content" : "200 OK") + "\r\nContent-Type: " + src.type()
                    + "\r\nContent-Length: " + (end - start + 1) + "\r\nAccept-Ranges: bytes\r\n"
                    + (m != null ? "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n" : "")
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            byte[] buf = new byte[64 * 1024];
            for (long pos = start; !head && pos <= end; ) {
                int n;
                RandomAccessFile f;
                synchronized (src) {
                    src.await(pos);
                    n = (int) Math.min(buf.length, Math.min(src.available, end + 1) - pos);
                    f = new RandomAccessFile(src.done.exists() ? src.done : src.part, "r");
                }
                try (RandomAccessFile file = f) {
                    file.seek(pos);
                    file.readFully(buf, 0, n);
                }
                out.write(buf, 0, n);
                pos += n;
            }
            out.flush();
        } catch (Exception e) {
            if (!sent) try {
                sock.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException ignored) {
            }
        } finally {
            if (src != null) synchronized (src) {
                src.clients--;
            }
            try {
                sock.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One URL's cache file and its fetch from the origin; its fields are guarded by its monitor. */
    private final class Source {
        final String url;
        final File done, part;
        long length = -1, available;
        String type;
        boolean fetching;
        int clients;
        IOException error;

        Source(String url) {
            this.url = url;
            done = new File(dir, names.generate(url));
            part = new File(dir, done.getName() + ".download");
        }

        /** Rereads the files, which others may have deleted since the last fetch. */
        void refresh() {
            if (done.exists()) length = available = done.length();
            else available = part.length();
            error = null;
        }

        String type() {
            String t = type != null ? type : URLConnection.guessContentTypeFromName(url);
            return t != null ? t : "application/octet-stream";
        }

        /** Waits until the length is known and the file holds byte pos, fetching as needed; holds the monitor. */
        void await(long pos) throws IOException, InterruptedException {
            while (length < 0 || available <= pos) {
                if (!fetching) {
                    if (error != null) throw error;
                    fetching = true;
                    pool.execute(this::fetch);
                }
                wait();
            }
        }

        /** Learns the length with a HEAD request to the origin when no fetch is telling it. */
        void probe() throws IOException {
            synchronized (this) {
                if (length >= 0 || fetching) return;
            }
            HttpURLConnection c = open();
            c.setRequestMethod("HEAD");
            boolean ok = c.getResponseCode() == 200;
            long n = c.getContentLengthLong();
            String t = c.getContentType();
            c.disconnect();
            synchronized (this) {
                if (ok && n >= 0 && length < 0) {
                    length = n;
                    type = t;
                }
            }
        }

        private HttpURLConnection open() throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            return c;
        }

        private void fetch() {
            IOException failure = null;
            try {
                dir.mkdirs();
                long start = part.length();
                HttpURLConnection c = open();
                if (start > 0) c.setRequestProperty("Range", "bytes=" + start + "-");
                int code = c.getResponseCode();
                if (code != 200 && code != 206) throw new IOException("origin answered " + code + " for " + url);
                String cr = c.getHeaderField("Content-Range");
                long total = code == 200 ? c.getContentLengthLong()
                        : cr != null && cr.matches(".*/\\d+") ? Long.parseLong(cr.substring(cr.lastIndexOf('/') + 1)) : -1;
                byte[] buf = new byte[64 * 1024];
                try (InputStream in = c.getInputStream(); RandomAccessFile out = new RandomAccessFile(part, "rw")) {
                    // An origin that ignores Range sends the whole body: skip what the file already holds.
                    for (long k = code == 200 ? start : 0; k > 0; k -= buf.length)
                        if (in.readNBytes(buf, 0, (int) Math.min(buf.length, k)) < Math.min(buf.length, k)) throw new EOFException(url);
                    synchronized (this) {
                        available = start;
                        if (total >= 0) length = total;
                        if (type == null) type = c.getContentType();
                        notifyAll();
                    }
                    out.seek(start);
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        synchronized (this) {
                            available += n;
                            notifyAll();
                            if (clients == 0 && available != length) return;
                        }
                    }
                }
                synchronized (this) {
                    if (length >= 0 && available < length) throw new EOFException(url);
                    length = available;
                    if (!part.renameTo(done)) throw new IOException("cannot rename " + part);
                }
            } catch (IOException e) {
                failure = e;
            } finally {
                synchronized (this) {
                    fetching = false;
                    error = failure;
                    notifyAll();
                }
            }
        }
    }

    public static final class Builder {
        private File cacheRoot;
        /**
         * Names a cache file by the hex of the URL's hashCode, with no extension. The library's
         * default names it by the MD5 of the URL and keeps the URL's extension.
         */
        private FileNameGenerator fileNameGenerator = url -> Integer.toHexString(url.hashCode());

        public Builder(Context context) {
            // Always under the external cache dir here. The library falls back to the internal
            // cache dir when external storage is not usable.
            cacheRoot = new File(context.getApplicationContext().getExternalCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        /**
         * Nothing here bounds the cache's size. By default the library trims the cache directory
         * to 512 MB, deleting the least recently used files.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, fileNameGenerator);
        }
    }
}
