// Stand-in for the Xiaomi push SDK's client and the push service behind it, which can't be reached
// here. Each command is answered, as the service does, by a "command" broadcast (format in
// PushMessageReceiver) to the app's receivers that PackageManager finds for
// PushMessageReceiver.ACTION in the app's package (sent to each receiver by class name):
//  - registerPush: "register", code 0 with a registration id made from the app id, the package and
//    the device as the argument when app id and key are non-empty, else ERROR_AUTHENTICATION with
//    a reason;
//  - setAlias / unsetAlias: "set-alias" / "unset-alias" naming the alias, code 0 once this process
//    has registered (else ERROR_NOT_REGISTERED) and the alias is non-empty (else ERROR_BAD_ALIAS).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class MiPushClient {
    static final long ERROR_AUTHENTICATION = 1L;
    static final long ERROR_NOT_REGISTERED = 2L;
    static final long ERROR_BAD_ALIAS = 3L;

    private static volatile String s_regId;

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            s_regId = null;
            answer(app, "register", ERROR_AUTHENTICATION, "app id or app key is empty");
            return;
        }
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT;
        s_regId = UUID.nameUUIDFromBytes((appId + "/" + app.getPackageName() + "/" + device)
                .getBytes(StandardCharsets.UTF_8)).toString();
        answer(app, "register", 0L, null, s_regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        aliasCommand(context, "set-alias", alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliasCommand(context, "unset-alias", alias);
    }

    private static void aliasCommand(Context context, String command, String alias) {
        if (s_regId == null) {
            answer(context.getApplicationContext(), command, ERROR_NOT_REGISTERED, "not registered", alias);
        } else if (TextUtils.isEmpty(alias)) {
            answer(context.getApplicationContext(), command, ERROR_BAD_ALIAS, "empty alias", alias);
        } else {
            answer(context.getApplicationContext(), command, 0L, null, alias);
        }
    }

    private static void answer(Context app, String command, long code, String reason, String... args) {
        Logger.log("MiPushClient " + command + ": code=" + code + ", reason=" + reason);
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("type", "command").putExtra("command", command)
                .putExtra("result_code", code).putExtra("reason", reason).putExtra("arguments", args);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers.isEmpty()) {
            Logger.log("MiPushClient: no receiver for " + PushMessageReceiver.ACTION + " in " + app.getPackageName());
        }
        for (ResolveInfo info : receivers) {
            app.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }
}
