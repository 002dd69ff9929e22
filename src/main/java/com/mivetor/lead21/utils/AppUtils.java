/*
 * Holds the app's static helpers for storage paths, app and device identity, image pick and crop
 * intents, bitmap shaping, zip extraction, preferences and connectivity checks. All storage paths
 * come from two roots fixed at class load, one under the app's internal files directory and one on
 * external storage. getCachePath picks between them by mount state on every call, and getDataPath,
 * isDataDirExists and isBookDownloaded build on it to find unzipped book folders, each named by
 * the lower-cased file name before its first dot. The user agent, version code, device id and
 * qudao id are worked out on first use and kept in static fields once non-empty. Class
 * initialization calls LeadApplication.getInstance(), so the application object must exist before
 * any member here is touched.
 */
package com.mivetor.lead21.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.db.Lead21Provider;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;

import twitter4j.Book;

public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Upper bound on the parent path length plus the generated file name in buildCacheFilePath;
     * longer names lose characters from their front.
     */
    public static final int MAX_NAME_LENGTH = 255;
    private static final String RESOURCES_DIR_NAME = "resources";
    private static final String HAS_GUIDE_PREF_KEY = "HAS_GUIDE_KEY";

    /**
     * Filled by getUserAgent on the first call and reused for the rest of the process.
     */
    private static String mUserAgent;

    private static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * Needs LeadApplication.getInstance() to be non-null during class initialization; a failure
     * here makes the whole class unusable for the process.
     */
    private static final String internalCacheDir = LeadApplication.getInstance().getFilesDir().getAbsolutePath() + "/lead/";
    private static final String externalCacheDir = externalStorageDir + "/lead/";

    /**
     * Always on external storage, whatever the mount state; saveBitmapToJpg creates it on demand.
     */
    public static final String screenshotDir = externalCacheDir + "screenshot";
    /**
     * Declared after internalCacheDir and externalCacheDir on purpose: getCachePath reads both,
     * and static fields are set in source order, so moving this line up would give it null roots.
     * Setting this field also creates the chosen directory on disk.
     */
    public static final File cacheDir = new File(getCachePath());

    /**
     * Kept only when getDeviceId finds a non-empty identifier.
     */
    private static String mDeviceId;

    /**
     * Set once by getVersionCode; it holds "0" when package info could not be read, and that value
     * is also kept.
     */
    private static String mVersionCode;

    /**
     * Holds the manifest meta-data value. It stays empty or null when that value is missing, so
     * getQudaoId reads the manifest again on each call until a value is found.
     */
    private static String mQudaoId;

    private AppUtils() {
    }
    /**
     * 验证email是否合法
     */
    public static boolean isValidEmail(String emailStr) {
        Pattern p = Pattern.compile("\\b([a-zA-Z0-9%_.+\\-]+)@([a-zA-Z0-9.\\-]+?\\.[a-zA-Z]{2,6})\\b");
        Matcher m = p.matcher(emailStr);
        return m.matches();
    }

    /**
     * 数字dp转化Px，适配不同密度的手机
     */
    public static int dpToPx(Context context,float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: at density
        // 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5 px; at density 2.0, 10.2dp gives 20.4 + 0.5 = 20.9,
        // so 20 px.
        return (int)(dpValue * scale +0.5f);
    }
    /**
     * Returns true only when an active network exists and reports itself available; a null
     * context, no active network or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    return info.isAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Get Qudao ID configured in the AndroidManifest
     * @return　QuDaoId
     */
    public static String getQudaoId() {
        // Uses the application context, so callers need no Context of their own.
        Context context = LeadApplication.getInstance().getApplicationContext();

        // 先读市场ID
        if (TextUtils.isEmpty(mQudaoId)) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Reads the qudao_key entry from the application's manifest meta-data; if the package
            // lookup failed, the value becomes empty and the resource default below applies.
            mQudaoId = (appInfo != null ? appInfo.metaData.getString("qudao_key") : "");
        }

        Log.d(TAG, "========================= mQudaoId = " + mQudaoId);

        // Falls back to the default_qudao_id string resource when the meta-data value is missing
        // or empty; a whitespace-only value is not empty here and trims to "".
        if (TextUtils.isEmpty(mQudaoId)) {
            return context.getString(R.string.default_qudao_id);
        }

        // Trimmed only on return; the kept field holds any whitespace from the manifest.
        return mQudaoId.trim();
    }

    /**
     * Built once from package info and build properties. For example, version name 1.2, version
     * code 12, Android 9 and model M give "LEAD21/1.2_12/Android/9/M". If package info is
     * unavailable, the version parts are empty: "LEAD21/_/Android/9/M".
     */
    public static String getUserAgent() {
        if(TextUtils.isEmpty(mUserAgent)){
            StringBuilder sb = new StringBuilder();
            PackageManager packageManager =  LeadApplication.getInstance().getPackageManager();
            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            sb.append("LEAD21")
                    .append('/').append(info==null?"":info.versionName)
                    .append('_').append(info==null?"":info.versionCode)
                    .append("/").append("Android");

            sb.append("/"+ Build.VERSION.RELEASE);
            sb.append("/"+ Build.MODEL);
            mUserAgent = sb.toString();
        }
        return mUserAgent;
    }

    /**
     * Returns versionCode as a string, or "0" when the package cannot be found; later calls return
     * the kept value.
     */
    public static String getVersionCode() {
        if(TextUtils.isEmpty(mVersionCode)){
            PackageManager packageManager =  LeadApplication.getInstance().getPackageManager();
            PackageInfo info = null;
            try {
                info = packageManager.getPackageInfo(LeadApplication.getInstance().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            mVersionCode = String.valueOf(info == null ? 0 : info.versionCode);
        }
        Log.d(TAG, "mVersionCode = " + mVersionCode);

        return mVersionCode;
    }

    public static String getDeviceId() {

        if (TextUtils.isEmpty(mDeviceId)) {
            // Tries three identifiers in order and stops at the first non-empty one: the telephony
            // device id, then Settings.Secure.ANDROID_ID, then Build.SERIAL. Any exception from
            // the telephony lookup is swallowed and simply moves on to the next source.
            try {

                // Device ID
                mDeviceId = ((TelephonyManager) LeadApplication.getInstance().getSystemService(
                        Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
            }

            // Android ID as device id
            if (mDeviceId == null || mDeviceId.length() == 0) {
                mDeviceId = Settings.Secure.getString(
                        LeadApplication.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            // Serial as device id
            if ((mDeviceId == null || mDeviceId.length() == 0)
                    && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // SERIAL is read through reflection, and only on API levels above FROYO; a failed
                // read leaves the id empty and falls through to "UNKNOWN".
                try {
                    Field field = Build.class.getDeclaredField("SERIAL");
                    field.setAccessible(true);
                    mDeviceId = (String)field.get(null);
                } catch (Exception e){
                }
            }

            // No identifier found; the value is not cached so it is looked up again next time
            if (mDeviceId == null || mDeviceId.length() == 0) {
                return "UNKNOWN";
            }
        } else {
            Log.d(TAG, "mDeviceId = " + mDeviceId);
        }
        return mDeviceId;
    }

    /**
     * Picks internal storage when external storage is not mounted. The check runs on every call,
     * so two calls can return different roots if the mount state changes in between. The chosen
     * directory is created if missing before it is returned.
     */
    public static String getCachePath() {
        String cachePath;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = internalCacheDir;
        } else {
            cachePath = externalCacheDir;
        }
        Log.d(TAG, "cachePath = " + cachePath);
        ensureDirWithChmod(cachePath);

        return cachePath;

    }

    /**
     * Appends data/ to the current cache root, so it follows the same mount-state choice; both
     * levels are created if missing.
     */
    public static String getDataPath() {
        String dataPath;
        dataPath = getCachePath() + "data/";
        ensureDirWithChmod(dataPath);
        return dataPath;
    }

    /**
     * Splits at the first dot (indexOf): "Unit1.v2.zip" checks for the folder "unit1" under
     * getDataPath(). A null or empty name, a name with no dot, or a name starting with a dot gives
     * false. Calling getDataPath() here may create the data directory as a side effect.
     */
    public static boolean isDataDirExists(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int lastDotIndex = fileName.indexOf(".");
            if (lastDotIndex >= 0) {
                String fileNameTemp = fileName.substring(0, lastDotIndex);
                if(!TextUtils.isEmpty(fileNameTemp)){
                    File bookFolder = new File(getDataPath(), fileNameTemp.toLowerCase());
                    if(bookFolder.exists() && bookFolder.isDirectory()){
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the text before the first dot, keeping its case: "Unit1.v2.zip" gives "Unit1" and
     * ".zip" gives "". Null or empty input, or a name without a dot, gives null.
     */
    public static String getNameBeforeDot(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int lastDotIndex = fileName.indexOf(".");
            if (lastDotIndex >= 0) {
                return fileName.substring(0, lastDotIndex);
            }
        }
        return null;
    }

    /**
     * @return Directory object of the path for saving downloaded files.
     *
     * The directory can be either at the External Storage associated with the app, or on the Internal
     * Storage of device, depending on the presence of SD Card.
     */
    public static File getDownloadDir() {
        File path;
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // With external storage unmounted, downloads go to a Download folder inside the app's
            // internal files directory.
            path = new File(LeadApplication.getInstance().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        } else {
            path = LeadApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        // mkdirs also returns false when the directory already exists, so this log line on its own
        // does not mean the directory is absent.
        if (!path.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        return path;
    }

    /**
     * Does nothing if the path exists. Otherwise it creates the whole directory tree, then runs
     * chmod on the path in a child process and waits for it to exit. The exit status and any
     * exception are only logged, so a failed chmod never stops the caller.
     */
    private static void ensureDirWithChmod(String path){
        if(!new File(path).exists()){
            new File(path).mkdirs();

            Process process;
            try {
                process = Runtime.getRuntime().exec("chmod 777 " + path);
                int status = process.waitFor();
                if(status==0){
                    Log.d(TAG, "tryMakePath, chmod succeed:"+path+", status = " + status);

                }else{
                    Log.d(TAG, "tryMakePath, chmod failed:"+path+", status = " + status);

                }
            } catch (Exception e) {
                Log.d(TAG, "tryMakePath, chmod failed:" + path);
                e.printStackTrace();
            }
        }
    }

    public static String createImageFileName() {
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        // The quoted IMG is literal text, and the name holds only the time of day: 14:05:09 gives
        // "IMG_14_05_09.jpg". Calls within the same second, or at the same time on different days,
        // give the same name.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_HH_mm_ss");
        return format.format(date) + ".jpg";
    }

    /**
     * Returns prefix + the current time in milliseconds + suffix.
     */
    public static String getFileName(String prefix, String suffix) {
        return prefix + System.currentTimeMillis() + suffix;
    }

    /**
     * Writes the bitmap as a JPEG named fileName into the screenshot directory; null when it
     * cannot be written.
     */
    public static File saveBitmapToJpg(Bitmap bitmap, String fileName) {
        // Creates the screenshot directory on demand; an existing file with the same name is
        // overwritten, and try-with-resources closes the stream before the File is returned.
        File dir = new File(screenshotDir);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToJpg failed: " + file, e);
            return null;
        }
    }

    public static Intent createDefaultPickIntent() {
       // Default pick request: a square 1:1 crop scaled to 300x300 pixels.
       return createPickIntent(1, 1, 300, 300);
    }

    /**
     * Builds an ACTION_PICK intent over internal media images; the crop ratio and output size
     * travel as extras for the receiving activity to read, and none of the values are checked
     * here.
     */
    public static Intent createPickIntent(int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(Uri.parse("content://media/internal/images/media"));
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        return intent;
    }

    public static Intent createCropIntent(Uri pickedImageUri) {
        return createCropIntentWithAspect(pickedImageUri, 1, 1, 300, 300);
    }

    /**
     * Carries the same crop extras as createPickIntent, but targets the camera crop action and
     * applies them to an image URI that was already picked.
     */
    public static Intent createCropIntentWithAspect(Uri pickedImageUri, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(pickedImageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Joins parent with a file name taken from the URL path; parent is joined directly, so it must
     * end in a separator. With excludeHost false, only the last path segment is used. With true,
     * the name is the host, "_" and the whole path with slashes and dots removed. Example: URL
     * file "/img/a.png?x=1" becomes "/img/a.pngx1" after sanitizeUrl, giving "a.pngx1", or for
     * host H, "H_imgapngx1".
     */
    public static String buildCacheFilePath(String parent, URL url, boolean excludeHost) {
        String fileName;
        int parentLength = parent.length();
        String urlFile = sanitizeUrl(url.getFile());
        if (!excludeHost) {
            fileName = new File(urlFile).getName();
            // Overlong names are cut from the front, which keeps the extension: a 250-character
            // parent and a 10-character name give excess 5, so the first 5 characters go and the
            // total is 255.
            int excess = parentLength + fileName.length() - MAX_NAME_LENGTH;
            if (excess > 0) {
                fileName = fileName.substring(excess);
            }
        } else {
            String host = url.getHost().replace("/", "");
            String fileNameTemp = sanitizeFileName(urlFile);
            // The length budget counts the parent, the host and the underscore. Example: parent
            // 240, host 10 and path text 10 give excess 240 + 11 + 10 - 255 = 6, so the first 6
            // characters of the path text are dropped.
            int excess = parentLength + host.length() + 1;
            excess += fileNameTemp.length() - MAX_NAME_LENGTH;
            if (excess > 0) {
                fileName = new File(host + "_" + fileNameTemp.substring(excess)).getName();
            } else {
                fileName = new File(host + "_" + fileNameTemp).getName();
            }
        }
        return parent + fileName;
    }

    /**
     * Strips ?, =, &, %, :, |, spaces and commas; the contains checks just skip the replace chain
     * when none is present. Slashes survive, so File.getName can still take the last segment.
     */
    private static String sanitizeUrl(String urlFile) {
        if (urlFile.contains("=") || urlFile.contains("?") || urlFile.contains("&") || urlFile.contains("%") || urlFile.contains(":") || urlFile.contains("|") || urlFile.contains(" ") ||urlFile.contains(",")) {
            urlFile = urlFile.replace("?", "").replace("=", "").replace("&", "").replace("%", "").replace(":","").replace("|","").replace(" ","").replace(",","");
        }
        return urlFile;
    }

    /**
     * Like sanitizeUrl but also drops dots, hyphens and slashes, flattening the path into one
     * name, while colons and pipes stay. The replace chain runs only if one of the checked
     * characters is present, so "a.b-c" keeps its dot and hyphen.
     */
    private static String sanitizeFileName(String urlFile) {
        if (urlFile.contains("=") || urlFile.contains("?") || urlFile.contains("&") || urlFile.contains("%") || urlFile.contains(" ") || urlFile.contains(",") || urlFile.contains("/")) {
            urlFile = urlFile.replace("?", "").replace("=", "").replace("&", "").replace("%", "").replace(",", "").replace(".", "").replace("-", "").replace(" ", "").replace(",", "").replace("/","");
        }
        return urlFile;
    }

    public static String getCacheFilePath(URL url, boolean excludeHost) {
        // Always builds under the external lead directory, without the mount check that
        // getCachePath makes.
        return buildCacheFilePath(externalCacheDir, url, excludeHost);
    }


    /**
     * Uses the same two roots as getCachePath; mkdir creates only the last level, so it succeeds
     * only when the root directory already exists.
     */
    public static File getResourcesDir() {
        File resourceFileDir;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            resourceFileDir = new File(externalCacheDir, RESOURCES_DIR_NAME);
        } else {
            resourceFileDir = new File(internalCacheDir, RESOURCES_DIR_NAME);
        }

        if(!resourceFileDir.exists()) {
            resourceFileDir.mkdir();
        }

        // 添加媒体扫描忽略文件
        // 由于resource文件夹有可能在SD卡中，因此添加此文件可避免资源文件被media扫描。
        // .nomedia中可以什么都没有
        File nomediaFile = new File(resourceFileDir, ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                // A creation failure is ignored, and the directory is returned either way.
                nomediaFile.createNewFile();
            } catch (IOException e) {
            }
        }
        return resourceFileDir;
    }

    /**
     * Takes the largest square from the bitmap, centered across the width but top-aligned when the
     * bitmap is taller than wide, and masks it to a circle in a new ARGB_8888 bitmap; the input is
     * not changed. Example: 300x200 gives clip 50, source rect (50,0)-(250,200) and a 200x200
     * output with radius 100; 200x300 takes rows 0 to 200 from the top.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float roundPx;
        float left, top, right, bottom, dstLeft, dstTop, dstRight, dstBottom;
        if (width <= height) {
            roundPx = width / 2;

            left = 0;
            top = 0;
            right = width;
            bottom = width;

            height = width;

            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = width;
        } else {
            roundPx = height / 2;

            // The subtraction and halving happen in int before widening to float, so an odd
            // difference rounds down: 301x200 gives clip 50.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dstLeft = 0;
            dstTop = 0;
            dstRight = width;
            dstBottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dstLeft, (int)dstTop, (int)dstRight, (int)dstBottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the canvas to fully transparent so pixels outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // A rounded rect whose corner radius is half its side is a full circle; its color only
        // marks coverage for the blend below.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN draws the bitmap only where the circle already has alpha, which cuts it out;
        // without this mode the whole square would be drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * Extracts every entry into dstPath, creating that directory and reading entry names as UTF-8.
     * Each target path passes through resolveEntryFile, so an entry that would land outside
     * dstPath raises IOException, and entries already written stay on disk. A missing archive also
     * throws IOException.
     */
    public static void unzip(String zipFilePath, String dstPath) throws IOException {
        File zipFile = new File(zipFilePath);
        if(!zipFile.exists()) {
            throw new IOException("No such file: " + zipFilePath);
        }

        // The trailing separator lets entry names be appended directly, e.g. "/books/u1" + "/" +
        // "img/a.png".
        dstPath += File.separator;
        FileUtils.forceMkdir(new File(dstPath));
        try (ZipFile zip = new ZipFile(zipFile, "utf-8")) {
            Enumeration<ZipArchiveEntry> entris = zip.getEntries();
            ZipArchiveEntry entry;
            while (entris.hasMoreElements()) {
                entry = entris.nextElement();
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(resolveEntryFile(dstPath, entry.getName()));
                } else {
                    // openOutputStream creates missing parent folders, so a file entry listed
                    // before its directory entry still extracts; both streams close after each
                    // entry.
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = FileUtils.openOutputStream(resolveEntryFile(dstPath, entry.getName()))) {
                        IOUtils.copy(in, out);
                    }
                }
            }
        }
    }

    /**
     * Canonicalizing both paths resolves ".." and symlinks before the prefix test. The base gets a
     * trailing separator so "/data/u1" does not accept "/data/u10/x", and a target equal to the
     * base, such as entry "./", is allowed. From "/data/u1/", entry "../x" resolves to "/data/x"
     * and is rejected.
     */
    private static File resolveEntryFile(String dstPath, String entryName) throws IOException {
        File target = new File(dstPath + entryName);
        String basePath = new File(dstPath).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Entry is outside the target directory: " + entryName);
        }
        return target;
    }

    /**
     * Styles the text from the first space up to, but not including, the second: in "Score 95
     * points" the spaces are at 5 and 8, so [5, 8) = " 95" gets size 64 px and the color. Text
     * with fewer than two spaces is returned unstyled.
     */
    public static Spannable highlightFirstWord(String text, int systemFontSize,int highLightColor) {
        int startIndex = text.indexOf(" ");
        int endIndex = text.indexOf(" ", startIndex+1);
        Spannable spannable = new SpannableString(text);
        if (startIndex < 0 || endIndex < 0) {
            return spannable;
        }
        spannable.setSpan(new AbsoluteSizeSpan(64), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(highLightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The lookup passes GET_UNINSTALLED_PACKAGES, so a package removed with its data kept also
     * counts; only NameNotFoundException means absent.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        try {
            context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * With remeasure false, the view must already be measured: a zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException. With true, the view is measured
     * UNSPECIFIED, at its own preferred size, and laid out at the origin before drawing, which
     * replaces its current layout.
     */
    public static Bitmap viewToBitmap(View view, boolean remeasure) {
        int width;
        int height;
        if (!remeasure) {
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        } else {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bmp;
    }

    /**
     * Reads a flag from the preferences file named after the package; a flag that was never set
     * counts as true.
     */
    public static boolean isGuideShown(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(HAS_GUIDE_PREF_KEY, true);
    }

    public static void setGuideShown(Context context, boolean shown) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes to disk synchronously before returning.
        pref.edit().putBoolean(HAS_GUIDE_PREF_KEY, shown).commit();
    }

    /**
     * Formats as year.month.day with dots, in the default locale and time zone; zero or negative
     * timestamps fall back to the current time.
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        if(timestamp<=0)timestamp = System.currentTimeMillis();
        return sdf.format(new Date(timestamp));
    }

    /**
     * Works depth-first, emptying each subdirectory before deleting it, then deletes f itself.
     * listFiles returns null for a plain file or an unreadable directory, which counts as no
     * children, so passing a file just deletes that file.
     */
    public static void deleteRecursively(File f){
        File[] files = f.listFiles();
        if (files == null) {
            files = new File[0];
        }
        for(File item : files) {
           if(!item.isDirectory()){
                item.delete();
            } else {
                deleteRecursively(item);
            }
        }
        f.delete();
    }

    /**
     * Deletes the locally stored results of one exam once the server has them.
     */
    public static void deleteExamResult(Context context, int examId) {
        // Binds examId as a string selection argument, removing every row at EXAM_URI whose examId
        // column equals it.
        context.getContentResolver().delete(Lead21Provider.EXAM_URI, LeadDataStore.ExamColumns.examId + "=?",
                new String[]{String.valueOf(examId)});
    }

    /**
     * Defaults to true when the option has never been set.
     */
    public static boolean isOnlyDownWithWifi(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean("onlyDownWithWifi", true);
    }

    /**
     * Checks only the active network's type; with no active network the result is false.
     */
    public static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    public static void showWifiDialog(Context context){
        // The dismissing listener needs a reference to the dialog, which does not exist yet, so
        // the listener is created first and given the dialog right after construction.
        NoOpClickListener cancel = new NoOpClickListener();
        CustomDialog dialog = new CustomDialog(context, true,
                R.string.wifi_notify_cancel,
                R.string.wifi_notify_confirm,
                R.string.wifi_notify_dialog_title,
                R.string.wifi_notify_dialog_msg,
                cancel,
                new WifiSettingsClickListener(context),
                true);
        cancel.dialog = dialog;
        // Any exception from show() is swallowed, so callers carry on without the dialog.
        try {
            dialog.show();
        }catch(Exception e){
        }
    }

    /**
     * Recursively sums the lengths of all files under dir; a null dir gives 0, as does one whose
     * own length() is 0 or less.
     */
    public static long getDirSize(File dir) {
        if (dir == null || dir.length() <= 0) {
            return 0;
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getDirSize(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
        }
        return size;
    }

    /**
     * A null book, or a filename with no dot or nothing before it, counts as not downloaded;
     * otherwise it makes the same folder check as isDataDirExists.
     */
    public static boolean isBookDownloaded(Book book){
        if(book==null)return false;
        String fileName = getNameBeforeDot(book.filename);
        if(TextUtils.isEmpty(fileName))return false;
        // books unzip into a folder named after the file name in lower case, as the open path uses
        File checkBookPath = new File(getDataPath(), fileName.toLowerCase());
        return checkBookPath.isDirectory() && checkBookPath.exists();
    }
}
