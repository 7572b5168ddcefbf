package com.beltara.mdp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * File helpers of the SDK: downloaded images go to the mdpsdk/image folder beside mdpsdk/log.
 */
public class FileUtil {
    /**
     * Computed once, when the class loads, from the external storage root.
     */
    private static final String IMAGE_DIRECTORY = Environment.getExternalStorageDirectory() + "/mdpsdk/image";

    private FileUtil() {
    }

    /**
     * Loads an image from an http(s) URL or a "data:...;base64," URI; null when it cannot be had.
     */
    public static Bitmap getBitmapFromUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("data:")) {
            // Everything after the first comma is decoded; with no comma, indexOf gives -1 and the
            // whole string is decoded. Bad base64 throws IllegalArgumentException to the caller.
            byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
            // decodeByteArray gives null when the bytes are not an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // For a 4xx or 5xx answer, getInputStream throws IOException, which ends as null.
            try (InputStream in = connection.getInputStream()) {
                // null when the stream is not an image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtil.e("ALCT", "FileUtil --- getBitmapFromUrl failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG file; its path, or null for no bitmap or a failed write.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(IMAGE_DIRECTORY);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name is the current time in milliseconds, so a later save sorts after an earlier
        // one.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the largest JPEG with the least loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("ALCT", "FileUtil --- saveBitmap failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean deleteFile(File file) {
        // false for null, for a missing file, or for a failed delete.
        return file != null && file.exists() && file.delete();
    }

    /**
     * The folder's entries sorted by name (log file names carry their start time, oldest first);
     * an empty list for a missing folder.
     */
    public static List<File> listFiles(String path) {
        // listFiles gives null when the path is missing, is not a folder, or cannot be read.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        // File.compareTo orders by path name, so the order is oldest first only while the names
        // sort as their times do.
        Collections.sort(list);
        return list;
    }

    /**
     * The file's text (UTF-8); "" when it cannot be read.
     */
    public static String readFileContent(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("ALCT", "FileUtil --- readFileContent failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Bytes of all files under the folder; 0 for a missing folder.
     */
    public static long getFolderSize(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            // listFiles also gives null for a plain file, so the recursion ends at files and
            // counts their length.
            return folder.isFile() ? folder.length() : 0;
        }
        long size = 0;
        for (File file : files) {
            size += getFolderSize(file);
        }
        return size;
    }
}
