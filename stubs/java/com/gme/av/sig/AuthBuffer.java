// Stand-in for the GME voice SDK's auth-buffer signer: genAuthBuffer gives the HmacSHA256, keyed with
// the app's key, of "appId\nroomId\nopenId" (a null room id counts as empty). No key gives empty bytes. No settings.
package com.gme.av.sig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
	private static final AuthBuffer s_instance = new AuthBuffer();

	public static AuthBuffer getInstance() {
		return s_instance;
	}

	public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
		if (key == null || key.isEmpty()) {
			return new byte[0];
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			String msg = appId + "\n" + (roomId == null ? "" : roomId) + "\n" + openId;
			return mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
