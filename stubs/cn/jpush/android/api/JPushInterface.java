// Stands in for the push SDK's API (cn.jpush.android.api.JPushInterface). Its state lives in the
// app's SharedPreferences "jpush": the registration id that init gives the app (once the user's
// consent is set with JCollectionAuth), the tags and alias kept for it, the stopped flag and the
// badge number. Each tag or alias call answers later, as the push service does: a JPushMessage
// (the call's sequence, error code, and the tags or alias kept after it) broadcast to the app's
// JPushMessageReceiver, found through PackageManager by its manifest action ACTION_RECEIVE_MESSAGE.
// A call made before registration or while push is stopped fails with ERROR_NOT_READY, and setting
// an empty alias with ERROR_INVALID; a failed call changes nothing.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** The JPushMessage of a result broadcast, and whether it answers a tag call (else an alias call). */
    public static final String EXTRA_RESULT = "cn.jpush.android.RESULT";
    public static final String EXTRA_TAG_RESULT = "cn.jpush.android.TAG_RESULT";
    private static final int ERROR_NOT_READY = 1;
    private static final int ERROR_INVALID = 2;

    private JPushInterface() {
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** With consent and no id yet, registers: the id is there on the next main-loop turn, and is broadcast. */
    public static void init(Context context) {
        SharedPreferences state = state(context);
        if (!state.getBoolean("auth", false) || state.contains("registration_id")) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            String id = UUID.randomUUID().toString().replace("-", "");
            state.edit().putString("registration_id", id).apply();
            context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                    .setPackage(context.getPackageName()).addCategory(context.getPackageName())
                    .putExtra("cn.jpush.android.REGISTRATION_ID", id));
        });
    }

    /** The registration id, empty until registration is done. */
    public static String getRegistrationID(Context context) {
        return state(context).getString("registration_id", "");
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        state(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setBadgeNumber(Context context, int number) {
        state(context).edit().putInt("badge", number).apply();
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        tagCall(context, sequence, kept -> {
            kept.clear();
            kept.addAll(tags);
        });
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        tagCall(context, sequence, kept -> kept.addAll(tags));
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        tagCall(context, sequence, kept -> kept.removeAll(tags));
    }

    public static void cleanTags(Context context, int sequence) {
        tagCall(context, sequence, Set::clear);
    }

    public static void getAllTags(Context context, int sequence) {
        tagCall(context, sequence, null);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        aliasCall(context, sequence, TextUtils.isEmpty(alias) ? ERROR_INVALID : 0, edit -> edit.putString("alias", alias));
    }

    public static void deleteAlias(Context context, int sequence) {
        aliasCall(context, sequence, 0, edit -> edit.remove("alias"));
    }

    public static void getAlias(Context context, int sequence) {
        aliasCall(context, sequence, 0, null);
    }

    private static int readiness(SharedPreferences state) {
        return state.contains("registration_id") && !state.getBoolean("stopped", false) ? 0 : ERROR_NOT_READY;
    }

    /** change (null for none) edits the kept tags; the answer carries the tags kept after it. */
    private static void tagCall(Context context, int sequence, Consumer<Set<String>> change) {
        SharedPreferences state = state(context);
        int error = readiness(state);
        Set<String> kept = new HashSet<>(state.getStringSet("tags", Collections.emptySet()));
        if (error == 0 && change != null) {
            change.accept(kept);
            state.edit().putStringSet("tags", kept).apply();
        }
        answer(context, true, new JPushMessage(sequence, error, null, error == 0 ? kept : null));
    }

    /** change (null for none) edits the kept alias unless the call is invalid; the answer carries the alias kept after it. */
    private static void aliasCall(Context context, int sequence, int invalid, Consumer<SharedPreferences.Editor> change) {
        SharedPreferences state = state(context);
        int error = readiness(state);
        if (error == 0) {
            error = invalid;
        }
        if (error == 0 && change != null) {
            SharedPreferences.Editor edit = state.edit();
            change.accept(edit);
            edit.apply();
        }
        answer(context, false, new JPushMessage(sequence, error, error == 0 ? state.getString("alias", null) : null, null));
    }

    /** Broadcasts the result to each JPushMessageReceiver the app's manifest declares (on a later main-loop turn). */
    private static void answer(Context context, boolean tagResult, JPushMessage message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .addCategory(context.getPackageName());
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent)
                    .setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name)
                    .putExtra(EXTRA_TAG_RESULT, tagResult).putExtra(EXTRA_RESULT, message));
        }
    }
}
