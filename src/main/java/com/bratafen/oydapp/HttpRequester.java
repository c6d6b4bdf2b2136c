/*
 * Performs blocking HTTP GET and POST calls and wraps each outcome in an ImageEntry carrying a
 * status code and, on success, either a text body or a decoded bitmap. get and postBytes each open
 * an instrumented HttpURLConnection with 30-second timeouts, retry up to three attempts on 500 or
 * 403 with exponential backoff plus random jitter, and disconnect before returning. Status 1
 * stands for "no response code obtained". post delegates to postBytes without image bytes, and
 * readStream buffers POST response bodies into byte arrays. Calls sleep and wait on network I/O on
 * the calling thread.
 */
package com.bratafen.oydapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Holds no state; each call builds its own connection, Random and retry counter, so separate calls
 * share nothing.
 */
class HttpRequester {
    HttpRequester() {
    }

    /**
     * For a ByteArrayInputStream, available() gives the remaining byte count, so one read fills
     * the array. Other streams are copied at most 1024 bytes per read until read returns -1; for
     * example, 2500 bytes might arrive as reads of 1024, 1024 and 452.
     */
    private byte[] readStream(InputStream inputstream) throws IOException {
        byte[] bytearray;
        if (inputstream instanceof ByteArrayInputStream) {
            bytearray = new byte[inputstream.available()];
            inputstream.read(bytearray, 0, bytearray.length);
        } else {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            bytearray = new byte[1024];
            do {
                int length = inputstream.read(bytearray, 0, 1024);
                if (length == -1) {
                    break;
                }
                bytearrayoutputstream.write(bytearray, 0, length);

            } while (true);
            bytearray = bytearrayoutputstream.toByteArray();
        }
        return bytearray;
    }

    /**
     * Returns at once on any connect exception (status 1) or on a non-2xx status other than 500
     * and 403. On success the entry holds a bitmap when the content type mentions "image",
     * otherwise the first line of the body.
     */
    ImageEntry get(String url) {
        URL domain;
        HttpURLConnection connection = null;
        // Starts at 1 so that a failure before any response code is read reports 1.
        int http_status_code = 1;
        Random random = new Random();
        int maxRetries = 3;

            try {
                domain = new URL(url);
                int retryCount = 0;
                // The loop only repeats after a 500 or 403; after three such responses it falls
                // through and reports the last status.
                while (retryCount < maxRetries) {
                    try {
                        connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(domain.openConnection());
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        http_status_code = connection.getResponseCode();
                    } catch (Exception e) {
                        // Connection failure: report status 1
                        ImageEntry status = new ImageEntry(1);
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return status;
                    }
                    if (http_status_code < 200 || http_status_code >= 300) {
                        if (http_status_code == 500 || http_status_code == 403) {
                            // Exponential backoff with random jitter before retrying
                            int waitTime = (int) (Math.pow(2, retryCount) * 1000);
                            // With retryCount 0, 1 and 2 the base waits are 1000, 2000 and 4000
                            // ms, and nextInt(1001) adds 0 to 1000 ms. A request failing three
                            // times therefore sleeps 7 to 10 seconds in total, including a wait
                            // after the last attempt.
                            Thread.sleep((long) (waitTime + random.nextInt(1001)));
                            // The connection is released before the next attempt opens another.
                            connection.disconnect();
                            retryCount++;
                        } else {
                            ImageEntry status = new ImageEntry(http_status_code);
                            if (connection != null) {
                                connection.disconnect();
                            }
                            return status;
                        }
                    } else {
                        ImageEntry imageEntry;
                        // A body is only read when the reported length is positive; an unknown
                        // length (-1) or an empty body takes the status-only branch.
                        if (connection.getContentLength() > 0 && connection.getContentType().contains("image")) {
                            InputStream inp = connection.getInputStream();
                            // BitmapFactory.decodeStream returns null for data it cannot decode,
                            // so the entry's bitmap may be null even with a 2xx status.
                            Bitmap bitmap_image = BitmapFactory.decodeStream(inp);
                            inp.close();
                            imageEntry = new ImageEntry(http_status_code, null, bitmap_image);
                            connection.disconnect();
                            return imageEntry;
                        }else if (connection.getContentLength() > 0) {
                            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            // Only the first line of the body is read, so any later lines are not
                            // part of the entry.
                            String json_string = input.readLine();
                            input.close();
                            imageEntry = new ImageEntry(http_status_code, json_string, null);
                            connection.disconnect();
                            return imageEntry;
                        } else {
                            ImageEntry status = new ImageEntry(http_status_code);
                            connection.disconnect();
                            return status;
                        }
                    }

                }
                ImageEntry status = new ImageEntry(http_status_code);
                if (connection != null) {
                    connection.disconnect();
                }
                return status;


            } catch (Exception e) {
                // Covers a malformed URL, an interrupted sleep and read or decode errors, and
                // reports the last status read, or 1 if none was.
                ImageEntry status = new ImageEntry(http_status_code);
                if (connection != null) {
                    connection.disconnect();
                }
                return status;
            }

    }

    ImageEntry post(String url, String post_data) {
        return postBytes(url, post_data, null);
    }

    /**
     * Sends the framed body described below and retries on 500 or 403 with the same backoff as
     * get. On 2xx with a positive length, the whole body is read and decoded as UTF-8 rather than
     * just its first line.
     */
    ImageEntry postBytes(String url, String post_data, byte[] image) {
        ImageEntry imageEntry;
        HttpURLConnection connection = null;
        int http_status_code = 1;
        Random random = new Random();
        int maxRetries = 3;
        byte[] jsonBytes;
        int postDataLength;
        try {
            // A null post_data throws here, and the outer handler turns that into status 1.
            jsonBytes = post_data.getBytes("UTF-8");
            postDataLength = jsonBytes != null ? jsonBytes.length : 0;
            URL domain = new URL(url);

            // Each attempt opens a fresh connection and rewrites the entire body, because a sent
            // output stream cannot be replayed.
            for (int retryCount = 0; retryCount < maxRetries; retryCount++) {
                OutputStream os;
                try {
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(domain.openConnection());
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // Enabling output makes HttpURLConnection send the request as a POST.
                    connection.setDoOutput(true);
                    os = connection.getOutputStream();
                } catch (Exception e) {
                    // Connection failure: report status 1
                    imageEntry = new ImageEntry(1);
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return imageEntry;
                }
                // Body: 4-byte length of the post data, then the post data, then the optional image bytes
                DataOutputStream dos = new DataOutputStream(os);
                // writeInt writes four big-endian bytes, so a 57-byte payload is preceded by 00 00
                // 00 39. The length excludes the image, which the receiver finds after 4 + N
                // bytes.
                dos.writeInt(postDataLength);
                // The writer wraps os, not dos. DataOutputStream does not buffer, so the length
                // bytes reach os before the buffered payload, keeping the framing order.
                BufferedOutputStream writer = new BufferedOutputStream(os);
                if (jsonBytes != null) {
                    writer.write(jsonBytes);
                }
                if (image != null) {
                    writer.write(image);
                }
                writer.close();
                dos.close();
                // Reading the response code completes the request and waits for the server's
                // reply.
                http_status_code = connection.getResponseCode();
                if (http_status_code < 200 || http_status_code >= 300) {
                    // 500 and 403 fall through to the disconnect and backoff. 412 returns
                    // immediately, and any other non-2xx status breaks out to the shared
                    // disconnect-and-return after the loop.
                    if (http_status_code != 500) {
                        if (http_status_code != 403) {
                            if (http_status_code != 412) {
                                imageEntry = new ImageEntry(http_status_code);
                                break;
                            }
                            imageEntry = new ImageEntry(http_status_code);
                            connection.disconnect();
                            return imageEntry;
                        }
                    }
                    connection.disconnect();
                    // Exponential backoff with random jitter before retrying
                    int waitTime = (int) (Math.pow(2, retryCount) * 1000);
                    Thread.sleep((long) (waitTime + random.nextInt(1001)));
                } else if (connection.getContentLength() > 0) {
                    InputStream inp = connection.getInputStream();
                    byte[] response_byte_array = readStream(inp);
                    inp.close();
                    String response_string = new String(response_byte_array, "UTF-8");
                    imageEntry = new ImageEntry(http_status_code, response_string, null);
                    connection.disconnect();
                    return imageEntry;
                } else {
                    imageEntry = new ImageEntry(http_status_code);
                    connection.disconnect();
                    return imageEntry;
                }

            }
            // Reached after a break on an unhandled status or after three 500/403 responses;
            // either way only the status is reported.
            imageEntry = new ImageEntry(http_status_code);
            if (connection != null) {
                connection.disconnect();
            }
            return imageEntry;

        } catch (Exception e) {
            imageEntry = new ImageEntry(http_status_code);
            if (connection != null) {
                connection.disconnect();
            }
            return imageEntry;
        }

    }
}
