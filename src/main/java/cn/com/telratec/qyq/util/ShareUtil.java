/*
 * Shares text, links and images from the Cocos2d-x game to other apps, either through ShareSDK
 * platforms or by starting another app's send activity with an intent. Images arrive as asset
 * names or file paths. The getImage methods decode them to bitmaps for ShareSDK, while the
 * buildImagePath methods re-encode them to a JPEG or PNG in external storage so a file Uri can
 * travel in an intent. ShareSDK results go to the listener of the shared ShareSDKHandler, which is
 * given the Lua callback id first. Intent shares instead post a fixed "complete" to Lua one second
 * after launch, on the GL thread.
 */
package cn.com.telratec.qyq.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.ResHelper;
import com.zaldenex.plm.ShareSDKHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ShareUtil {
    final static String TAG = "ShareUtil";

    /**
     * Platform codes received from the caller. In share, any code other than the four tested there
     * uses Wechat.NAME. In share2 and shareMultiple, only PLATFORM_ALIPAY,
     * PLATFORM_WEIXIN_SESSION, PLATFORM_WEIXIN_TIMELINE and PLATFORM_QQ lead to a launch.
     */
    public static final int PLATFORM_QZone = 6;
    public static final int PLATFORM_FACEBOOK = 10;
    public static final int PLATFORM_TWITTER = 11;
    public static final int PLATFORM_WEIXIN_SESSION = 22;
    public static final int PLATFORM_WEIXIN_TIMELINE = 23;
    public static final int PLATFORM_QQ = 24;
    public static final int PLATFORM_ALIPAY = 50;

    /**
     * Shares through ShareSDK: picks the platform, decodes the image, builds ShareParams, then
     * shares. A non-empty url makes a webpage share and an empty one an image share. quality is
     * not read here.
     */
    public static void share(int platform, String title, String url, String text, String imagePath, int imageFrom, int shareResLuaCbk, String emoji, int quality) {
        // The Lua callback id goes into one field of the shared handler, so a second share started
        // before the first reports overwrites it.
        ShareSDKHandler.getInstance().shareCallback = shareResLuaCbk;
        // PLATFORM_WEIXIN_SESSION and every unmatched code both end up with Wechat.NAME.
        String platStr = Wechat.NAME;
        if (platform == PLATFORM_WEIXIN_SESSION) {
            platStr = Wechat.NAME;
        } else if (platform == PLATFORM_WEIXIN_TIMELINE) {
            platStr = WechatMoments.NAME;
        } else if (platform == PLATFORM_QQ) {
            platStr = QQ.NAME;
        } else if (platform == PLATFORM_ALIPAY) {
            platStr = Alipay.NAME;
        }
        Bitmap imageBmp;
        // Any value other than 2 is treated as a file path. A failed read or decode leaves
        // imageBmp null, and the share then goes out without an image.
        if (imageFrom == 2) { // image from assets
            imageBmp = getImageForAssets(imagePath);
        } else
            imageBmp = getImageForDynamic(imagePath);
        // emoji is a hex code point prepended to the title. For example, "1F600" is above 0xFFFF
        // and adds two chars. Non-hex input throws from getEmojiWithUnicode, and no share happens.
        if (title != null && emoji != null && !"".equals(emoji)) {
            String emojiStr = getEmojiWithUnicode(emoji);
            title = emojiStr + title;
        }

        Platform.ShareParams shareParams = new Platform.ShareParams();
        if (!TextUtils.isEmpty(url)) {
            shareParams.setUrl(url);
            shareParams.setShareType(Platform.SHARE_WEBPAGE);
            // An empty title or text is sent as a single space rather than empty.
            shareParams.setTitle(TextUtils.isEmpty(title) ? " " : title);
            shareParams.setText(TextUtils.isEmpty(text) ? " " : text);
        } else {
            shareParams.setShareType(Platform.SHARE_IMAGE);
            // Image shares to QQ carry no title or text at all.
            if(platform!=PLATFORM_QQ) {
                shareParams.setTitle(TextUtils.isEmpty(title) ? " " : title);
                shareParams.setText(TextUtils.isEmpty(text) ? " " : text);
            }
        }
        if(imageBmp!=null) {
            // For QQ with a file image, the original path is passed and the decoded bitmap only
            // serves as proof that the file is readable. Every other case sends the bitmap data.
            if (platform == PLATFORM_QQ && imageFrom == 1)
                shareParams.setImagePath(imagePath);
            else
                shareParams.setImageData(imageBmp);
        }

        // The outcome reaches the caller only through the listener set here, not through a return
        // value.
        Platform plat = ShareSDK.getPlatform(platStr);
        plat.setPlatformActionListener(ShareSDKHandler.getInstance().listener);
        plat.share(shareParams);
    }

    public static boolean support_share_miniprogram(){
        return true;
    }

    /**
     * 分享微信小程序
     * @param shareparam
     */
    public static void share_miniprogram(HashMap<String, String> shareparam, int shareResLuaCbk){
        // Mini-program shares always go to Wechat.NAME. Every map key is optional, and an absent
        // key leaves that parameter unset.
        ShareSDKHandler.getInstance().shareCallback = shareResLuaCbk;
        String platStr = Wechat.NAME;

        Platform.ShareParams params = new Platform.ShareParams();

        if(shareparam.containsKey("title")){
            params.setTitle(shareparam.get("title"));
        }
        if(shareparam.containsKey("text")){
            params.setText(shareparam.get("text"));
        }
        if(shareparam.containsKey("url")){
            params.setUrl(shareparam.get("url"));
        }

        Bitmap bmp = null;
        if(shareparam.containsKey("image")){
            String name = shareparam.get("image");
            int imageFrom  = 1;
            if(shareparam.containsKey("imageFrom")){
                // A non-numeric imageFrom throws NumberFormatException and nothing is shared.
                // Without the key, imageFrom stays 1, so the name is read as a file path.
                imageFrom  = Integer.parseInt(shareparam.get("imageFrom"));
            }
            if(imageFrom  == 2){    // image from asset
                Context context = Cocos2dxActivity.getContext();
                // 从asset寻找
                byte[] bytes = getBytesFromAsset(context, "res/app_res/application_res/" + name);
                // A missing asset shares without an image, as share does.
                if (bytes != null) {
                    // The bitmap is decoded from the bytes read up front. If the bytes cannot be
                    // decoded, decodeByteArray yields null and that null is passed as image data.
                    Log.d(TAG, "image size="+bytes.length);
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    params.setImageData(bmp);
                }
            }
            else{   // 指定参数, 动态文件
                // File.length() is 0 for a missing file, so this log is the only sign of one; the
                // path is still passed and the share proceeds.
                Log.d(TAG, "image size="+(new File(name)).length());
                params.setImagePath(name);
            }
        }

        if(shareparam.containsKey("original_id")){
            params.setWxUserName(shareparam.get("original_id"));
        }
        if(shareparam.containsKey("path")){
            params.setWxPath(shareparam.get("path"));
        }
        if(shareparam.containsKey("type")){
            // A key present with a null value would reach equals below, so callers must give a
            // string.
            String typeStr = shareparam.get("type");
            // 0: release, 1: test, 2: preview
            int type = 0;
            if(typeStr.equals("release")){
                type = 0;
            }
            else if(typeStr.equals("test"))
                type = 1;
            else if(typeStr.equals("preview"))
                type = 2;
            // Any string other than the three recognized ones keeps type 0, the same as release.
            params.setWxMiniProgramType(type);
        }
        params.setShareType(Platform.SHARE_WXMINIPROGRAM);

        Platform plat = ShareSDK.getPlatform(platStr);
        plat.setPlatformActionListener(ShareSDKHandler.getInstance().listener);
        Log.d(TAG, "use sharesdk to share miniprogram");
        plat.share(params);
    }

    /**
     * Reads the whole asset in a single read call sized by available(). Any exception, such as a
     * missing asset, prints the trace and returns null; share_miniprogram checks for that.
     */
    public static byte[] getBytesFromAsset(Context context, String name){
        byte[] bytes = null;

        try {
            InputStream is = context.getAssets().open(name);
            int length = is.available();
            bytes = new byte[length];
            is.read(bytes);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }

        return bytes;
    }

    /**
     * Same approach as getBytesFromAsset, applied to a file path; any error gives null.
     */
    public static byte[] getBytesFromFile(String path){
        byte[] bytes = null;

        try {
            InputStream is = new FileInputStream(path);
            int length = is.available();
            bytes = new byte[length];
            is.read(bytes);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }

        return bytes;
    }

    public static boolean supportSendToApp(){
        return true;
    }

    /**
     * Shares by starting the target app's send activity directly instead of using ShareSDK. The
     * image is first saved to external storage so that its file Uri can travel in EXTRA_STREAM.
     * The Lua callback is given a fixed "complete" rather than a real result.
     */
    public static void share2(int platform_, String title, final String url, String text, String imagePath, int from, final int luaCallbackFunction, String emoji, int quality) {
        String imagePathReal;
        // If building the image fails, imagePathReal is null and the intent is sent without a
        // stream.
        if (from == 2) { // from asset
            imagePathReal = buildImagePathForAssets(imagePath,quality);
        } else {
            imagePathReal = buildImagePathForDynamic(imagePath,quality);
        }

        if (title != null && emoji != null && !"".equals(emoji)) {
            getEmojiWithUnicode(emoji);
        }

        String cls = null;
        String agentAppPkg = null;

        // Any other platform code leaves cls null. The method then returns without launching
        // anything and without ever calling or releasing the Lua callback.
        if(platform_==PLATFORM_ALIPAY){
            agentAppPkg = "com.eg.android.AlipayGphone";
            cls = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";

        }else{
            agentAppPkg = "com.tencent.mm";
            if(platform_==PLATFORM_WEIXIN_TIMELINE)
                cls = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            else if(platform_==PLATFORM_WEIXIN_SESSION)
                cls = "com.tencent.mm.ui.tools.ShareImgUI";
            else if(platform_==PLATFORM_QQ) {
                agentAppPkg = "com.tencent.mobileqq";
                cls = "com.tencent.mobileqq.activity.JumpActivity";
            }
        }
        if(cls==null)
            return;

        Intent intent = new Intent();

        intent.setComponent(new ComponentName(agentAppPkg, cls));
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TextUtils.isEmpty(url)) {
            intent.setType("image/*");
        }
        // The share text travels under this key, not under the standard text extra.
        intent.putExtra("Kdescription", text);
        // An image that can't be read or saved is left out of the share.
        if (imagePathReal != null)
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePathReal)));
        Context context = Cocos2dxActivity.getContext();
        // If the component cannot be started, for example because the app is absent, startActivity
        // throws. The method then returns, and the Lua callback is neither called nor released.
        try {
            context.startActivity(intent);
        } catch (Exception ex){
            ex.printStackTrace();
            return;
        }

        // 不确认回调结果
        Handler handler = ShareSDKHandler.getInstance().handler;
        // Reports "complete" 1000 ms after launch, whether or not the user actually finished
        // sharing.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // Lua functions are called on the Cocos2d-x GL thread, so the call is moved there
                // from the handler.
                final Cocos2dxActivity ac = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                ac.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "complete");
                        // Releasing right after the call frees the Lua reference, so the id must
                        // not be used again after this single report.
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                    }
                });
            }
        };

        handler.postDelayed(callback, 1000);
    }


    /**
     * Multi-image form of share2, using ACTION_SEND_MULTIPLE inside a chooser. Each image is saved
     * separately, and any that fail are dropped, so the intent may carry fewer Uris than
     * imagePaths, or none. title is not put in the intent.
     */
    public static void shareMultiple(int platform_, String title, final String url, String text, ArrayList<String> imagePaths, int from, final int luaCallbackFunction, int quality) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (from == 2) { // from asset
            for (String path:imagePaths) {
                String imagePathMoved = buildImagePathForAssets(path,quality);
                if (imagePathMoved != null)
                    imageUris.add(Uri.fromFile(new File(imagePathMoved)));
            }
        } else {
            for (String path:imagePaths) {
                String imagePathMoved = buildImagePathForDynamic(path,quality);
                if (imagePathMoved != null)
                    imageUris.add(Uri.fromFile(new File(imagePathMoved)));
            }
        }
        // Same platform-to-activity choice as share2; an unknown code returns silently without
        // calling Lua.
        String cls = null;
        String agentAppPkg = null;

        if(platform_==PLATFORM_ALIPAY){
            agentAppPkg = "com.eg.android.AlipayGphone";
            cls = "com.alipay.mobile.quinox.splash.ShareDispenseActivity";

        }else{
            agentAppPkg = "com.tencent.mm";
            if(platform_==PLATFORM_WEIXIN_TIMELINE)
                cls = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
            else if(platform_==PLATFORM_WEIXIN_SESSION)
                cls = "com.tencent.mm.ui.tools.ShareImgUI";
            else if(platform_==PLATFORM_QQ) {
                agentAppPkg = "com.tencent.mobileqq";
                cls = "com.tencent.mobileqq.activity.JumpActivity";
            }
        }
        if(cls==null)
            return;



        Intent intent = new Intent();
        intent.setComponent(new ComponentName(agentAppPkg, cls));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TextUtils.isEmpty(url)) {
            intent.setType("image/*");
        }
        intent.putExtra("Kdescription", text);
        // The subject is a fixed string, not the title argument.
        intent.putExtra("android.intent.extra.SUBJECT","分享主题");
        intent.putExtra(Intent.EXTRA_STREAM, imageUris);
        Context context = Cocos2dxActivity.getContext();
        // Unlike share2, the intent is started through a chooser.
        Intent chooserIntent = Intent.createChooser(intent,"分享");
        try {
            context.startActivity(chooserIntent);
        } catch (Exception ex){
            ex.printStackTrace();
            return;
        }

        // A negative id skips the delayed "complete" report; share2 has no such check.
        if (luaCallbackFunction >= 0) { // 不确认回调结果

            Handler handler = ShareSDKHandler.getInstance().handler;
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    final Cocos2dxActivity ac = (Cocos2dxActivity)Cocos2dxActivity.getContext();
                    ac.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "complete");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
                        }
                    });
                }
            };

            handler.postDelayed(callback, 1000);
        }
    }

    /**
     * Returns a status code: 1 for a null pkg, 2 for a null clazz, 3 for an empty pkg, 4 for an
     * empty clazz, 5 when the chooser fails to start, and 0 once started. The checks run in that
     * order, so a null pkg with an empty clazz gives 1.
     */
    public static int sendToApp(String pkg, String clazz, String filePath, String mimeType, HashMap<String, String> extra)
    {
        if(pkg==null)
            return 1;
        if(clazz==null)
            return 2;
        if(pkg.equals(""))
            return 3;
        if(clazz.equals(""))
            return 4;


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(pkg, clazz));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A null or empty mimeType leaves the type unset, and a null or empty filePath adds no
        // stream.
        if(mimeType!=null && !mimeType.equals(""))
            intent.setType(mimeType);

        if(filePath!=null && !filePath.equals(""))
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        // Every map entry becomes a string extra under the same key.
        for (String k: extra.keySet()) {
            intent.putExtra(k, extra.get(k));
        }

        Context context = Cocos2dxActivity.getContext();
        Intent chooserIntent = Intent.createChooser(intent,"分享");
        try {
            context.startActivity(chooserIntent);
        } catch (Exception ex){
            ex.printStackTrace();
            return 5;
        }

        return 0;
    }

    /**
     * Copies in 2 MB chunks. Errors are printed and swallowed, so the caller cannot tell whether
     * the copy succeeded; both files are closed either way.
     */
    public static void copyFile(File from, File to) {
        try (InputStream is = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            byte[] buffer = new byte[2 * 1024 * 1024];
            int t;
            // Only t bytes are written each time, because the last read may fill only part of the
            // buffer.
            while ((t = is.read(buffer)) != -1) {
                os.write(buffer, 0, t);
            }
            os.flush();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    /**
     * Below Q, the directory is ResHelper's cache path. From Q on, it is replaced by
     * Pictures/<package>/ under external storage, created if missing. A failed mkdirs is only
     * logged, so the caller can still get a path to a directory that does not exist.
     */
    private static String getCachePath() {
        Context context = Cocos2dxActivity.getContext();
        String cache_path = ResHelper.getCachePath(context, null);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String packageName = context.getApplicationContext().getPackageName();
            //  /storage/emulated/0/
            String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            //  /storage/emulated/0/Pictures/packageName/
            cache_path = rootDir+"/Pictures/"+packageName+"/";
            // 创建目录
            File localFile = new File(cache_path);
            if (!localFile.exists()){
                if(!localFile.mkdirs()){
                    // 创建失败
                    Log.e(TAG,"create dir failed:"+ cache_path);
                }
            }
        }
        return cache_path;
    }

    /** Q版本之后的保存方式 */
    public static String saveBitmapByMediaStore(Bitmap bmp, String fileName, boolean jpegForRGB, int quality) {
        Context context = Cocos2dxActivity.getContext().getApplicationContext();
        //  Pictures/packagename/ 这样会放到 /storage/emulated/0/Pictures/packagename/ 目录下
        String teleDirectory = "Pictures/" + context.getPackageName() + "/";
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, teleDirectory);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, jpegForRGB ? "image/jpeg" : "image/png");
        contentValues.put(MediaStore.MediaColumns.WIDTH, bmp.getWidth());
        contentValues.put(MediaStore.MediaColumns.HEIGHT, bmp.getHeight());
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            return "";
        }
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            // If the stream cannot be opened, a trace is printed, but the composed path below is
            // still returned.
            bmp.compress(jpegForRGB ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is composed from the relative folder and name instead of being read back from
        // MediaStore, with the extension added. For example, fileName "mjshareimg12345" as JPEG
        // gives <external>/Pictures/<package>/mjshareimg12345.jpg.
        String imagePath = Environment.getExternalStorageDirectory() + "/" + teleDirectory + fileName + (jpegForRGB ? ".jpg" : ".png");
        return imagePath;
    }

    /**
     * Decodes a file into a bitmap. A missing file gives null through the caught exception, and
     * undecodable data gives null from decodeStream.
     */
    public static Bitmap getImageForDynamic(String imageFileName) {
        Bitmap bmp = null;
        try {
            InputStream inputStream = new FileInputStream(imageFileName);
            bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Throwable e){
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Same as getImageForDynamic, but the file is read from assets under the prefix that
     * share_miniprogram also uses.
     */
    public static Bitmap getImageForAssets(String imageFileName) {
        Bitmap bmp = null;
        try {
            AssetManager asm = Cocos2dxActivity.getContext().getAssets();
            InputStream inputStream = asm.open("res/app_res/application_res/" + imageFileName);
            bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Throwable e){
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Decodes the file and saves it again as a JPEG at the given quality. Returns the new path, or
     * null on any failure, such as a null bitmap throwing during compress.
     */
    public static String buildImagePathForDynamic(String imageFileName,int quality) {
        String shareImagePath = null;

        try{
            // The name is built from milliseconds divided by 1000, so 12345678 ms gives
            // mjshareimg12345. Two calls within the same second therefore produce the same name.
            String fileName = String.format(Locale.US, "mjshareimg%d", (System.currentTimeMillis() / 1000));
            Bitmap shareImage= getImageForDynamic(imageFileName);
            // From Q on, the image goes through MediaStore. From M up to below Q, a file Uri under
            // Pictures/<package> is written through the ContentResolver. Below M, the file goes to
            // getCachePath().
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Q版本
                shareImagePath = ShareUtil.saveBitmapByMediaStore(shareImage, fileName, true,quality);
                Log.i(TAG, "imagePath=" + shareImagePath);//  /storage/emulated/0/Pictures/packagename/mjshareimg1586508279.jpg
            } else  if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // M版本
                Context context = Cocos2dxActivity.getContext().getApplicationContext();
                ContentResolver resolver = context.getContentResolver();
                String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                String packageName = context.getPackageName();
                String teleDirectory = rootDir+"/Pictures/"+packageName;
                String filepath = teleDirectory + "/" + fileName + ".jpg";
                try {
                    File localFile = new File(teleDirectory);
                    //目录不存在生成目录
                    localFile.mkdirs();
                    OutputStream outputStream = resolver.openOutputStream(Uri.fromFile(new File(filepath)));
                    shareImage.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    filepath = null;
                }
                // A write error gives null, as in the other branches.
                shareImagePath = filepath;
            } else {
                // The cache path is joined directly to the name, so it must end with a separator
                // for the file to land inside it.
                String cachePath = getCachePath();
                shareImagePath = String.format(Locale.US, "%s%s.jpg", cachePath, fileName);
                File file = new File(shareImagePath);
                Log.i(TAG, "create file " + shareImagePath);
                file.createNewFile();
                OutputStream outputStream = new FileOutputStream(file);
                shareImage.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
            shareImagePath = null;
        }
        return shareImagePath;
    }

    /**
     * Asset form: always saves as PNG, keeping the asset's own name. quality is passed through,
     * though PNG compression ignores it. Any failure returns null.
     */
    public static String buildImagePathForAssets(String imageFileName,int quality) {
        String shareImagePath = null;

        try{
            Bitmap shareImage= getImageForAssets(imageFileName);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Q版本
                // The extension goes: "ui/share.bg.png" becomes "ui/share.bg", and
                // saveBitmapByMediaStore then returns a path ending in ".png".
                int last_dot = imageFileName.lastIndexOf(".");
                if(last_dot>=0 && last_dot<imageFileName.length()){
                    imageFileName = imageFileName.substring(0,last_dot);
                }
                shareImagePath = ShareUtil.saveBitmapByMediaStore(shareImage, imageFileName, false,quality);
                Log.i(TAG, "imagePath=" + shareImagePath);
            } else{
                // Below Q, the asset's name, including any folder part, is appended to the cache
                // path. For example, "ui/share.png" needs <cache>/ui to exist; otherwise
                // createNewFile throws and null is returned.
                String cachePath = getCachePath();
                shareImagePath = cachePath + imageFileName;
                File file = new File(shareImagePath);
                file.createNewFile();
                OutputStream outputStream = new FileOutputStream(file);
                shareImage.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
            }
        }catch(Throwable e) {
            e.printStackTrace();
            shareImagePath = null;
        }
        return shareImagePath;
    }

    /**
     * Parses a hex code point and returns it as a string. For example, "41" gives 65 and one char,
     * while values above 0xFFFF give two chars. Non-hex input throws NumberFormatException, and
     * out-of-range values throw IllegalArgumentException.
     */
    public static String getEmojiWithUnicode(String code) {
        int unicode = Integer.parseInt(code, 16);
        char[] chars = Character.toChars(unicode);
        String emoji = new String(chars);
        return emoji;
    }
}
