// Stand-in for the GCloudVoice SDK's engine: init keeps the context and activity and answers 0
// (a non-zero code when either is missing). No settings.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GCloudVoiceEngine {
	private static final GCloudVoiceEngine s_instance = new GCloudVoiceEngine();
	private Context m_context;
	private Activity m_activity;

	public static GCloudVoiceEngine getInstance() {
		return s_instance;
	}

	public synchronized int init(Context context, Activity activity) {
		if (context == null || activity == null) {
			return 1;
		}
		m_context = context;
		m_activity = activity;
		Log.i("GCloudVoice", "GCloudVoiceEngine init");
		return 0;
	}
}
