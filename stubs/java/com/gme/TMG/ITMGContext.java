// Stand-in for the GME voice SDK's context (com.gme.TMG): it stands in for the voice service and its
// server, doing the file work on this machine (see ITMGPTT). One context per process; Init(appId,
// openId) answers 0 when both are non-empty. PTT results come as events that wait in a queue until
// Poll() hands them to the delegate on the polling thread, as GME delivers them. Event extras:
// "result" (int, 0 = success), "file_path", "file_id", "text".
// Settings (system properties):
//   gme.store.dir  folder standing in for the voice server's file store
//                  (default: <app files folder>/gme_store)
package com.gme.TMG;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ITMGContext {
	public enum ITMG_MAIN_EVENT_TYPE {
		ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE,
		ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE
	}

	public static abstract class ITMGDelegate {
		public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
	}

	// Stand-in's codes: a bad argument, a call before Init.
	static final int ERR_INVALID_ARGUMENT = 1004;
	static final int ERR_NOT_INITED = 1101;

	private static ITMGContext s_instance;

	final Context m_context;
	private final ITMGPTT m_ptt = new ITMGPTT(this);
	private final List<Object[]> m_events = new ArrayList<Object[]>();
	private ITMGDelegate m_delegate;
	private String m_appId; // set while inited

	private ITMGContext(Context context) {
		m_context = context;
	}

	public static synchronized ITMGContext GetInstance(Context context) {
		if (s_instance == null) {
			s_instance = new ITMGContext(context.getApplicationContext());
		}
		return s_instance;
	}

	public String GetSDKVersion() {
		// A fixed string in this stub, unlike GME's GetSDKVersion, which gives the SDK's version.
		return "stand-in 1.0";
	}

	public void SetTMGDelegate(ITMGDelegate delegate) {
		m_delegate = delegate;
	}

	public synchronized int Init(String appId, String openId) {
		if (appId == null || appId.isEmpty() || openId == null || openId.isEmpty()) {
			return ERR_INVALID_ARGUMENT;
		}
		m_appId = appId;
		return 0;
	}

	public int Uninit() {
		m_ptt.reset();
		synchronized (this) {
			m_events.clear();
			m_appId = null;
		}
		return 0;
	}

	public ITMGPTT GetPTT() {
		return m_ptt;
	}

	public void Poll() {
		m_ptt.poll();
		List<Object[]> events;
		synchronized (this) {
			events = new ArrayList<Object[]>(m_events);
			m_events.clear();
		}
		for (Object[] e : events) {
			if (m_delegate != null) {
				m_delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) e[0], (Intent) e[1]);
			}
		}
	}

	synchronized boolean isInited() {
		return m_appId != null;
	}

	synchronized void queue(ITMG_MAIN_EVENT_TYPE type, int result, String path, String id, String text) {
		Intent data = new Intent();
		data.putExtra("result", result);
		if (path != null) data.putExtra("file_path", path);
		if (id != null) data.putExtra("file_id", id);
		if (text != null) data.putExtra("text", text);
		m_events.add(new Object[] { type, data });
	}

	File storeDir() {
		return new File(System.getProperty("gme.store.dir", new File(m_context.getFilesDir(), "gme_store").getPath()));
	}
}
