// Stands in for the host shell's file, JSON and app-launch helper.
package core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltara.mdp.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FileUtils {
    private static final Gson GSON = new Gson();

    private FileUtils() {
    }

    /** Builds a map in insertion order. */
    public static final class MapBuilder {
        private final Map<String, Object> map;

        private MapBuilder(int capacity) {
            map = new LinkedHashMap<>(capacity);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }

    public static MapBuilder mapBuilder(int capacity) {
        return new MapBuilder(capacity);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    /** The object Gson reads from the JSON text, or null when the text does not parse. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void showToast(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    /** Tells the user that a feature is not available in this app. */
    public static void showUnsupported(Context context, String message, String feature) {
        String text = TextUtils.isEmpty(message) ? feature + ": not supported" : message;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The intent that starts the host activity in a new task, carrying the URI to show if any. */
    public static Intent getLaunchIntent(Context context, Uri data) {
        Intent intent = new Intent(context, PluginContext.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null) {
            intent.setData(data);
        }
        return intent;
    }

    public static void launchApp(Context context, Uri data) {
        context.startActivity(getLaunchIntent(context, data));
    }

    /** Web pages (and null) open in the app; other URIs go to the app that handles them. */
    public static void openUri(Context context, Uri uri) {
        if (uri == null || "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            launchApp(context, uri);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The display name the provider gives the content, else the URI's last path segment. */
    public static String getFileName(ContentResolver resolver, Uri uri) {
        if (!"file".equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
                // no provider or no such column: fall back to the path
            }
        }
        return uri.getLastPathSegment();
    }

    /** A file of that name in the app's cache directory. */
    public static File createCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /** Deletes everything in the directory (null is nothing), and the directory too if asked. */
    public static void clearDirectory(File dir, boolean deleteSelf) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearDirectory(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /** Bytes in the file or directory tree; 0 for null. */
    public static long getFolderSize(File file) {
        return file == null ? 0 : FileUtil.getFolderSize(file);
    }
}
