/*
 * Hosts the cocos2d-x Lua game on Android and exposes static methods that Lua scripts call through
 * the Lua-Java bridge. onCreate stores the instance in appActivity and creates the main-thread
 * handler, and most static methods reach the activity through these two fields, so onCreate must
 * run before Lua calls in; initSDK then starts the third-party SDKs once. Lua callbacks arrive as
 * integer handles: most results are posted to the GL thread with runOnGLThread as strings and the
 * handle is then released, and a negative handle means no callback. Avatar selection chains the
 * picker or camera, the cropper and a resize through onActivityResult, which share avatarCallback,
 * avatarLocalPath and camarafilepath. Launch links are turned into a JSON string in inviteCode,
 * which Lua takes once through getWebRequest.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.com.telratec.qyq.analytics.UmengAnalytics;
import cn.com.telratec.qyq.pushlib.PushUtil;
import cn.com.telratec.qyq.util.UriUtil;

import com.andegame.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmelor.alipay.AliPayUtil;
import com.valmelor.chinaPay.ChinaPayHandler;
import com.valmelor.wx.WXPayUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.welrelio.gme.GMEHandler;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.zaldenex.amap.LocationUtil;
import com.zaldenex.crasheye.CrasheyeUtil;
import com.zaldenex.plm.ShareSDKHandler;
import com.xsjplm.qyq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity implements SensorEventListener
{
	/**
	 * The one running activity, published in onCreate; every static bridge method dereferences it,
	 * so none of them may be called before onCreate has run.
	 */
	public static AppActivity appActivity;
    /**
     * Created on the main thread in onCreate; showToast, the clipboard methods, performWithDelay
     * and doInitSDK post through it to reach the UI thread.
     */
    public static Handler handler;
    public static boolean PRINT_FLAG = true;
    private static String TAG = "mah-jong";
    /**
     * Lua handle for the pending avatar pick; -1 means none, and notifyAvatarGetResult resets it
     * after its one call.
     */
    private int avatarCallback = -1;
    private final static int AVATAR_GET_RES_SUCCES = 1;
    private final static int AVATAR_GET_RES_FAIL = 0;
    private final static int ACT_RES_LOCAL_PHOTOS = 1;
    private final static int ACT_RES_CAMERA_PHOTOS = 2;
    private final static int ACT_CROP_PHOTOS = 3;
    private final static String PHOTO_FILE_NAME = "myMahjongAvatar.png";
    /**
     * Crop aspect ratio, crop output size and resize target for saveAsAvatar, 160 by 160 by
     * default; being static, a value set by setSizeWithTakePhoto holds for every later pick.
     */
    private static int TAKE_PHOTO_WIDTH = 160;  
    private static int TAKE_PHOTO_HEIGHT = 160;
    private final static int AVATAR_UPLOAD_RES_SUCCES = 1;
    private final static int AVATAR_UPLOAD_RES_FAIL = 0;
    /**
     * Destination path Lua asked for; the working file in camarafilepath ends up here through
     * saveAsAvatar.
     */
    private String avatarLocalPath;
    /**
     * Working file that the camera and the cropper both write into, set to the fixed getAvatorPath
     * location by getLocalPicture and takePhoto.
     */
    private String camarafilepath;
    
    private PowerManager.WakeLock mWakeLock;
    private ChinaPayHandler m_chinaPayHandler;
    private String umengPushToken = null;
    private SensorManager sensorManager = null;
    /**
     * Remembers that Lua asked for the accelerometer, so that onResume can register the listener
     * again after onPause dropped it.
     */
    private boolean m_sensorStarted = false;
    private Vibrator vibrator = null;
    /**
     * Pending launch request as a JSON string, set by processExtraData, handleMwParams or
     * setWebRequest and cleared when getWebRequest hands it out.
     */
    private String inviteCode = null;
    private String umengPushSetAliasId = null;
    private String umengPushSetAliasType = null;
    private int shakeCallback = -1;
	private boolean m_SDKinited;
    private int networkStatusCallback = -1;
    static String hostIPAdress = "0.0.0.0";
    public static boolean m_hasXiguaSDK;
	
    static {
    	// Runs when the class is first initialized, so both native libraries are loaded before any
    	// instance or static bridge method exists.
    	System.loadLibrary("agora-rtc-sdk");
    	System.loadLibrary("GCloudVoice");
    }
    
    /**
     * Battery state shared with the static receiver; level and plug code both read 0 until the
     * receiver has run once.
     */
    static boolean m_bBatteryStarted = false;
    static int m_batteryLevel = 0;
    static int m_batteryPlugged = 0;

    static BroadcastReceiver m_batteryReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
    			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    			// Scales the level to a percentage: level 45 with scale 50 gives 45 * 100 / 50 =
    			// 90, and a missing level (-1) with the default scale 100 gives -1.
    			int alevel = level * 100 / scale;
    			//plugged：1-AC 充电,2-USB,4-无线充电
    			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    			// Plug code handed to Lua: AC 1, USB 2, wireless 3, and 0 for unplugged or any
    			// other value.
    			int plugType = 0;
    			switch (plugged) {
    			case BatteryManager.BATTERY_PLUGGED_AC:
    				plugType = 1;
    				break;
    				
    			case BatteryManager.BATTERY_PLUGGED_USB:
    				plugType = 2;
    				break;
    				
    			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
    				plugType = 3;
    				break;
    			}
    			m_batteryLevel = alevel;
    			m_batteryPlugged = plugType;
    		}
    	}
    };

    /**
     * Sets orientation from the native flag and hides the system bars, caches the Wi-Fi address,
     * then publishes this instance and the handler before processExtraData runs, so a launch link
     * is already in inviteCode when Lua first asks for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        print("========--===onCreate");
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (AppActivity.nativeIsLandScape()) {
			//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
			//竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);        	
        }
        hideNavigationBar();
        if (AppActivity.nativeIsDebug()) {
        	getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	//without valid wifi network
        	if (!isNetworkConnected()) {
            	// Only in debug builds with neither Wi-Fi nor Ethernet active: OK opens Wi-Fi
            	// settings and then ends the process, while Cancel just closes the dialog and
            	// startup goes on.
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Warning");
            	builder.setMessage("Please open WIFI for debuging...");
            	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface di,int i)
            		{
            			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            			AppActivity.this.finish();
            			System.exit(0);
            		}
            	});
            	builder.setNegativeButton("Cancel", null);
            	builder.setCancelable(true);
            	builder.show();
        	}
        }
        // Read only here, so later Wi-Fi changes never reach getLocalIpAddress.
        hostIPAdress = getHostIpAddress();
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        AppActivity.appActivity = this;
        AppActivity.handler = new Handler();
        processExtraData();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以后应用间共享数据要使用FileProvider，
            //这里直接使用旧Uri时，得忽略解析Uri的时候被检测出的FileUriExposedException异常
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

	//=========================================================================
	public static void initSDK() {
		// Bridge entry for Lua; needs appActivity, and through doInitSDK the handler, both set in
		// onCreate.
		appActivity.doInitSDK();
	}
	
	//=========================================================================
	private void doInitSDK() {
		// Makes repeated initSDK calls from Lua return at once, so each SDK is initialized a
		// single time per activity.
		if (m_SDKinited) {
			return;
		}
		m_SDKinited = true;
        //CrasheyeUtil init is the first SDK init method
        CrasheyeUtil.init(this);
        
        //推送接收器初始化
        PushUtil.onActivityCreate(this,new MyPushReceiver());
        
        //分享SDK初始化
        ShareSDKHandler.getInstance().init();
        
        //语音SDK初始化
        GCloudVoiceEngine.getInstance().init(getApplicationContext(),this);
        
        // Nokia X6上延迟一秒重新设置为普通模式并打开扬声器
        if (Build.MODEL.equals("Nokia X6")) {
        	// The audio reset runs one second later on the main thread through the handler created
        	// in onCreate.
        	handler.postDelayed(new Runnable() {
        		public void run() {
            		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            		audioManager.setMode(AudioManager.MODE_NORMAL);
            		audioManager.setSpeakerphoneOn(true);
        		}	
        	}, 1000);
        }
        
        //支付相关SDK初始化
        WXPayUtil.init(this);
        AliPayUtil.init(this);
    	m_chinaPayHandler = ChinaPayHandler.getInstance();
    	// The bank-card payment handler is given the package name of the generated R class.
    	m_chinaPayHandler.init(this, R.class.getPackage().getName());
		
        //手机基本状态相关处理，在UI线程初始化，在onDestroy中反初始化
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
        		Log.i("gwjgwj", "MyPhoneStateUtil.init");
    			MyPhoneStateUtil.getInstance().init(AppActivity.this);
    		}
    	});
    	
        //语音SDK
        GMEHandler.initSDK(AppActivity.this);
	}

    //cocos run on android begin

    private void handleMwParams(Map params)
    {
        if (params != null)
        {
            JSONObject jsonObj = new JSONObject();

            Iterator it = params.entrySet().iterator();
            while(it.hasNext())
            {
                Map.Entry entry = (Map.Entry)it.next();
                try
                {
                    jsonObj.put((String)entry.getKey(),entry.getValue());
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            inviteCode = jsonObj.toString();
            print("handleMwParams, inviteCode:" + inviteCode);
        }
    }

    //这里是判断当前网络是否可用（WIFI或以太网）
    private boolean isNetworkConnected() {
        // Only an active Wi-Fi or Ethernet network counts, so mobile data returns false. The
        // Ethernet type is looked up by reflection and, when that field is absent, only Wi-Fi is
        // accepted.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            List<Integer> validType = new ArrayList<Integer>();
            validType.add(ConnectivityManager.TYPE_WIFI);
            //for adb run cmd
            try {
                Field e = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                validType.add(e.getInt(null));
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (activeNetworkInfo != null && validType.contains(activeNetworkInfo.getType())) {
                return true;
            }
        }
        return false;
    }

    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        // 将int类型的IP转换成点分格式
        String ipStr = (ip & 0xFF) + "." +
                        ((ip >>>= 8) & 0xFF) + "." +
                        ((ip >>>= 8) & 0xFF) + "." +
                        (ip >>> 8 & 0xFF);
        return ipStr;
    }

    public static String getLocalIpAddress() {
        return hostIPAdress;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode)
		{

		case ACT_RES_CAMERA_PHOTOS:
		case ACT_RES_LOCAL_PHOTOS:
			// A cancelled pick or capture returns here without calling Lua or super, and
			// avatarCallback stays set until the next getLocalPicture or takePhoto replaces it.
			if (resultCode != RESULT_OK) {
				return;
			}
			// A gallery pick returns a URI in data; when a capture returns none, the else branch
			// crops the file the camera wrote to camarafilepath through EXTRA_OUTPUT.
			if (data != null && null!= data.getData()) {
				Log.d("photo", data.toString());
				String path = UriUtil.getPath(this,data.getData());
				// A content URI with no file path is handed to the cropper as it is.
				Uri imageUri = path == null ? data.getData() : Uri.fromFile(new File(path));
				cropImageFromUri(imageUri);
			} else {
				Log.d("photo", "data is null");
				cropImageFromUri(Uri.fromFile(new File(appActivity.camarafilepath)));
			}
			break;
		case ACT_CROP_PHOTOS:
			// If the cropper wrote somewhere else, the file is moved to camarafilepath, because
			// saveAsAvatar reads only from there. A URI with no file path is taken as written there.
			if (data != null && null != data.getData()) {
				Log.d("photo", data.getData().toString());
				String path = getRealFilePath(data.getData());
				if(path == null || path.endsWith(appActivity.camarafilepath))
					Log.d("photo", "need not to move");
				else
				{
				       File newFile = new File(appActivity.camarafilepath);
				       new File(path).renameTo(newFile);		
				
				}
			} else {
				Log.d("photo", "crop no uri");
			}
			
			// The boolean from saveAsAvatar, given the crop file, Lua's destination and the target
			// size, becomes "1" or "0" for the waiting Lua callback.
			if(Utils.saveAsAvatar(camarafilepath, avatarLocalPath,TAKE_PHOTO_WIDTH ,TAKE_PHOTO_HEIGHT, false))
				notifyAvatarGetResult(AVATAR_GET_RES_SUCCES);
			else
				notifyAvatarGetResult(AVATAR_GET_RES_FAIL);
			
			break;
		default:
			break;
		}
    	
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override  
    public void onBackPressed() {  
        super.onBackPressed();  
    }  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	//系统权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // super runs first, then PermissionHandler receives the same request code and results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        return super.onCreateView();
    }

	@Override
    protected void onResume() {
        print("========--===onResume");
        super.onResume();

        // for screen don't lock
        acquireWakeLock();

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears this app's notifications whenever the game comes to the foreground.
        notificationManager.cancelAll();
        // Registers the accelerometer again only if Lua had started it before the pause.
        if (m_sensorStarted)
        	setAccelerometerStarted(true);
        
        //友盟统计
        UmengAnalytics.onActivityResume(this);
        
        //银联支付
        if (m_chinaPayHandler != null) {
        	m_chinaPayHandler.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        print("========--===onPause");
        super.onPause();
        // The listener is removed on every pause while m_sensorStarted keeps its value, which is
        // what lets onResume restore it.
        releaseWakeLock();
        setAccelerometerStarted(false);
        
        //友盟统计
        UmengAnalytics.onActivityPause(this);
    }

    @Override
    protected void onStart() {
        print("========--===onStart");
        super.onStart();
    }

    @Override
	protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        print("========--===onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
    	print("========--===onDestroy");
        super.onDestroy();
        
        //反初始化MyPhoneStateUtil的监听
        MyPhoneStateUtil.getInstance().uninit();
    }

    /**
     * The null check keeps repeated calls from stacking locks, so one resume and one pause always
     * pair up; ACQUIRE_CAUSES_WAKEUP also switches the screen on when it is acquired.
     */
    public void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "plm:XYTEST");
            mWakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            // Cleared so that the next acquireWakeLock builds and acquires a fresh lock.
            mWakeLock = null;
        }
    }

    // cocos run on android end
    //handle webmaster request
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("test", "gwjgwj,onNewIntent");
		super.onNewIntent(intent);
		// processExtraData reads getIntent(), so the new intent is stored first; without it the
		// original launch intent would be parsed again.
		setIntent(intent);
		processExtraData();
	}
	
	//处理启动app的intent中的分享参数和推送数据
	private void processExtraData()	{
		//app可以通过点击网页分享链接来被唤醒
		//这种情况下，从intent中获取cmd和invite_code，再记录到相应变量等待lua处理
		Intent intent = getIntent();
		if (intent != null) {
			// These two extras are only logged; the request Lua sees comes from the data URI
			// below.
			String cmd = intent.getStringExtra("cmd");
			String invite_code = intent.getStringExtra("invite_code");
			Log.d("gwjgwj", String.format(Locale.US, "cmd_=%s,invite_code_=%s", cmd == null ? "null" : cmd, invite_code == null ? "null" : invite_code));

			String scheme = intent.getScheme();
			Uri uri = intent.getData();
			// URI [scheme:][//authority][path][?query][#fragment]
			Log.d("gwjgwj", String.format(Locale.US, "scheme=%s,uri=%s", scheme == null ? "null" : scheme, uri == null? "null" : uri.toString()));
			// For a URI with scheme abc, query invite_code=77 and no cmd parameter, inviteCode
			// becomes {"cmd":"abc","invite_code":"77"}; a query cmd=join turns cmd into "join", a
			// blank cmd keeps the scheme, and any earlier pending value is replaced.
			if (scheme != null && uri != null) {
				String cmd_ = uri.getQueryParameter("cmd");
				String invite_code_ = uri.getQueryParameter("invite_code");
				// 没有cmd参数时，使用scheme作为cmd
				if (cmd_ != null && !cmd_.trim().isEmpty())
					scheme = cmd_;
				if (invite_code_ == null)
					invite_code_ = "";

				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("cmd", scheme);
					jsonObject.put("invite_code", invite_code_);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				this.inviteCode = jsonObject.toString();
			}
			// The cmd is taken from the push JSON when present; unparsable data leaves cmd as ""
			// but the raw string is still passed to handlePushData.
			String packageData = intent.getStringExtra("push_data");
			if (packageData != null) {
				String push_cmd = "";
				try {
					JSONObject o = new JSONObject(packageData);
					if (o.has("cmd")) {
						push_cmd = o.getString("cmd");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlePushData(push_cmd, packageData);
			}
		}
	}
    
    //处理lua中从cocos_run_on_android取走参数的情况
    public static String getWebRequest() {
    	// The application's invite code wins: when it is present the activity's own pending value
    	// is discarded and the application's value is returned, without being cleared here.
    	// Otherwise the activity value is returned once and cleared, and "" means nothing is
    	// pending.
    	String inviteCode = ((MyApplication)AppActivity.appActivity.getApplication()).getInviteCode();
    	if (inviteCode != null) {
    		//app是未启动的，用户启动后一切数据信息都从这里来获取给lua
    		AppActivity.appActivity.inviteCode = null;
    		return inviteCode;
    	} else {
    		//app是已启动的
    		String tmpInviteCode = AppActivity.appActivity.inviteCode;
    		if (tmpInviteCode != null) {
        		AppActivity.appActivity.inviteCode = null;
        		return tmpInviteCode;
    		} else {
    			return "";
    		}
    	}
    }
    
    public static void setWebRequest(String ic) {
    	//lua发起
    	AppActivity.appActivity.inviteCode = ic;
    }
    //end----------------------
	
    public static String getImsi() {
		return "";
	}

	public static String getImei() {
		return "";
	}

	public static String getMac() {
		// getImsi and getImei return empty strings; this one asks Utils and maps null to "".
		String b = Utils.getMac();
		return null == b ? "" : b;
	}
	
    public static String isCanUseSim() {
        // "1" only when the SIM reports ready; any other state, or any exception while asking,
        // gives "0".
        try {
            TelephonyManager telephonyManager = (TelephonyManager) appActivity.getSystemService(Context.TELEPHONY_SERVICE);
            return TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState() ? "1" : "0";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
	
	/**
	 * Calls the Lua handle directly on the calling thread, here the UI thread from
	 * onActivityResult, and then releases it, so each pick reports at most once.
	 */
	private void notifyAvatarGetResult(final int res) {
		if (this.avatarCallback >= 0) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(this.avatarCallback, "" + res);
	    	Cocos2dxLuaJavaBridge.releaseLuaFunction(this.avatarCallback);
	    	this.avatarCallback = -1;
		}
	}
	
	public static void setSizeWithTakePhoto(int width,int height)
	{
		// Takes effect on the next crop and resize and stays for all later picks.
		TAKE_PHOTO_WIDTH = width;  
		TAKE_PHOTO_HEIGHT = height;
	}
	
	public static void getLocalPicture(String localPath, int luaCallbackFunction) {
		Log.i(TAG, "localPath:" + localPath + ", luaCallbackFunction:" + luaCallbackFunction);
		// Stores the callback and paths, then opens any app that offers an image; the result
		// returns to onActivityResult as ACT_RES_LOCAL_PHOTOS and goes on to the cropper.
		appActivity.avatarCallback = luaCallbackFunction;
		appActivity.avatarLocalPath = localPath;
		appActivity.camarafilepath = AppActivity.getAvatorPath();
        Intent localIntent = new Intent();  
        
        localIntent.setType("image/*");// 设置文件类型  
        localIntent.setAction(Intent.ACTION_GET_CONTENT);  
        appActivity.startActivityForResult(localIntent, ACT_RES_LOCAL_PHOTOS); 
	}

    public static void takePhoto(String localPath,int luaCallbackFunction) {
		Log.i(TAG, "localPath:" + localPath + ", luaCallbackFunction:" + luaCallbackFunction);
        AppActivity.appActivity.avatarCallback = luaCallbackFunction;
    	AppActivity.appActivity.avatarLocalPath = localPath;
    	AppActivity.appActivity.camarafilepath = AppActivity.getAvatorPath();
        Log.d("photo", "filePath:" + AppActivity.appActivity.camarafilepath);
        Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        localIntent.putExtra(MediaStore.EXTRA_OUTPUT,
           Uri.fromFile(new File(AppActivity.appActivity.camarafilepath)));
        AppActivity.appActivity.startActivityForResult(localIntent, ACT_RES_CAMERA_PHOTOS);
    }
    
	/**
	 * Uses the system crop action with the TAKE_PHOTO sizes as both aspect ratio and output size,
	 * and has the PNG written over camarafilepath instead of returned in the intent; without a
	 * working path it returns and nothing is cropped.
	 */
	private void cropImageFromUri(Uri uri) {
		Log.d("photo", "path file://" + appActivity.camarafilepath);
        if (appActivity.camarafilepath == null) {
        	return;
        }
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是裁剪框宽高的比例 outputX outputY是裁剪后生成图片的宽高
		intent.putExtra("aspectX", TAKE_PHOTO_WIDTH);
		intent.putExtra("aspectY", TAKE_PHOTO_HEIGHT);
		intent.putExtra("outputX", TAKE_PHOTO_WIDTH);
		intent.putExtra("outputY", TAKE_PHOTO_HEIGHT);

		intent.putExtra("scale", true);
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(appActivity.camarafilepath)));
		intent.putExtra("return-data", false); // 返回一个uri
		intent.putExtra("outputFormat",      // 输出格式
		Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // 人脸识别；true去除

		startActivityForResult(intent, ACT_CROP_PHOTOS);
	}
	
	/**
	 * A file URI or one without a scheme yields its path; a content URI yields the DATA column of
	 * its first row; another scheme, an empty cursor or a missing column yields null. The cursor
	 * is closed before returning.
	 */
	public static String getRealFilePath(Uri uri) {
	    if (null == uri) return null;
	    final String scheme = uri.getScheme();
	    String data = null;
	    if (scheme == null) {
	        data = uri.getPath();
	    } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
	        data = uri.getPath();
	    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
	        Cursor cursor = getContext().getContentResolver().query(uri, 
	                                      new String[] { MediaStore.Images.ImageColumns.DATA }, 
	                                      null, null, null);
				if (null != cursor) {
				    if (cursor.moveToFirst()) {
					    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					    if (index > -1) {
							    data = cursor.getString(index);
					    }
				    }
				    cursor.close();
				}
	    }
	    return data;
	}
	
	private static String getAvatorPath()
	{
		// Creates the directory under external storage plus an empty .nomedia marker, which keeps
		// media scanners out of it; a failed marker is only logged. The returned path is fixed, so
		// each pick overwrites the previous working file.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qyq/";
		new File(dir).mkdirs();
		File nomedia = new File(dir + ".nomedia");
		try {
			nomedia.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "create .nomedia failed");
			e.printStackTrace();
		}
		return dir + AppActivity.PHOTO_FILE_NAME;
	}
	
	/**
	 * 上传头像到七牛, token: 服务器返回的token, filePath: 要上传的本地的图片的绝对路径
	 * @param token
	 * @param filePath
	 * @param fileName
	 * @param luaCallbackFunction
	 */
	public static void uploadHead(String token, String filePath, String fileName, 
			final int luaCallbackFunction) {
		Log.i(TAG, "path:" + filePath 
				+ ", name:" + fileName + ", luaCallbackFunction:" + luaCallbackFunction);
        // Uploads the file under fileName with the server-issued token; the completion handler
        // turns HTTP 200 into 1 and any other status into 0 for the Lua callback.
        File file = new File(filePath);
        Map<String, String> params = new HashMap<String, String>(); // 添加上传文件的自定义变量
        params.put("x:foo", "fooval");
        UploadOptions uploadOption = new UploadOptions(params, null, true, null, null);
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(file, fileName, token, new UpCompletionHandler() { //上传之后的回调函数，其中包括文件名、服务器返回相应信息
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
            	Log.i(TAG, "status:" + info.statusCode);
            	int res = (200 == info.statusCode) ? AVATAR_UPLOAD_RES_SUCCES : AVATAR_UPLOAD_RES_FAIL;
            	notifyAvatarUploadResult(luaCallbackFunction, res);
            }
        }, uploadOption);
    }

	private static void notifyAvatarUploadResult(final int callback, final int res) {
		// The result moves to the GL thread before Lua is called, and a negative handle means
		// nothing is called.
		appActivity.runOnGLThread(new Runnable() {
		    @Override
		    public void run() {
		    	if (callback >= 0) {
		        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "" + res);
		        	Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		    	}
		    }
		});		
	}
	
	/**
	 * Runs one phone-number query per contact and returns a JSON array of {"contact","number"}
	 * objects, built by index i in query order; when no cursor is returned the array stays empty
	 * and "[]" comes back.
	 */
	public static String getLocalContacts() throws JSONException {
		JSONArray contacts = new JSONArray();
		String phoneNum = "";
		String phoneName = "";
		Map<String, String> phoneMap = new HashMap<String, String>();
		int i = 0;

		ContentResolver contentResolver = appActivity.getContentResolver();
		Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		if (cursor != null) {
			Cursor phone;
			
			// getting contacts
			while (cursor.moveToNext()) {
				phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

				//getting phone numbers
				phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
				if (phone != null) {
					while (phone.moveToNext()) {
						phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						if (phoneNum != null)
							phoneNum = phoneNum.replace("-", "").replace(" ", "");
						// A number is listed again only under a different name than the last one
						// stored for it: "138" under Ann twice gives one entry, then under Bob a
						// second entry, and the map now remembers Bob, so a later Ann row for it
						// is listed once more.
						if (!phoneMap.containsKey(phoneNum) || !phoneName.equals(phoneMap.get(phoneNum))) {
							JSONObject contact = new JSONObject();
							contact.put("contact", phoneName);
							contact.put("number", phoneNum);
							contacts.put(i++, contact);
							phoneMap.put(phoneNum, phoneName);
						}
					}
					phone.close();
					phone = null;
				} else
					print("phone:null");
			}
			cursor.close();
			cursor = null;
		} else
			print("cursor:null");
		
        String localContacts = contacts.toString();
		if (null == localContacts)
			localContacts = "";
		phoneMap.clear();
		print("index:" + i);
		return localContacts;
	}
	
	public static void getContacts(final int contactsLuaCallbackFunction) {
		// Queries run on a new thread so that the per-contact lookups do not block the caller; a
		// JSON error sends "" to Lua.
		new Thread() {
			@Override
			public void run() {
				String localContacts = "";
				try {
					localContacts = getLocalContacts();
				} catch (JSONException e) {
					e.printStackTrace();
					localContacts = "";
				}
				notifyContactsResult(contactsLuaCallbackFunction, localContacts);			
			}
		}.start();
	}
	
	private static void notifyContactsResult(final int callback, final String res) {
		appActivity.runOnGLThread(new Runnable() {
		    @Override
		    public void run() {
		    	if (callback >= 0) {
		        	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, res);
		        	Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		    	}
		    }
		});
	}

	/**
	 * Walks every phone row, logging each display name and the row count; rows with empty numbers
	 * are counted but skipped before the photo id is read.
	 */
	private static void getPhoneContacts()
	{
		int index = 0;
		String contactName = "";
		Long photoId = null;
		ContentResolver resolver = appActivity.getContentResolver();
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null); 
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				index++;
				contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				print("getPhoneContacts(), contactName:" + contactName);
				String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (Utils.strIsEmpty(phoneNumber)) {
					continue;
				}
				photoId = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
			}
			phoneCursor.close();
			phoneCursor = null;
		}
		print("getPhoneContacts(), num:" + index);
	}
	
	/**
	 * Walks the SIM contact provider the same way, logging each name and the total row count.
	 */
	private static void getSIMContacts()
	{
		int index = 0;
		String contactName = "";
		ContentResolver resolver = appActivity.getContentResolver();
		Uri uri = Uri.parse("content://icc/adn");
		
		Cursor SIMCursor = resolver.query(uri, null, null, null, null);
		if (SIMCursor != null) {
			while (SIMCursor.moveToNext()) {
				index++;
				contactName = SIMCursor.getString(SIMCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				print("getSIMContacts(), contactName:" + contactName);
				String phoneNumber = SIMCursor.getString(SIMCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (Utils.strIsEmpty(phoneNumber)) {
					continue;
				}
			}
			SIMCursor.close();
			SIMCursor = null;
		}
		print("getSIMContacts(), num:" + index);
	}
	
	public static void print(String str) {
		// Logs under TAG only while PRINT_FLAG is true.
		if (PRINT_FLAG) {
			Log.i(TAG, str);
		}
	}

    public static void showToast(final String info) {
        // Posted to the main thread, so Lua may call it from the GL thread.
        AppActivity.handler.post(new Runnable() {
            public void run() {
                Toast.makeText(appActivity, info, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    //cocos run on android begin
    public static void setAlias(final String aliasId, final String aliasType) {
		// Stores the alias pair and then tries to apply it with the instance method below.
		AppActivity.appActivity.umengPushSetAliasId = aliasId;
		AppActivity.appActivity.umengPushSetAliasType = aliasType;
		AppActivity.appActivity.setAlias();
	}
    
    private void setAlias() {
		// The pending alias is cleared only when a push token and both alias parts are present;
		// otherwise it stays stored for a later call.
		if (this.umengPushToken != null && this.umengPushSetAliasId != null && this.umengPushSetAliasType != null) {
			this.umengPushSetAliasId = null;
			this.umengPushSetAliasType = null;
		}
	}
	
	public static void goHome(){
		// Sends the game to the background by starting the home screen; the activity itself keeps
		// running.
		Intent intent= new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		AppActivity.appActivity.startActivity(intent);
	}
	
	public static void finishActivity() {
		AppActivity.appActivity.finish();
	}
	//cocos run on android end

	//Sensor Manager
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Registers at normal delay; unregistering removes this listener from every sensor it was
	 * registered for.
	 */
	private void setAccelerometerStarted(boolean started) {
		if (started) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			sensorManager.unregisterListener(this);
		}	
	}
	
	public static void startAccelerometerSensor() {
		// Both start and stop check the flag first, so repeated calls from Lua do nothing.
		if (!appActivity.m_sensorStarted) {
			appActivity.m_sensorStarted = true;
			appActivity.setAccelerometerStarted(true);
		}
	}
	
	public static void stopAccelerometerSensor() {
		if (appActivity.m_sensorStarted) {
			appActivity.m_sensorStarted = false;
			appActivity.setAccelerometerStarted(false);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		float[] values = event.values;

		if (type == Sensor.TYPE_ACCELEROMETER) {
			// a strong acceleration on any axis counts as a shake
		    if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
	    		appActivity.runOnGLThread(new Runnable() {
	    			@Override
					public void run() {
			        	// The shake handle is not released after the call; it is reused for each
			        	// shake until setShakeCallback replaces it.
			        	if (AppActivity.this.shakeCallback >= 0)
			    			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity.this.shakeCallback, "ended_shake");
	    			}
	    		});
			}
		}
	}
	
	public static void setShakeCallback(int luaCallbackFunction) {
		print("====luaCallbackFunction====");
		// The previous handle is released before the new one is stored; passing -1 switches shake
		// reports off.
		if (appActivity.shakeCallback >= 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(appActivity.shakeCallback);
			appActivity.shakeCallback = -1;
		}
		appActivity.shakeCallback = luaCallbackFunction;
	}
	
	public static void setNetworkStatusCallback(int luaCallbackFunction) {
		// Same replace-and-release rule as setShakeCallback; getNetworkStatusCallback exposes the
		// stored handle to Java code.
		if (appActivity.networkStatusCallback >= 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(appActivity.networkStatusCallback);
			appActivity.networkStatusCallback = -1;
		}
		appActivity.networkStatusCallback = luaCallbackFunction;
	}
	
	public int getNetworkStatusCallback(){
		return appActivity.networkStatusCallback;
	}
	
	public static int getMusicVolume() {
		AudioManager audioManager = (AudioManager) appActivity.getSystemService(Context.AUDIO_SERVICE);
        // Returns the music stream's volume index, not a percentage.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static void setPasteboard(final String text){
		// The clipboard is written on the main thread through the handler.
		AppActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				ClipboardManager mClipboard = (ClipboardManager)
						appActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("text", text);
				mClipboard.setPrimaryClip(clip);
			}
		});
	}

	public static void getPasteboardStr(final int luaCallbackFunction){
		// Reads the first clip item's text on the main thread, then passes it to Lua on the GL
		// thread; an empty clipboard or a non-text item gives "".
		AppActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				String text = null;
				ClipboardManager mClipboard =
						(ClipboardManager) appActivity.getSystemService(Context.CLIPBOARD_SERVICE);

				ClipData clip = mClipboard.getPrimaryClip();
				if (clip != null) {
					ClipData.Item item = clip.getItemAt(0);
					if (item != null){
						CharSequence cs = item.getText();
						if (cs != null)
							text = cs.toString();
					}
				}
				final String text_ = null==text ? "":text;
				appActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (luaCallbackFunction >= 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, text_);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
						}
					}
				});
			}
		});
	}

	public static void sendLuaError(String error, String data) {
		CrasheyeUtil.sendLuaError(error, data);
	}
	
	public static void setCrasheyeUserIdentifier(String id) {
		CrasheyeUtil.setCrasheyeUserIdentifier(id);
	}
	
	public static void addCrasheyeExtraData(String key, String value) {
		CrasheyeUtil.addCrasheyeExtraData(key, value);
	}
	
	public static int getRecordStatus() {
		// Probes the microphone by starting a 44.1 kHz stereo 16-bit recording: 2 if it reaches
		// the recording state, 0 otherwise, and the recorder is released either way.
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
		try{
			audioRecord.startRecording();
		} catch(IllegalStateException e) {
			Log.v("LICHENG", e.toString());
		}
		int nRecordStatus = 0;
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			nRecordStatus = 0;
		}  else {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			nRecordStatus = 2;
		}
		return nRecordStatus;
	}
	
	public static int hasRecordPermisson() {
        // Uses the same codes as getRecordStatus: 2 when the permission is granted, 0 otherwise.
        if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        	//可以
        	return 2;
        }
        //未决
        return 0;
	}
	
	public static void jumpAppSetting() {
		// Opens the system details screen for this app's package, where the user can grant
		// permissions.
		Uri packageURI = Uri.parse("package:" + AppActivity.appActivity.getApplication().getPackageName());
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
		AppActivity.appActivity.startActivity(intent);
	}
	
	private static void batteryInit()
	{
		// Registers the receiver once, on the first battery query; both getters read the cached
		// values, which stay 0 until the receiver has run.
		if (!m_bBatteryStarted) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			AppActivity.getContext().registerReceiver(m_batteryReceiver, filter);
			m_bBatteryStarted = true;
		}
	}
	
	public static int getBatteryLevel() {
		batteryInit();
		return m_batteryLevel;
	}

	public static int isBatteryPlugged() {
		batteryInit();
		return m_batteryPlugged;
	}

	public static int hasXiguaSDK()
	{
		return m_hasXiguaSDK ? 1 : 0;
	}

	public static int getAndroidVersionInt()
	{
		return Build.VERSION.SDK_INT;
	}

	//生成二维码并保存到文件
	//ok成功，其他都是错误字符串信息
	public static String saveQRCodeToFile(String jsonString)
	{
		String err = "";
		String filename = "";

		int w = 0;
		int h = 0;
		int c1 = 0xFF000000;
		int c2 = 0xFFFFFFFF;
		int margin = 0;
		String content = "";
		try
		{
			JSONObject obj = new JSONObject(jsonString);
			content = obj.getString("content");
			w = obj.getInt("width");
			h = obj.getInt("height");
			filename = obj.getString("file");
			if (obj.has("color1"))
				c1 = obj.getInt("color1");
			if (obj.has("color2"))
				c2 = obj.getInt("color2");
			if (obj.has("margin"))
				margin = obj.getInt("margin");
		} catch (Exception e)
		{
			// keep the values parsed so far; the checks below report what is missing
		}
		// Parsing stops at the first failure, so a missing "content" leaves "" and reports
		// "content empty", a missing "width" reports "width or height invalid", and a missing
		// "file" leaves "" so the write fails with "save to file failed".
		if (content.length() <= 0) {
			err = "content empty";
			return err;
		}

		if (w <= 0 || h <= 0) {
			err = "width or height invalid";
			return err;
		}

		Bitmap bitmap = generateBitmap(content, w, h, c1, c2, margin);
		if (bitmap == null) {
			err = "generate bitmap failed";
			return err;
		}
		// try-with-resources closes the stream before either return path below runs.
		try (FileOutputStream out = new FileOutputStream(filename))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			bitmap.recycle();
		} catch (Exception e)
		{
			e.printStackTrace();
			bitmap.recycle();
			err = "save to file failed";
			return err;
		}
		bitmap.recycle();
		err = "ok";
		return err;
	}

	private static Bitmap generateBitmap(String content, int width, int height, int color1, int color2, int margin)
	{
		QRCodeWriter writer = new QRCodeWriter();
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Content is encoded as UTF-8, and the margin is the quiet-zone width in modules.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, margin);
		try
		{
			BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			BitArray row = new BitArray(width);
			// BitArray keeps 32 pixels per int, pixel x in word x / 32 at bit x % 32; flag walks
			// that bit and after the 32nd shift wraps to 0, which moves to the next word, so x =
			// 37 reads word 1 with flag 1 << 5. The array is fetched once because getRow refills
			// the same row in place.
			int[] bitarray = row.getBitArray();
			for (int y = 0; y < height; y++)
			{
				matrix.getRow(y, row);
				int x = 0;
				int flag = 1;
				int index = 0;
				for (x = 0; x < width; x++)
				{
					// Set modules get color1 and clear ones color2, stored row by row as y * width
					// + x.
					if ((bitarray[index] & flag) != 0)
						pixels[y * width + x] = color1;
					else
						pixels[y * width + x] = color2;
					flag <<= 1;
					if (flag == 0)
					{
						flag = 1;
						index++;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
			return bitmap;
		} catch (WriterException e)
		{
			e.printStackTrace();
		}
		return null;
	}
    
	//安装APK文件
	//返回0-表示调用系统api时没错; 1-文件不存在 
    public static int startInstallApk(String pathname) {
    	File file = new File(pathname);
       	if (file.exists()) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    		appActivity.startActivity(intent);
    		return 0;
    	}
       	return 1;
    }

	public static void supportInstallApk2() {}
	public static int startInstallApk2(String pathname) {
    	File file = new File(pathname);
       	if (file.exists()) {
    		Intent intent = new Intent(Intent.ACTION_VIEW);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		Uri uri = null;
    		// From Android 7 the file is shared through a FileProvider whose authority is the
    		// package name plus ".fileprovider", which has to match a provider declared in the
    		// manifest, and the installer receives read permission on it.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        		Context context = appActivity.getApplicationContext();
        		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    		} else {
    			uri = Uri.fromFile(file);
    		}
    		intent.setDataAndType(uri, "application/vnd.android.package-archive");
    		appActivity.startActivity(intent);
    		return 0;
       	} else {
       		Log.e(TAG, "file not exist:" + pathname);
       		return 1;
       	}
    }
    
	public static String getExternalStorageDirectory()
	{
		File sdDir = null;
		String ret = null;
		sdDir = Environment.getExternalStorageDirectory();
		if (sdDir != null && sdDir.exists()) {
			ret = sdDir.toString();
		}
		// Returns "" when the storage root is missing.
		if (ret == null) return "";
		return ret;
	}
    
	//location business (locationInit,locationStart, locationStop)
	//地理位置，从高德返回到lua的信息
	public static void locationInit(String key)
	{
		// The location methods forward to LocationUtil; locationStart passes Lua's callback handle
		// straight through.
		LocationUtil.locationInit(key);
	}

	public static void locationStart(int timerCallback) {
		LocationUtil.locationStart(timerCallback);
	}

	public static void locationStop() {
		LocationUtil.locationStop();
	}

	public static int getAuthorizationStatus() {
		return LocationUtil.getAuthorizationStatus();
	}

	public static int isGPSEnabled() {
		return LocationUtil.isGPSEnabled();
	}

	public static void jumpToGPSSetting() {
		LocationUtil.jumpToGPSSetting();
	}
	//end location business
	//save photo to system album
	public static int supportSavePhotoToSystemAlbum()  {
		return 1;
	}
	public static int savePhotoToSystemAlbum(String pathOrPicName, int bNeedSystemReadPath) {
		ContentResolver contentResolver = appActivity.getContentResolver();
		try {
			// With 1 the argument is a file path inserted as is; otherwise it names an asset under
			// res/app_res/ that is decoded to a bitmap first. Any exception returns 1, success 0.
			if (bNeedSystemReadPath == 1) {
				MediaStore.Images.Media.insertImage(contentResolver, pathOrPicName, "" , "");
				return 0;
			}
			InputStream asset = appActivity.getAssets().open("res/app_res/" + pathOrPicName);
			Bitmap bitmap = BitmapFactory.decodeStream(asset);
			asset.close();
			MediaStore.Images.Media.insertImage(contentResolver, bitmap, "" , "");
	        bitmap.recycle();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	//Monitor phone orientation
	class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			int rotation = -1;
			try {
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				rotation = display.getRotation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only changes are reported, and since m_rotation starts at -1 the first valid reading
			// always is. A failed read stores -1 and sends nothing, so the next valid reading
			// reports again.
			if (rotation != m_rotation) {//rotation changed
				m_rotation = rotation;
				String so;
				switch (rotation) {
				case Surface.ROTATION_0:
					so = SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					so = SCREEN_ORIENTATION_LANDSCAPE_LEFT;
					break;
				case Surface.ROTATION_180:
					so = SCREEN_ORIENTATION_PORTRAIT_UPSIDEDOWN;
					break;
				case Surface.ROTATION_270:
					so = SCREEN_ORIENTATION_LANDSCAPE_RIGHT;
					break;
				default:
					so = "";
					break;
				}
				// The Lua global s_onOrientationChanged receives one of the four orientation names
				// on the GL thread.
				if (so.length() > 0) {
					final String screenOrientation = so;
					Log.d("gwjgwj", "gwjgwj,orientation changed:" + so);
					appActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("s_onOrientationChanged", screenOrientation);
						}
					});
				}
			}
		}
	}
	/**
	 * Created lazily by startOrientationDetect; m_rotation holds the last reported rotation, -1
	 * before any.
	 */
	MyOrientationEventListener m_listener = null;
	int m_rotation = -1;
	public final static String SCREEN_ORIENTATION_PORTRAIT = "SCREEN_ORIENTATION_PORTRAIT";
	public final static String SCREEN_ORIENTATION_LANDSCAPE_LEFT = "SCREEN_ORIENTATION_LANDSCAPE_LEFT";
	public final static String SCREEN_ORIENTATION_PORTRAIT_UPSIDEDOWN = "SCREEN_ORIENTATION_PORTRAIT_UPSIDEDOWN";
	public final static String SCREEN_ORIENTATION_LANDSCAPE_RIGHT = "SCREEN_ORIENTATION_LANDSCAPE_RIGHT";

	/**
	 * The listener is built once with the application context and enabled again on every call;
	 * stopOrientationDetect disables it but keeps it for reuse.
	 */
	void startOrientationDetect() {
		if (m_listener == null) {
			m_listener = new MyOrientationEventListener(this.getApplicationContext());
		}
		m_listener.enable();
	}
	void stopOrientationDetect() {
		if (m_listener != null)
			m_listener.disable();
	}

	public static void enableOrientationDetect(int enabled) {
		if (enabled == 0) {
			appActivity.stopOrientationDetect();
		} else {
			appActivity.startOrientationDetect();
		}
	}

	/**
	 * Same mapping as the listener, returning "" for an unknown rotation.
	 */
	public static String getScreenOrientation() {
		WindowManager windowManager = appActivity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		String so = "";
		switch (rotation) {
		case Surface.ROTATION_0:
			so = SCREEN_ORIENTATION_PORTRAIT;
			break;
		case Surface.ROTATION_90:
			so = SCREEN_ORIENTATION_LANDSCAPE_LEFT;
			break;
		case Surface.ROTATION_180:
			so = SCREEN_ORIENTATION_PORTRAIT_UPSIDEDOWN;
			break;
		case Surface.ROTATION_270:
			so = SCREEN_ORIENTATION_LANDSCAPE_RIGHT;
			break;
		}
		return so;
	}
	//end Monitor phone orientation
	
	void hideNavigationBar() {
		// Immersive sticky mode hides both status and navigation bars; a swipe shows them only
		// briefly.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Applied again each time the window regains focus, so the bars hidden in onCreate are
			// hidden again after dialogs or app switches.
			hideNavigationBar();
		}
	}
	//lua state
	//luaStarted用于只在lua启动一次后才进入到业务逻辑中
	//luaLogined用于lua登录后的检测
	public static boolean m_luaStarted = false;
	public static boolean m_luaLogined = false;
	//flag --> 1:normal start; 0:lua abort--stop lua loop
	public static void setLuaStarted(int flag){
		// Only 1 sets the flag; every other value clears it, and setLuaLogined follows the same
		// rule.
		AppActivity.m_luaStarted = (flag == 1);
	}
	//flag --> 1:success; 0:failed
	public static void setLuaLogined(int flag){
		AppActivity.m_luaLogined = (flag == 1);
	}
	//end lua state
	
	//msg queue
	public static ArrayList<String> m_msgQueue = new ArrayList<String>();
	/**
	 * Messages are fetched in the order they were put; msgFetch returns "" when the queue is
	 * empty, so an empty message cannot be told apart from none.
	 */
	public static void msgPut(String msg) {
		m_msgQueue.add(msg);
	}
	public static String msgFetch() {
		if (m_msgQueue.size() <= 0) return "";
		String msg = m_msgQueue.remove(0);
		return msg;
	}
	//end msg queue

	//push notification data recieved
	/**
	 * 处理推送数据，目前只记录日志
	 * @param cmd 推送数据中的cmd
	 * @param data json字符串形式的推送数据
	 */
	public static void handlePushData(String cmd, String data) {
		Log.d(TAG, String.format(Locale.US, "gwjgwj,handle push data,cmd=%s,data=%s", cmd, data));
	}
	//end push notification data recieved
	
	public static void rebootApp() {
		// Starts RebootService and then ends the process at once.
		AppActivity.appActivity.startService(new Intent(AppActivity.appActivity, RebootService.class));
		System.exit(0);
	}
	
	public static int supportShare2() {
		return 1;
	}
	
	public static boolean isAppInstalled(String pkg) {
		PackageManager pm = AppActivity.appActivity.getPackageManager();
		try {
            // getPackageInfo throws for an unknown package, which returns false.
            pm.getPackageInfo(pkg, 0);
        } catch (Exception e) {
        	return false;
        }
        return true;
    }

	public static void performWithDelay(float delayInSeconds, final int luaCallback) {
		// Takes two hops: the handler waits on the main thread, then the call runs on the GL
		// thread. Seconds are truncated to milliseconds, 1.5 giving 1500 and 0.0004 giving 0; the
		// handle is called without a negative check and released afterwards.
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, "");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
			}
		};
		
		AppActivity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				appActivity.runOnGLThread(run);
			}
		}, (long)(delayInSeconds*1000));
	}
	
	public static int setAudioManagerMode(int newMode/* -1000 for just get*/) {
		AudioManager audioManager = (AudioManager)AppActivity.appActivity.getSystemService(Context.AUDIO_SERVICE);
		int oldMode = audioManager.getMode();
		// -1000 only reads, so setAudioManagerMode(-1000) returns the current mode unchanged; any
		// other value is set, and the mode from before the change is returned.
		if (newMode != -1000) {//-1000 means just get, not set
			audioManager.setMode(newMode);
		}
		return oldMode;
	}

	public static boolean setSpeakerphoneOn(int onflag/*0,off;1,on;-1,just get*/){
		AudioManager audioManager = (AudioManager)AppActivity.appActivity.getSystemService(Context.AUDIO_SERVICE);
		// Returns the state from before any change; values other than 0 and 1, such as -1, only
		// read it.
		boolean isOn = audioManager.isSpeakerphoneOn();
		switch (onflag) {
			case 0:
				audioManager.setSpeakerphoneOn(false);
				break;
			case 1:
				audioManager.setSpeakerphoneOn(true);
				break;
		}
		return isOn;
	}

	/**
	 * Implemented in native code; onCreate uses them to pick orientation and to turn on the
	 * debug-only Wi-Fi check.
	 */
	private static native boolean nativeIsDebug();
	private static native boolean nativeIsLandScape();
}
