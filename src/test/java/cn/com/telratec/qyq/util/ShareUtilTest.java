/*
 * Robolectric tests for ShareUtil's share entry points, with the WeChat and QQ clients faked as
 * installed. start() writes a 5x3 PNG to a temp file, then drains any started activity and Lua
 * calls left by setup, so each test sees only its own. shared() runs the main looper and pops the
 * next started activity. shared(keys) prints that activity's package plus the chosen extras, and
 * calls() compares the recorded Lua calls and clears them.
 */
package cn.com.telratec.qyq.util;

import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.s_calls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Shares, with WeChat's and QQ's client apps installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    ActivityController<AppActivity> game;
    String file;

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.initSDK();
        for (String p : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        File f = File.createTempFile("img", ".png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file = f.getPath();
        // Pops the activity that setup may have queued, before all the rest are cleared.
        shared();
        app.clearNextStartedActivities();
        s_calls.clear();
    }

    @After
    public void end() {
        game.destroy();
    }

    Intent shared() {
        shadowOf(Looper.getMainLooper()).idle();
        return app.getNextStartedActivity();
    }

    void calls(String... want) {
        assertEquals(Arrays.asList(want), s_calls);
        s_calls.clear();
    }

    /** The client app and the share params it got, as text. */
    String shared(String... keys) {
        Intent i = shared();
        String s = i.getPackage();
        for (String k : keys) {
            Object v = i.getExtras().get(k);
            // A bitmap prints as its width, so the 5x3 temp image shows as "5px".
            s += " " + (v instanceof Bitmap ? ((Bitmap) v).getWidth() + "px" : v);
        }
        return s;
    }

    @Test
    public void shareWebPage() {
        // Callback 7 is expected to get "complete" and then be released. The code point 1F600
        // comes back as a surrogate pair in front of the title.
        ShareUtil.share(22, "Room", "https://x.test/r", "Join", file, 1, 7, "1F600", 80);
        assertEquals("com.tencent.mm Wechat 4 \uD83D\uDE00Room https://x.test/r",
                shared("platform", "shareType", "title", "url"));
        calls("call 7 complete", "release 7");
    }

    @Test
    public void platformCodesAndImageSources() {
        ShareUtil.share(50, null, null, null, file, 1, 1, null, 80);
        assertNull(shared());
        // Code 50 starts no activity and reports error through callback 1.
        calls("call 1 error", "release 1"); // Alipay's client is not installed
        String w = "com.tencent.mm Wechat 2 T ";
        // Expected result for each index: code 23 gives the moments target with decoded image
        // data. Code 24 gives QQ, which gets the file path instead of data. Codes 6 and 22 give
        // WeChat. With image source 2, "share.png" decodes to an 8px-wide image, while the temp
        // file's path gives no image.
        String[] want = {"com.tencent.mm WechatMoments 2 T 5px null", "com.tencent.mobileqq QQ 2 null null " + file,
                w + "5px null", w + "8px null", w + "null null"};
        int[] codes = {23, 24, 6, 22, 22};
        String[] images = {file, file, file, "share.png", file};
        for (int k = 0; k < 5; k++) {
            // The image source is 1 for the first three runs and 2 for the last two; the title and
            // the empty URL stay the same throughout.
            ShareUtil.share(codes[k], "T", "", "d", images[k], k < 3 ? 1 : 2, 2, "", 80);
            assertEquals(want[k], shared("platform", "shareType", "title", "imageData", "imagePath"));
        }
    }

    @Test
    public void shareMiniProgram() {
        HashMap<String, String> m = new HashMap<>();
        String[] kv = {"title", "T", "url", "https://x.test", "image", file, "original_id", "gh_1",
                "path", "pages/a", "type", "test"};
        for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
        ShareUtil.share_miniprogram(m, 5);
        // Share type 11 is expected, and the type "test" is expected as 1 in wxMiniProgramType.
        assertEquals("com.tencent.mm Wechat 11 " + file + " gh_1 pages/a 1",
                shared("platform", "shareType", "imagePath", "wxUserName", "wxPath", "wxMiniProgramType"));
        calls("call 5 complete", "release 5");
        m.put("imageFrom", "2"); // an asset that isn't there: shared without an image
        m.put("image", "none.png");
        ShareUtil.share_miniprogram(m, 6);
        assertEquals("com.tencent.mm Wechat null", shared("platform", "imageData"));
    }

    @Test
    public void shareByIntent() {
        ShareUtil.share2(23, "T", "", "d", file, 1, 6, "", 80);
        Intent i = shared();
        // For code 23, share2 names WeChat's timeline screen as an explicit component.
        assertEquals("com.tencent.mm/.ui.tools.ShareToTimeLineUI", i.getComponent().flattenToShortString());
        // The stream URI is expected to end in .jpg even though the source file is a PNG.
        assertTrue(i.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
        // No callback happens at once; callback 6 completes and is released only after a second of
        // main-looper time.
        calls();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        calls("call 6 complete", "release 6");
        ShareUtil.share2(22, "T", "", "d", file + ".none", 1, 7, "", 80); // no such image: shared without it
        assertFalse(shared().hasExtra(Intent.EXTRA_STREAM));
        ShareUtil.shareMultiple(24, "T", "", "d", new ArrayList<>(Arrays.asList("none.png", "share.png")), 2, 8, 80);
        // The chooser wraps the real intent, so its target is read from EXTRA_INTENT. Of the two
        // asset names, only the existing "share.png" is expected in the stream list.
        i = shared().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(i.getComponent().getPackageName().equals("com.tencent.mobileqq")
                && i.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).toString().endsWith("/share.png"));
        ShareUtil.share2(6, "T", "", "d", file, 1, 9, "", 80); // unknown platform
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two more seconds, callbacks 7 and 8 have completed, but callback 9 for code 6
        // never appears, and no activity was started for it.
        calls("call 7 complete", "release 7", "call 8 complete", "release 8");
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void sendToAppCodes() {
        HashMap<String, String> x = new HashMap<>();
        String p = "com.tencent.mm", c = p + ".ui.tools.ShareImgUI";
        // Expected return codes: 1 for a null package, 2 for a null class, 3 and 4 for the empty
        // ones, and 0 for an image that was sent.
        assertArrayEquals(new int[] {1, 2, 3, 4, 0}, new int[] {ShareUtil.sendToApp(null, c, file, null, x),
                ShareUtil.sendToApp(p, null, file, null, x), ShareUtil.sendToApp("", c, file, null, x),
                ShareUtil.sendToApp(p, "", file, null, x), ShareUtil.sendToApp(p, c, file, "image/png", x)});
        app.checkActivities(true); // nothing can show the chooser
        // With nothing able to resolve the intent, a call with no file is expected to return 5.
        assertEquals(5, ShareUtil.sendToApp(p, c, null, null, x));
    }
}
