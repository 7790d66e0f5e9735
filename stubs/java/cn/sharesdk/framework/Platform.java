// Stand-in for ShareSDK's Platform: one share/sign-in platform, which works through the platform's
// client app (no network). Every action needs MobSDK.init's context, a privacy grant that was not
// refused and the client app installed; otherwise the listener gets onError with the reason.
// share() hands the params to the client app (an ACTION_SEND intent for the client's package,
// extra "platform" = NAME plus the params' extras) and completes with ACTION_SHARE.
// showUser() asks the client app for the account, which a run playing the client has put into
// getDb(): with a user id there it completes with ACTION_USER_INFOR and the account's fields, and
// isAuthValid() is true until removeAccount; without one the user backed out: onCancel.
// Answers reach the listener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String m_name;
    private final int m_id;
    private final String m_clientPackage;
    private final PlatformDb m_db = new PlatformDb();
    private PlatformActionListener m_listener;

    protected Platform(String name, int id, String clientPackage) {
        m_name = name;
        m_id = id;
        m_clientPackage = clientPackage;
    }

    public String getName() {
        return m_name;
    }

    public int getId() {
        return m_id;
    }

    public PlatformDb getDb() {
        return m_db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        m_listener = listener;
    }

    /** The stand-in always signs in through the client app, so the setting changes nothing. */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isAuthValid() {
        return m_db.m_valid;
    }

    /**
     * removeCookie is ignored and the stored account is always dropped; ShareSDK also clears web
     * sign-in cookies when it is true.
     */
    public void removeAccount(boolean removeCookie) {
        m_db.clear();
    }

    public void share(ShareParams params) {
        Context context = MobSDK.getContext();
        if (!ready(context, ACTION_SHARE)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(m_clientPackage)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(params.m_values).putExtra("platform", m_name);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            answer(ACTION_SHARE, null, e);
            return;
        }
        answer(ACTION_SHARE, new HashMap<String, Object>(), null);
    }

    /**
     * account is ignored: the stub always answers with its own stored account, while ShareSDK
     * looks up the given user when account is not null.
     */
    public void showUser(String account) {
        if (!ready(MobSDK.getContext(), ACTION_USER_INFOR)) {
            return;
        }
        if (m_db.getUserId() == null) {
            answer(ACTION_USER_INFOR, null, null);
            return;
        }
        m_db.m_valid = true;
        answer(ACTION_USER_INFOR, new HashMap<String, Object>(m_db.m_fields), null);
    }

    private boolean ready(Context context, int action) {
        String reason = null;
        if (context == null) {
            reason = "MobSDK.init was not called";
        } else if (MobSDK.isPolicyRefused()) {
            reason = "the privacy policy was refused";
        } else {
            try {
                context.getPackageManager().getPackageInfo(m_clientPackage, 0);
            } catch (Exception e) {
                reason = "client app " + m_clientPackage + " is not installed";
            }
        }
        if (reason != null) {
            answer(action, null, new Throwable(reason));
        }
        return reason == null;
    }

    /** Complete when res is given, error when t is given, else cancel. */
    private void answer(final int action, final HashMap<String, Object> res, final Throwable t) {
        final PlatformActionListener listener = m_listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (t != null) {
                    listener.onError(Platform.this, action, t);
                } else if (res != null) {
                    listener.onComplete(Platform.this, action, res);
                } else {
                    listener.onCancel(Platform.this, action);
                }
            }
        });
    }

    /** The content of one share, kept as the extras that go to the client app. */
    public static class ShareParams {
        final android.os.Bundle m_values = new android.os.Bundle();

        public void setShareType(int type) {
            m_values.putInt("shareType", type);
        }

        public void setTitle(String title) {
            m_values.putString("title", title);
        }

        public void setText(String text) {
            m_values.putString("text", text);
        }

        public void setUrl(String url) {
            m_values.putString("url", url);
        }

        public void setImagePath(String path) {
            m_values.putString("imagePath", path);
        }

        public void setImageData(android.graphics.Bitmap image) {
            m_values.putParcelable("imageData", image);
        }

        public void setWxUserName(String userName) {
            m_values.putString("wxUserName", userName);
        }

        public void setWxPath(String path) {
            m_values.putString("wxPath", path);
        }

        public void setWxMiniProgramType(int type) {
            m_values.putInt("wxMiniProgramType", type);
        }
    }
}
