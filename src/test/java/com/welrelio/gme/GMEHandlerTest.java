/*
 * Drives GMEHandler as Lua does: calls return "0" or an error code at once, and results reach Lua
 * callbacks only when poll runs. Those results are read back from the shared
 * Cocos2dxLuaJavaBridge.s_calls list. Each test first runs start(), which boots the activity, runs
 * initSDK and re-inits GME. Callbacks passed inside a request are used once and followed by
 * "release". Callbacks given through setCallbacks are kept, and no release follows them.
 */
package com.welrelio.gme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GMEHandlerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Aliases the static bridge list, so clearing it here clears it for every caller.
	 */
	private final List<String> calls = Cocos2dxLuaJavaBridge.s_calls;
	private ActivityController<AppActivity> app;

	private static JSONObject j(String s) throws Exception {
		return new JSONObject(s);
	}

	/** A result as GMEHandler writes it: keys and values in order. */
	private static String js(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		// kv must alternate String keys with values; an odd length throws when i + 1 runs past the
		// end.
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o.toString();
	}

	/** Polls as Lua does, then gives the Lua calls made since the last look. */
	private String poll() throws Exception {
		// Pending GME results are delivered during poll, so anything reported shows up in calls
		// only after this line.
		GMEHandler.poll(j("{}"));
		String s = String.join("\n", calls);
		calls.clear();
		return s;
	}

	/** Starts the app, runs initSDK as Lua does and inits GME afresh. */
	private void start() throws Exception {
		app = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity.initSDK();
		shadowOf(Looper.getMainLooper()).idle();
		// GMEHandler state is static and may still be inited from an earlier test. Without this
		// uninit, doInit would answer "already inited".
		GMEHandler.doUninit(j("{}"));
		assertEquals("0", GMEHandler.doInit(j("{openid:'u1'}")));
		calls.clear();
	}

	@After
	public void end() {
		app.pause().stop().destroy();
	}

	/** Uploads with callback 8 and gives the file id reported to it. */
	private String upload(String path) throws Exception {
		assertEquals("0", GMEHandler.uploadRecordedFile(j("{path:'" + path + "',callback:8}")));
		String got = poll();
		// "call 8 " is 7 characters, so the text from index 7 up to the first newline is the JSON
		// of the first call. The fileID is taken from it because its value is not known in
		// advance.
		String id = new JSONObject(got.substring(7, got.indexOf('\n'))).getString("fileID");
		// The full expected text is rebuilt with that id, so any other difference in keys, values
		// or the trailing release still fails.
		assertEquals("call 8 " + js("errCode", 0, "filePath", path, "fileID", id) + "\nrelease 8", got);
		return id;
	}

	@Test
	public void initAnswersAlreadyInitedUntilUninit() throws Exception {
		start();
		assertEquals("already inited", GMEHandler.doInit(j("{openid:'u1'}")));
		assertEquals("0", GMEHandler.doUninit(j("{}")));
		assertEquals("0", GMEHandler.doInit(j("{openid:'u2'}")));
	}

	@Test
	public void failedInitAnswersItsCodeAndStaysInited() throws Exception {
		start();
		GMEHandler.doUninit(j("{}"));
		// Without an openid the init fails with a nonzero code, and recording then fails too. Yet
		// the next init still answers "already inited".
		assertNotEquals("0", GMEHandler.doInit(j("{}")));
		assertNotEquals("0", GMEHandler.startRecording(j("{path:'" + tmp.getRoot() + "/a.wav'}")));
		assertEquals("already inited", GMEHandler.doInit(j("{openid:'u1'}")));
	}

	@Test
	public void recordReportsOnceToStopCallback() throws Exception {
		start();
		String p = tmp.getRoot() + "/a.wav";
		assertEquals("0", GMEHandler.startRecording(j("{path:'" + p + "'}")));
		assertEquals("0", GMEHandler.stopRecording(j("{callback:7}")));
		// The stop callback gets exactly one call and its release. The second recording, stopped
		// without a callback, reports nothing.
		assertEquals("call 7 " + js("errCode", 0, "filePath", p) + "\nrelease 7", poll());
		assertEquals("0", GMEHandler.startRecording(j("{path:'" + p + "',language:'cmn-Hans-CN'}")));
		assertEquals("0", GMEHandler.stopRecording(j("{}")));
		assertEquals("", poll());
	}

	@Test
	public void uploadOnceAndDownloadToKeptCallback() throws Exception {
		start();
		File f = tmp.newFile("m.wav");
		Files.write(f.toPath(), "voice".getBytes());
		String q = tmp.getRoot() + "/d.wav";
		String id = upload(f.getPath());
		// An upload with no callback sends Lua nothing.
		GMEHandler.uploadRecordedFile(j("{path:'" + f + "'}"));
		assertEquals("", poll());
		// The kept download callback answers both downloads, with no release after either.
		GMEHandler.setCallbacks(j("{download_callback:9}"));
		for (int i = 0; i < 2; i++) {
			assertEquals("0", GMEHandler.downloadRecordedFile(j("{id:'" + id + "',path:'" + q + "'}")));
			assertEquals("call 9 " + js("errCode", 0, "filePath", q, "fileID", id), poll());
		}
		// The downloaded file holds the bytes that were uploaded.
		assertEquals("voice", new String(Files.readAllBytes(new File(q).toPath())));
	}

	@Test
	public void playStopAndSpeechToTextReport() throws Exception {
		start();
		String p = tmp.newFile("m.wav").getPath();
		GMEHandler.setCallbacks(j("{play_callback:10,speech2text_callback:11}"));
		String played = "call 10 " + js("errCode", 0, "filePath", p);
		assertEquals("0", GMEHandler.playRecordedFile(j("{path:'" + p + "'}")));
		assertEquals(played, poll());
		assertEquals("0", GMEHandler.playRecordedFile(j("{path:'" + p + "'}")));
		// Stopping a file that is playing still yields just one play report.
		assertEquals("0", GMEHandler.stopPlayFile(j("{}")));
		assertEquals(played, poll());
		String id = upload(p);
		// An empty file transcribes to ""; the optional language does not change the result.
		String text = "call 11 " + js("errCode", 0, "fileID", id, "text", "");
		assertEquals("0", GMEHandler.speechToText(j("{id:'" + id + "'}")));
		assertEquals(text, poll());
		assertEquals("0", GMEHandler.speechToText(j("{id:'" + id + "',language:'en-US'}")));
		assertEquals(text, poll());
	}

	@Test
	public void missingFileOrIdGivesNonZeroResult() throws Exception {
		start();
		String none = tmp.getRoot() + "/none.wav";
		GMEHandler.setCallbacks(j("{download_callback:9,play_callback:10,speech2text_callback:11}"));
		GMEHandler.uploadRecordedFile(j("{path:'" + none + "',callback:8}"));
		GMEHandler.downloadRecordedFile(j("{id:'nope',path:'" + none + "'}"));
		GMEHandler.playRecordedFile(j("{path:'" + none + "'}"));
		GMEHandler.speechToText(j("{id:'nope'}"));
		String got = poll();
		// Five lines: upload callback 8 gives a call and a release, while download, play and
		// speech each give one call on their kept callbacks.
		assertEquals(5, got.split("\n").length);
		// None of the reports carries a zero errCode followed by another key.
		assertFalse(got, got.contains("\"errCode\":0,"));
	}
}
