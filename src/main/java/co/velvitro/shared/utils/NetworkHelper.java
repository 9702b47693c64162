package co.velvitro.shared.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * HTTP for the requests. When the system property velvitro.server is set (e.g. http://127.0.0.1:8080),
 * it takes the place of the scheme and host of every URL.
 */
public class NetworkHelper {

    public static String sendRequest(String url) throws IOException {
        return new String(read(open(url)), StandardCharsets.UTF_8);
    }

    public static Bitmap getBitmap(String url) throws IOException {
        byte[] bytes = read(open(url));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String sendMultipartRequest(String url, Map<String, String> data,
                                              Map<String, String> files) throws IOException {
        return sendMultipartRequest(url, null, data, files);
    }

    public static String sendMultipartRequest(String url, Map<String, String> headers, Map<String, String> data,
                                              Map<String, String> files) throws IOException {
        String boundary = "velvitro" + System.nanoTime();
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        try (OutputStream out = connection.getOutputStream()) {
            writeParts(out, boundary, data, false);
            writeParts(out, boundary, files, true);
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(connection), StandardCharsets.UTF_8);
    }

    private static void writeParts(OutputStream out, String boundary, Map<String, String> parts,
                                   boolean files) throws IOException {
        if (parts == null) {
            return;
        }
        for (Map.Entry<String, String> part : parts.entrySet()) {
            if (part.getValue() == null) {
                continue;
            }
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey() + "\"";
            byte[] body = part.getValue().getBytes(StandardCharsets.UTF_8);
            if (files) {
                File file = new File(part.getValue());
                head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream";
                body = Files.readAllBytes(file.toPath());
            }
            out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("velvitro.server");
        if (server != null) {
            url = server + new URL(url).getFile();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private static byte[] read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code >= 400) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " from " + connection.getURL());
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }
}
