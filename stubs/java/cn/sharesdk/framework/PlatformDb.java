// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform. A run playing the
// platform's client app puts the account's fields with put(key, value); keys: "userID",
// "nickname", "icon", "gender" ("m", "f" or other), "token" and any others. exportData gives all
// fields as JSON object text.
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, String> m_fields = new HashMap<String, String>();
    boolean m_valid;

    public void put(String key, String value) {
        m_fields.put(key, value);
    }

    public String getUserId() {
        return m_fields.get("userID");
    }

    public String getUserName() {
        return m_fields.get("nickname");
    }

    public String getUserIcon() {
        return m_fields.get("icon");
    }

    public String getUserGender() {
        return m_fields.get("gender");
    }

    public String exportData() {
        return new JSONObject(m_fields).toString();
    }

    void clear() {
        m_fields.clear();
        m_valid = false;
    }
}
