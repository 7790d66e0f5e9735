/*
 * Calls every GMEHandler entry point before AppActivity.initSDK runs, and expects each one to
 * answer "not initSDK". After initSDK, doUninit answers "0".
 */
package com.welrelio.gme;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Its own class, so its own JVM: GMEHandler has not met initSDK yet.
@RunWith(RobolectricTestRunner.class)
public class GMEHandlerBeforeInitTest {
	@Test
	public void everyCallBeforeInitSDKAnswersNotInitSDK() throws Exception {
		Robolectric.buildActivity(AppActivity.class).setup();
		JSONObject none = new JSONObject();
		for (String m : new String[] {"doInit", "doUninit", "poll", "startRecording", "stopRecording",
				"uploadRecordedFile", "downloadRecordedFile", "playRecordedFile", "stopPlayFile", "speechToText"}) {
			// Each entry is a public static method taking a JSONObject, so invoke gets a null
			// target. The method name serves as the assert message, so a failure names the method
			// that answered wrongly.
			assertEquals(m, "not initSDK", GMEHandler.class.getMethod(m, JSONObject.class).invoke(null, none));
		}
		AppActivity.initSDK();
		assertEquals("0", GMEHandler.doUninit(none));
	}
}
