/*
 * Bridges Lua script calls to the GME voice SDK's push-to-talk features on Android. initSDK must
 * run first: it creates the shared ITMGContext once and registers a delegate that turns SDK
 * completion events into JSON strings sent to Lua function handles. Each public entry point takes
 * a JSONObject and returns a string: "not initSDK" before initSDK, otherwise usually the SDK
 * return code as text. Record and upload handles are stored per request and released after one
 * use, while download, play and speech-to-text handles set through setCallbacks stay registered
 * across events.
 */
package com.welrelio.gme;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gme.TMG.ITMGContext;
import com.gme.av.sig.AuthBuffer;
import com.welrelio.sdkconfigs.SdkUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class GMEHandler
{
	private static final String TAG = "GMEHandler";

	private static Activity s_activity = null;
	private static ITMGContext s_context = null;
	private static boolean s_inited = false;

	/**
	 * Lua function handles read by the notify methods; a value of zero or below means nothing is
	 * called.
	 */
	private static int s_recordCompleteLuaCallback = 0;
	private static int s_uploadLuaCallback = 0;
	private static int s_downloadLuaCallback = 0;
	private static int s_playLuaCallback = 0;
	private static int s_speechToTextCallback = 0;

	/**
	 * Stores the activity on every call, but the context and delegate are created only on the
	 * first call, so later calls never register a second delegate.
	 */
	public static void initSDK(Activity activity)
	{
		s_activity = activity;
		
		if (s_context == null)
		{
			s_context = ITMGContext.GetInstance(activity);

			Log.i(TAG, "GME version:" + s_context.GetSDKVersion());

			s_context.SetTMGDelegate(new ITMGContext.ITMGDelegate() {
				@Override
				public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
					// An intent without a "result" extra reports -2 to Lua as errCode.
					int errCode = data.getIntExtra("result", -2);
					String filePath = null;
					String fileId = null;
					String words = null;
					Log.i(TAG, "GME event:" + eventType + ",errCode:" + errCode);
					// Five event types are routed to notify methods; any other type only produces
					// the log line above.
					if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_RECORD_COMPLETE)
					{
						filePath = data.getStringExtra("file_path");
						Log.i(TAG, "GME ptt record complete,filePath=" + filePath);
						notifyRecordCompleteResult(errCode,filePath);
					}
					else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_UPLOAD_COMPLETE)
					{
						filePath = data.getStringExtra("file_path");
    					fileId = data.getStringExtra("file_id");
						Log.i(TAG, String.format("GME ptt upload complete,fileID=%s,path=%s",fileId,filePath));
						notifyUploadResult(errCode,filePath,fileId);
					}
					else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_DOWNLOAD_COMPLETE)
					{
    					filePath = data.getStringExtra("file_path");
    					fileId = data.getStringExtra("file_id");
						Log.i(TAG, String.format("GME ptt download complete,fileId=%s,path=%s",fileId,filePath));
						notifyDownloadResult(errCode,filePath,fileId);
					}
					else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_PLAY_COMPLETE)
					{
    					filePath = data.getStringExtra("file_path");
						Log.i(TAG, String.format("GME ptt play complete,path=%s",filePath));
						notifyPlayResult(errCode,filePath);
					}
					else if (eventType == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_PTT_SPEECH2TEXT_COMPLETE)
					{
						fileId = data.getStringExtra("file_id");
						words = data.getStringExtra("text");
						Log.i(TAG, String.format("GME ptt speech2text,fileID=%s,text=%s",fileId,words));
						notifySpeechToTextResult(errCode,fileId,words);
					}
				}
			});
		}
	}

	/**
	 * Returns "1" whatever the input, including null.
	 */
	public static String supported(JSONObject json)
	{
		return "1";
	}

	public static String doInit(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		// s_inited is set before the config lookup and Init, so a second call returns "already
		// inited" even when this one threw; only doUninit clears it.
		if (s_inited)
		{
			return "already inited";
		}

		s_inited = true;

		String appid = "";
		String username = "";
		String userkey = "";

		// Of the three keys read here, only "openid" reaches the SDK, because appid and userkey
		// are overwritten below; an absent openid leaves username empty.
		try {
			if (json.has("appid")) {
				appid = json.getString("appid");
			}

			if (json.has("key")) {
				userkey = json.getString("key");
			}

			if (json.has("openid")) {
				username = json.getString("openid");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// App id and key always come from the native config, not from the caller
		appid = SdkUtils.getConfigValue("gme_keys", "", SdkUtils.COL_VALUE1);
		userkey = SdkUtils.getConfigValue("gme_keys", "", SdkUtils.COL_VALUE2);
		
		int iRet = s_context.Init(appid, username);
		
		// The configured app id must be a decimal integer string, otherwise parseInt throws out of
		// doInit after Init has already run.
		byte[] authBuffer = AuthBuffer.getInstance().genAuthBuffer(Integer.parseInt(appid), null, username, userkey);
		s_context.GetPTT().ApplyPTTAuthbuffer(authBuffer);

		// The returned code is Init's; ApplyPTTAuthbuffer's outcome is not reported.
		return iRet + "";
	}

	public static String doUninit(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		int iRet = s_context.Uninit();
		// The flag is cleared whatever Uninit returns, so doInit can run again afterwards.
		s_inited = false;

		return iRet + "";
	}

	public static String poll(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		// Poll returns nothing, so a successful call answers with an empty string.
		s_context.Poll();

		return "";
	}

	public static String startRecording(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		String path = "";
		String language = "";

		try
		{
			if (json.has("path"))
			{
				path = json.getString("path");
			}

			if (json.has("language"))
			{
				language = json.getString("language");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		int iRet = -102;

		// An absent or empty "language" starts a plain recording; any other value, for example a
		// language tag string, starts recording with streaming recognition in that language.
		if (language.isEmpty())
		{
			iRet = s_context.GetPTT().StartRecording(path);
		}
		else
		{
			iRet = s_context.GetPTT().StartRecordingWithStreamingRecognition(path, language);
		}

		return iRet + "";
	}

	public static String stopRecording(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		int callback = 0;

		try
		{
			if (json.has("callback"))
			{
				callback = json.getInt("callback");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The handle must be stored before StopRecording so the record-complete event finds it; a
		// missing "callback" key stores 0 and that completion is not reported.
		s_recordCompleteLuaCallback = callback;

		int iRet = s_context.GetPTT().StopRecording();

		return iRet + "";
	}

	public static String uploadRecordedFile(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		int callback = 0;
		String path = "";

		try
		{
			if (json.has("path"))
			{
				path = json.getString("path");
			}

			if (json.has("callback"))
			{
				callback = json.getInt("callback");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Set before the upload starts, for the same reason as in stopRecording; the file ID
		// arrives only in the upload event.
		s_uploadLuaCallback = callback;

		int iRet = s_context.GetPTT().UploadRecordedFile(path);

		return iRet + "";
	}

	public static String downloadRecordedFile(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		String id = "";
		String path = "";

		try
		{
			if (json.has("id"))
			{
				id = json.getString("id");
			}

			if (json.has("path"))
			{
				path = json.getString("path");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// No callback is taken here; the result reaches whatever download handle setCallbacks last
		// stored.
		int iRet = s_context.GetPTT().DownloadRecordedFile(id, path);

		return iRet + "";
	}

	public static String playRecordedFile(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		String path = "";

		try
		{
			if (json.has("path"))
			{
				path = json.getString("path");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		int iRet = s_context.GetPTT().PlayRecordedFile(path);

		return iRet + "";
	}

	public static String stopPlayFile(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		int iRet = s_context.GetPTT().StopPlayFile();

		return iRet + "";
	}

	public static String speechToText(JSONObject json)
	{
		if (s_context == null)
		{
			return "not initSDK";
		}

		String fileid = "";
		String language = "";

		try
		{
			if (json.has("id"))
			{
				fileid = json.getString("id");
			}

			if (json.has("language"))
			{
				language = json.getString("language");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		int iRet = -102;

		// With a language given, the same string is passed as both language arguments of the
		// three-argument overload.
		if (language.isEmpty())
		{
			iRet = s_context.GetPTT().SpeechToText(fileid);
		}
		else
		{
			iRet = s_context.GetPTT().SpeechToText(fileid, language, language);
		}
		
		return iRet + "";
	}

	public static String setCallbacks(JSONObject json)
	{
		// Only keys present change their handle, and parsing stops at the first failing key: with
		// a valid download_callback and "play_callback":"x", the download handle is updated,
		// getInt throws on "x", and the play and speech-to-text handles keep their old values.
		try
		{
			if (json.has("download_callback"))
			{
				s_downloadLuaCallback = json.getInt("download_callback");
			}

			if (json.has("play_callback"))
			{
				s_playLuaCallback = json.getInt("play_callback");
			}

			if (json.has("speech2text_callback"))
			{
				s_speechToTextCallback = json.getInt("speech2text_callback");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	private static void notifyRecordCompleteResult(int errCode, String filePath)
	{
		// One-shot handle: after the call it is released and reset to 0, so another
		// record-complete event does nothing until stopRecording stores a new handle.
		if (s_recordCompleteLuaCallback > 0)
		{
			JSONObject json = new JSONObject();

			try {
				json.put("errCode", errCode);
				// JSONObject.put with a null value removes the key, so a missing file path leaves
				// "filePath" out of the JSON.
				json.put("filePath", filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_recordCompleteLuaCallback, json.toString());
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_recordCompleteLuaCallback);
			s_recordCompleteLuaCallback = 0;
		}
	}

	private static void notifyUploadResult(int errCode, String filePath, String fileID)
	{
		// Handled like the record callback: the upload handle is called once, released and
		// cleared.
		if (s_uploadLuaCallback > 0)
		{
			JSONObject json = new JSONObject();

			try {
				json.put("errCode", errCode);
				json.put("filePath", filePath);
				json.put("fileID", fileID);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_uploadLuaCallback, json.toString());
			Cocos2dxLuaJavaBridge.releaseLuaFunction(s_uploadLuaCallback);
			s_uploadLuaCallback = 0;
		}
	}

	private static void notifyDownloadResult(int errCode, String filePath, String fileID)
	{
		if (s_downloadLuaCallback > 0)
		{
			JSONObject json = new JSONObject();

			try {
				json.put("errCode", errCode);
				json.put("filePath", filePath);
				json.put("fileID", fileID);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The download handle is neither released nor cleared, so it fires on every download
			// completion until setCallbacks replaces it.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_downloadLuaCallback, json.toString());
		}
	}

	private static void notifyPlayResult(int errCode, String filePath)
	{
		if (s_playLuaCallback > 0)
		{
			JSONObject json = new JSONObject();

			try {
				json.put("errCode", errCode);
				json.put("filePath", filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Kept after the call like the download handle, so each play completion reaches the
			// same Lua function.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_playLuaCallback, json.toString());
		}
	}

	private static void notifySpeechToTextResult(int errCode, String fileID, String words)
	{
		if (s_speechToTextCallback > 0)
		{
			JSONObject json = new JSONObject();

			try {
				json.put("errCode", errCode);
				json.put("fileID", fileID);
				json.put("text", words);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Also persistent; the recognised text is sent under "text", and a null text leaves
			// the key out.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(s_speechToTextCallback, json.toString());
		}
	}
}
