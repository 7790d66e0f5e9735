// Stand-in for the GME voice SDK's PTT (voice message) part, got from ITMGContext.GetPTT(). Every call
// before Init answers ERR_NOT_INITED. There is no microphone or speaker here: a recording is silence
// (16 kHz mono 16-bit WAV, as long as it ran, at most 60 s), playing lasts as long as the WAV's data.
// The server is a folder (setting gme.store.dir, see ITMGContext): upload copies the file there under
// a file id made from its content (SHA-256 hex), download copies it back; both, and speech-to-text,
// need an applied auth buffer. Speech-to-text of the stand-in's silent recordings gives empty text.
// Missing files, unknown ids or no auth buffer give a non-zero "result" in the event.
package com.gme.TMG;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

import static com.gme.TMG.ITMGContext.ITMG_MAIN_EVENT_TYPE.*;

public class ITMGPTT {
	// Stand-in's codes: busy (already recording/playing) or idle, file error, no auth buffer.
	static final int ERR_BUSY = 4099;
	static final int ERR_IDLE = 4100;
	static final int ERR_FILE = 4101;
	static final int ERR_AUTH = 4102;
	private static final int RATE = 16000;

	private final ITMGContext m_ctx;
	private byte[] m_auth;
	private String m_recordPath;
	private long m_recordStart;
	private String m_playPath;
	private long m_playEnd;

	ITMGPTT(ITMGContext ctx) {
		m_ctx = ctx;
	}

	public synchronized int ApplyPTTAuthbuffer(byte[] authBuffer) {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		if (authBuffer == null || authBuffer.length == 0) return ITMGContext.ERR_INVALID_ARGUMENT;
		m_auth = authBuffer.clone();
		return 0;
	}

	public synchronized int StartRecording(String path) {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		if (m_recordPath != null) return ERR_BUSY;
		if (path == null || path.isEmpty()) return ITMGContext.ERR_INVALID_ARGUMENT;
		try {
			new FileOutputStream(path).close();
		} catch (IOException e) {
			return ERR_FILE;
		}
		m_recordPath = path;
		m_recordStart = SystemClock.elapsedRealtime();
		return 0;
	}

	public int StartRecordingWithStreamingRecognition(String path, String language) {
		// Recognising silence gives no text, so this records as StartRecording does.
		return StartRecording(path);
	}

	public synchronized int StopRecording() {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		if (m_recordPath == null) return ERR_IDLE;
		String path = m_recordPath;
		m_recordPath = null;
		long ms = Math.min(SystemClock.elapsedRealtime() - m_recordStart, 60000);
		int dataLen = (int) (ms * RATE / 1000) * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
		int result = 0;
		try {
			Files.write(new File(path).toPath(), b.array());
		} catch (IOException e) {
			result = ERR_FILE;
		}
		m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE, result, path, null, null);
		return 0;
	}

	public synchronized int UploadRecordedFile(String path) {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		int result = m_auth == null ? ERR_AUTH : ERR_FILE;
		String id = null;
		try {
			if (m_auth != null) {
				byte[] data = Files.readAllBytes(new File(path).toPath());
				StringBuilder sb = new StringBuilder();
				for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) {
					sb.append(String.format("%02x", x));
				}
				File dir = m_ctx.storeDir();
				dir.mkdirs();
				Files.write(new File(dir, sb.toString()).toPath(), data);
				id = sb.toString();
				result = 0;
			}
		} catch (Exception e) {
			// missing or unreadable file, or the store cannot be written: result stays ERR_FILE
		}
		m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE, result, path, id, null);
		return 0;
	}

	public synchronized int DownloadRecordedFile(String fileId, String path) {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		int result = m_auth == null ? ERR_AUTH : ERR_FILE;
		File stored = stored(fileId);
		if (m_auth != null && stored != null) {
			try {
				Files.copy(stored.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
				result = 0;
			} catch (Exception e) {
				// path cannot be written: result stays ERR_FILE
			}
		}
		m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE, result, path, fileId, null);
		return 0;
	}

	public synchronized int PlayRecordedFile(String path) {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		if (m_playPath != null) return ERR_BUSY;
		File f = new File(path == null ? "" : path);
		if (!f.isFile()) {
			m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, ERR_FILE, path, null, null);
			return 0;
		}
		long ms = 0;
		try {
			ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			if (b.limit() >= 44 && b.getInt(0) == 0x46464952 && b.getInt(28) > 0) { // "RIFF"
				ms = (b.limit() - 44) * 1000L / b.getInt(28);
			}
		} catch (IOException e) {
			// unreadable: plays for no time
		}
		m_playPath = path;
		m_playEnd = SystemClock.elapsedRealtime() + ms;
		return 0;
	}

	public synchronized int StopPlayFile() {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		if (m_playPath == null) return ERR_IDLE;
		m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, 0, m_playPath, null, null);
		m_playPath = null;
		return 0;
	}

	public int SpeechToText(String fileId) {
		return SpeechToText(fileId, "cmn-Hans-CN", "cmn-Hans-CN");
	}

	public synchronized int SpeechToText(String fileId, String speechLanguage, String translateLanguage) {
		if (!m_ctx.isInited()) return ITMGContext.ERR_NOT_INITED;
		int result = m_auth == null ? ERR_AUTH : stored(fileId) == null ? ERR_FILE : 0;
		m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE, result, null, fileId, result == 0 ? "" : null);
		return 0;
	}

	synchronized void poll() {
		if (m_playPath != null && SystemClock.elapsedRealtime() >= m_playEnd) {
			m_ctx.queue(ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE, 0, m_playPath, null, null);
			m_playPath = null;
		}
	}

	synchronized void reset() {
		m_auth = null;
		m_recordPath = null;
		m_playPath = null;
	}

	private File stored(String fileId) {
		if (fileId == null || !fileId.matches("[0-9a-f]{64}")) return null;
		File f = new File(m_ctx.storeDir(), fileId);
		return f.isFile() ? f : null;
	}
}
