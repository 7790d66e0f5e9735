/*
 * Drives AppActivity's static entry points under Robolectric and checks their return codes and the
 * Lua calls recorded in the shared Cocos2dxLuaJavaBridge.s_calls list. Each test gets a freshly
 * resumed activity from start(), whose files dir is the scratch folder for every written image,
 * and the call list is cleared. Provider stands in for both the contacts and the MediaStore
 * content providers, and its static file names the image that is picked or saved. FdImageDecoder
 * lets ImageDecoder read that file through a descriptor. Work that finishes off the test thread is
 * awaited with waitCalls.
 */
package org.cocos2dx.lua;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/** QR code, APK install, photo album, contacts, and the avatar's pick, crop, save and upload, as Lua
 * calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityMediaTest.FdImageDecoder.class)
public class AppActivityMediaTest {
    /**
     * Static, so it outlives each activity; start() clears it and tests compare it whole, so any
     * extra entry fails the equality checks.
     */
    static final List<String> calls = Cocos2dxLuaJavaBridge.s_calls;
    AppActivity a;
    String dir;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume before any entry point is
        // called.
        a = Robolectric.buildActivity(AppActivity.class).setup().get();
        dir = a.getFilesDir().getPath();
        calls.clear();
    }

    /**
     * Polls up to 99 times, 20 ms apart (about two seconds), until at least n calls are recorded,
     * draining the main looper each round so work posted back to the main thread runs. It returns
     * silently on timeout and leaves the next assertEquals to report the shortfall.
     */
    static void waitCalls(int n) throws Exception {
        for (int i = 0; i < 99 && calls.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Writes an 8-wide, 6-high black RGB PNG and returns its File; the uneven size lets assertions
     * tell which image was copied or resized.
     */
    static File png(String path) throws Exception {
        File f = new File(path);
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Lets tests write JSON with single quotes, which become double quotes before saveQRCodeToFile
     * sees the text; its status string is returned unchanged.
     */
    static String qr(String json) {
        return AppActivity.saveQRCodeToFile(json.replace('\'', '"'));
    }

    @Test
    public void qrCodeDecodesBackWithJsonColoursAndMargin() throws Exception {
        // As signed ARGB ints, color1 -16776961 is 0xFF0000FF (opaque blue) and color2 -256 is
        // 0xFFFFFF00 (opaque yellow).
        assertEquals("ok", qr("{'content':'join 42','width':210,'height':210,'file':'" + dir
                + "/q.png','margin':2,'color1':-16776961,'color2':-256}"));
        // Pixels come back row-major, so (x, y) is px[y * 210 + x]; decoding them with ZXing shows
        // the image is a readable QR code of the content.
        int[] px = ImageIO.read(new File(dir, "q.png")).getRGB(0, 0, 210, 210, null, 0, 210);
        assertEquals("join 42", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(210, 210, px)))).getText());
        // 25 modules of 8 px: 21 px margin in color2, then color1
        assertEquals(0xFFFFFF00, px[20 * 210 + 20]);
        // The 25 modules are the code's 21 plus margin 2 on each side; 210 / 25 gives 8 px modules
        // with 10 px of slack, 5 per side, so the finder pattern's dark corner starts at 5 + 2 * 8
        // = 21.
        assertEquals(0xFF0000FF, px[21 * 210 + 21]);
        // With no margin, 210 / 21 modules is exactly 10 px, so pixel (0, 0) is already in the
        // dark finder corner, and it reads black when no colours are given.
        assertEquals("ok", qr("{'content':'x','width':210,'height':210,'file':'" + dir + "/d.png'}"));
        assertEquals(0xFF000000, ImageIO.read(new File(dir, "d.png")).getRGB(0, 0)); // margin 0, black
    }

    @Test
    public void qrCodeErrors() {
        // Unparseable JSON gives the same status as empty content. The last case fails at the
        // write because the folder no/ does not exist.
        assertEquals("content empty", qr("{'content':'','width':9,'height':9}"));
        assertEquals("content empty", qr("not json"));
        assertEquals("width or height invalid", qr("{'content':'a','width':0,'height':9}"));
        assertEquals("save to file failed", qr("{'content':'a','width':50,'height':50,'file':'"
                + dir + "/no/q.png'}"));
    }

    @Test
    public void installApk() throws Exception {
        // A one-byte file is enough: both install paths only need the file to exist to start an
        // activity and return 0, and a missing file returns 1.
        File apk = new File(dir, "u.apk");
        Files.write(apk.toPath(), new byte[] {1});
        assertEquals(0, AppActivity.startInstallApk(apk.getPath()));
        assertEquals(Uri.fromFile(apk), shadowOf(a).getNextStartedActivity().getData());
        assertEquals(0, AppActivity.startInstallApk2(apk.getPath()));
        Intent i = shadowOf(a).getNextStartedActivity();
        // startInstallApk2 goes through the app's FileProvider, where the files dir maps to the
        // files/ segment. The read grant flag is needed because the installer cannot open the
        // app's private file otherwise.
        assertEquals("content://com.telratec.xidu.fileprovider/files/u.apk", i.getDataString());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(1, AppActivity.startInstallApk(dir + "/none.apk"));
        assertEquals(1, AppActivity.startInstallApk2(dir + "/none.apk"));
    }

    @Test
    public void savePhotoToAlbum() throws Exception {
        // Provider plays MediaStore here, so the album insert gets a Uri ending in /1, and the
        // image bytes are written to Provider.file through openFile.
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        Provider.file = new File(dir, "album.jpg");
        // Mode 1 takes an absolute path, and the album copy keeps the source's height of 6.
        assertEquals(0, AppActivity.savePhotoToSystemAlbum(png(dir + "/p.png").getPath(), 1));
        assertEquals(6, ImageIO.read(Provider.file).getHeight());
        // Mode 0 resolves the bare name somewhere other than dir; the height of 8 shows that p.png
        // was not the image copied.
        assertEquals(0, AppActivity.savePhotoToSystemAlbum("photo.png", 0));
        assertEquals(8, ImageIO.read(Provider.file).getHeight());
        // A missing source returns 1 in both modes.
        assertEquals(1, AppActivity.savePhotoToSystemAlbum(dir + "/none.png", 1));
        assertEquals(1, AppActivity.savePhotoToSystemAlbum("none.png", 0));
    }

    /** Robolectric's legacy graphics decode no file descriptor: read it as a stream. */
    @Implements(ImageDecoder.class)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long n, boolean b, ImageDecoder.Source s) {
            // Delegates to the stream overload with an 8 KB buffer; the FileInputStream wrapping
            // the caller's descriptor is not closed here.
            return nCreate(new FileInputStream(fd), new byte[8192], b, s);
        }
    }

    /** Contacts (two people) and MediaStore (one file). */
    public static class Provider extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; tests set it before use. It
         * is both the path that a DATA query reports and the file that openFile opens.
         */
        static File file;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String sel, String[] args, String o) {
            if (p != null && p[0].equals(MediaStore.Images.Media.DATA)) { // a picked image's file
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[] {file.getPath()});
                return c;
            }
            // Any other query is a contacts query. With no selection it lists people as (_id,
            // display_name); with a selection it lists phone numbers in data1, those ending =1
            // being Ann's and all others Bob's.
            MatrixCursor c = new MatrixCursor(sel == null ? new String[] {"_id", "display_name"} : new String[] {"data1"});
            List<?> rows = sel == null ? asList(1, "Ann", 2, "Bob") : sel.endsWith("=1")
                    ? asList("138-0000 0000", "13800000000") : asList("13800000000", "139 1");
            // Slices the flat list into rows of the cursor's column count, for example 4 values
            // over 2 columns give (1, Ann) and (2, Bob).
            for (int i = 0; i < rows.size(); i += c.getColumnCount()) c.addRow(rows.subList(i, i + c.getColumnCount()));
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
            // Opens Provider.file in the caller's mode, so a write from the album save lands in
            // that file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(m));
        }
        @Override public String getType(Uri u) { return null; }
        /**
         * Any insert yields the table Uri plus /1, so every writer targets row 1; update reports
         * one row changed and delete none, and neither touches data.
         */
        @Override public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "1"); }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
    }

    @Test
    public void contactsWithoutDashesSpacesOrExactRepeats() throws Exception {
        // Provider takes the contacts authority; getContacts answers Lua off the calling thread,
        // so the test waits for the call and its release.
        Robolectric.setupContentProvider(Provider.class, "com.android.contacts");
        AppActivity.getContacts(3);
        waitCalls(2);
        // Ann's two numbers both become 13800000000 once dashes and spaces are dropped, so she
        // appears once. Bob keeps 13800000000 even though Ann has it, and 139 1 becomes 1391.
        assertEquals(asList("call 3 [{\"contact\":\"Ann\",\"number\":\"13800000000\"},"
                + "{\"contact\":\"Bob\",\"number\":\"13800000000\"},{\"contact\":\"Bob\",\"number\":\"1391\"}]",
                "release 3"), calls);
    }

    @Test
    public void avatarFromAlbumIsCroppedAndSaved() throws Exception {
        // The size set here is what the saved avatar must have at the end, 40x30 from an 8x6
        // source.
        ShadowActivity sa = shadowOf(a);
        AppActivity.setSizeWithTakePhoto(40, 30);
        AppActivity.getLocalPicture(dir + "/avatar.png", 5);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        File picked = png(dir + "/picked.png");
        // A picked file Uri is passed to the crop request unchanged.
        sa.receiveResult(pick, AppActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(out.getPath()).toPath()); // as the cropper writes
        // The returned Uri has no provider behind it, so the 40x30 avatar can only come from the
        // EXTRA_OUTPUT file written above. Lua gets 1 for success.
        sa.receiveResult(crop, AppActivity.RESULT_OK, new Intent().setData(Uri.parse("content://crop.test/1")));
        assertEquals(asList("call 5 1", "release 5"), calls);
        BufferedImage saved = ImageIO.read(new File(dir, "avatar.png"));
        assertEquals("40x30", saved.getWidth() + "x" + saved.getHeight());
    }

    @Test
    public void pickedContentUriIsCroppedFromItsFile() throws Exception {
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
        Provider.file = png(dir + "/picked.png");
        ShadowActivity sa = shadowOf(a);
        AppActivity.getLocalPicture(dir + "/avatar.png", 4);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        sa.receiveResult(pick, AppActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(Uri.fromFile(Provider.file), sa.getNextStartedActivityForResult().intent.getData());
        Uri noFile = Uri.parse("content://pick.test/2"); // a provider with no file path
        // When no file path can be found, the content Uri itself goes on to the crop.
        sa.receiveResult(pick, AppActivity.RESULT_OK, new Intent().setData(noFile));
        assertEquals(noFile, sa.getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void avatarFromCameraWithNothingCroppedGivesZero() {
        ShadowActivity sa = shadowOf(a);
        AppActivity.takePhoto(dir + "/avatar.png", 6);
        Intent cam = sa.getNextStartedActivityForResult().intent;
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Deleting the camera's output file leaves the crop nothing to read, so the flow still
        // reaches Lua but reports 0.
        new File(out.getPath()).delete();
        // A null result Intent is accepted: the camera path uses its own EXTRA_OUTPUT Uri as the
        // crop input.
        sa.receiveResult(cam, AppActivity.RESULT_OK, null);
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(out, crop.getData());
        sa.receiveResult(crop, AppActivity.RESULT_OK, null);
        assertEquals(asList("call 6 0", "release 6"), calls);
    }

    @Test
    public void uploadHeadThroughQiniu() throws Exception {
        String head = png(dir + "/head.png").getPath();
        // Only the first upload succeeds (1); an empty token and a missing file each report 0, and
        // every id is released after its call.
        AppActivity.uploadHead("token", head, "heads/u1.png", 7);
        AppActivity.uploadHead("", head, "u2", 8);
        AppActivity.uploadHead("token", dir + "/none.png", "u3", 9);
        waitCalls(6);
        assertEquals(asList("call 7 1", "release 7", "call 8 0", "release 8", "call 9 0", "release 9"), calls);
        // The key heads/u1.png becomes a relative path inside qiniu_bucket under the files dir, so
        // slashes in a key create folders.
        assertTrue(new File(dir, "qiniu_bucket/heads/u1.png").isFile());
    }
}
