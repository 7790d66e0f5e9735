// Stand-in for the GCloudVoice SDK's engine: init answers 0 (a non-zero code when the context or
// the activity is missing). No settings.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
	private static final GCloudVoiceEngine s_instance = new GCloudVoiceEngine();

	public static GCloudVoiceEngine getInstance() {
		return s_instance;
	}

	public int init(Context context, Activity activity) {
		if (context == null || activity == null) {
			return 1;
		}
		Log.i("GCloudVoice", "GCloudVoiceEngine init");
		return 0;
	}
}
