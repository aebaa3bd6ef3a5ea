/*
 * Static helpers shared across the app's screens. Birthday strings are kept in a private
 * preferences file and converted to and from Calendar through one MM/dd/yyyy formatter. Saved
 * results are read once into a static cache and written back on demand. Screen metrics are
 * captured once and used to scale views from fixed reference sizes, and store links fall back from
 * the market scheme to the web page and then to a toast. loadCachedBitmap names a file in a cache
 * folder after the URL's hash and downloads into it on a miss; the promotion dialogs get their
 * images through it.
 */
package com.nortaro.lovecalc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaro.lovetest.R;
import com.nortaro.lovetest.SavedResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppUtil {

    /**
     * Screen size in pixels and display density, filled by initScreenMetrics; zero means not yet
     * measured, and any zero makes the next call measure again.
     */
    public static int longSide = 0;
    public static int shortSide = 0;
    public static float density = 0f;
    /**
     * Shared by parseDate and formatDate, so stored strings look like 02/14/1990; a different
     * pattern may make earlier saved strings fall back to the current date in parseDate.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

    public static boolean showSplash = true;
    public static String pendingText = "";

    /**
     * Filled on the first loadResults call and kept for the life of the process; saveResults
     * writes only this list.
     */
    private static ArrayList<SavedResult> cachedResults;

    /**
     * Writes under fixed keys that loadBirthdays reads back, so the key strings in both methods
     * must match exactly. A null argument leaves the stored value as it was rather than clearing
     * it, and commit() writes synchronously before returning.
     */
    public static void saveBirthdays(String yourBirthday, String yourPartnerBirthday, Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("Birthdays", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (yourBirthday != null){
            editor.putString("yourBirthDay", yourBirthday);
        }
        if (yourPartnerBirthday != null){
            editor.putString("yourPartnerBithday", yourPartnerBirthday);
        }
        editor.commit();
    }

    /**
     * Returns null when neither date is stored, otherwise one or two Calendars, your date first;
     * with only the partner's date stored it is the lone element at index 0, so the list alone
     * doesn't say whose date it is.
     */
    public static List<Calendar> loadBirthdays(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("Birthdays", Context.MODE_PRIVATE);

        String yourBirthdayStr = prefs.getString("yourBirthDay", "");
        String yourPartnerBithdayStr = prefs.getString("yourPartnerBithday", "");

        List<Calendar> birthdays = null;
        if (!"".equals(yourBirthdayStr) || !"".equals(yourPartnerBithdayStr)) {
            birthdays = new ArrayList<Calendar>();
            if (!"".equals(yourBirthdayStr)) birthdays.add(parseDate(yourBirthdayStr));
            if (!"".equals(yourPartnerBithdayStr)) birthdays.add(parseDate(yourPartnerBithdayStr));
        }

        return birthdays;
    }

    /**
     * On a ParseException the result is the current date and time instead of an error, so "bad"
     * yields now rather than throwing.
     */
    public static Calendar parseDate(String date){
        Calendar res = Calendar.getInstance();
        try {
            res.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            res = Calendar.getInstance();
        }
        return res;
    }

    /**
     * Inverse of parseDate: a Calendar for 14 February 1990 becomes 02/14/1990.
     */
    public static String formatDate(Calendar date){
        return dateFormat.format(date.getTime());
    }

    /**
     * Each animate method loads an XML animation from the app's resources and starts it on the
     * view at once; the activity serves only as the Context for loading.
     */
    public static void animateSlideInLeft(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
        target.startAnimation(anim);
    }

    public static void animateSlideInRight(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
        target.startAnimation(anim);
    }

    public static void animateRotate(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        target.startAnimation(anim);
    }

    public static void animateZoom(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.zoom_enter);
        target.startAnimation(anim);
    }

    public static void animateSlideTopToBottom(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_top_to_bottom);
        target.startAnimation(anim);
    }

    public static void animateAlpha(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.alpha);
        target.startAnimation(anim);
    }

    public static void animateWaveScale(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.wave_scale);
        target.startAnimation(anim);
    }

    public static void animateWaveScale2(Activity activity, View target){
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.wave_scale2);
        target.startAnimation(anim);
    }

    /**
     * The font helpers load a typeface from the app's assets on every call and set the size to 24,
     * which TextView reads as scaled pixels.
     */
    public static void applySoundHeartFont(TextView txtItem, Activity activity){
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/sound_heart.ttf");
        txtItem.setTypeface(font);
        txtItem.setTextSize(24);
    }

    public static void applyAlwaysInFont(TextView txtItem, Activity activity){
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/always_in.ttf");
        txtItem.setTypeface(font);
        txtItem.setTextSize(24);
    }

    public static void applyBlackJackFont(TextView txtItem, Activity activity){
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/black_jack.ttf");
        txtItem.setTypeface(font);
        txtItem.setTextSize(24);
    }


    /**
     * Reads the results file only on the first call; later calls return the same cached list
     * object, so changes made to it are what saveResults writes.
     */
    public static ArrayList<SavedResult> loadResults(Activity activity){
        if (cachedResults == null){
            cachedResults = TextFileReader.readResults(activity, "Result");
        }
        return cachedResults;
    }

    /**
     * Does nothing until loadResults has filled the cache, so a file that was never read is never
     * overwritten.
     */
    public static void saveResults(Activity activity){
        if (cachedResults != null){
            TextFileReader.writeResults(cachedResults, activity, "Result");
        }
    }

    /**
     * Measures once: after all three fields are non-zero, later calls return without reading the
     * display again.
     */
    public static void initScreenMetrics(Activity activity){
        if (longSide == 0 || shortSide == 0 || density == 0){
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            density = metrics.density;

            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int version = Build.VERSION.SDK_INT;
            // Up to API 13 the height is taken as the long side and the width as the short side;
            // later levels read the size into a Point and order the two, so a 1080 by 1920 display
            // gives longSide 1920 and shortSide 1080.
            if (version <= Build.VERSION_CODES.HONEYCOMB_MR2){
                longSide = windowManager.getDefaultDisplay().getHeight();
                shortSide = windowManager.getDefaultDisplay().getWidth();
            } else {
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                longSide = size.x > size.y ? size.x : size.y;
                shortSide = size.x < size.y ? size.x : size.y;
            }
        }
    }

    /**
     * Scales each view's pixel size from a 600 by 1024 reference to this screen and replaces its
     * params with LinearLayout ones. The views are therefore expected to sit in a LinearLayout and
     * to carry explicit sizes rather than match or wrap values.
     */
    public static void resizeViews(List<View> elements, Activity activity){
        initScreenMetrics(activity);
        for (View elt : elements){
            ViewGroup.LayoutParams prms = elt.getLayoutParams();

            // Integer math runs first and density divides last: width 200, shortSide 1080, density
            // 3 gives 200*1080/600 = 360, then 360/3 = 120.
            int width = (int)(prms.width * shortSide / 600 / density);
            int height= (int)(prms.height * longSide / 1024 / density);

            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(width, height);
            elt.setLayoutParams(newParams);
        }
    }

    /**
     * appId is the query after the question mark, such as id=<package>. The market scheme is tried
     * first, then the store's web page, and the toast shows only when neither has a handler.
     */
    public static void openMarketListing(Activity activity, String appId){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?" + appId));
        boolean success = startIntentSafely(intent, activity);
        if (!success){
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + appId));
            success = startIntentSafely(intent, activity);
        }

        if (!success) {
            Toast.makeText(activity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether an activity accepted the intent, so an ActivityNotFoundException doesn't
     * propagate.
     */
    private static boolean startIntentSafely(Intent intent, Activity activity){
        try
        {
            activity.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Same fallback chain as openMarketListing, aimed at the developer page rather than one app.
     */
    public static void openDeveloperPage(Activity activity){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://developer?id=ExampleDeveloper"));
        boolean success = startIntentSafely(intent, activity);
        if (!success){
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            success = startIntentSafely(intent, activity);
        }

        if (!success) {
            Toast.makeText(activity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True whenever the system reports any active network, without checking that it is connected;
     * CacheWarmer uses it as a gate before fetching.
     */
    public static boolean isNetworkAvailable(Context activity)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }


    // Returns the image from the cache directory, downloading it there first if missing
    public static Bitmap loadCachedBitmap(File cacheDir, String imagePath) {
        Bitmap bitmap = null;
        // The file name is the decimal hash of the URL with a leading minus dropped, so a hash of
        // -123 becomes file 123 and a given URL always maps to the same file.
        String hashCode = String.valueOf(imagePath.hashCode());
        if (hashCode != null && hashCode.contains("-")) {
            hashCode = hashCode.substring(1);
        }
        File f = new File(cacheDir, hashCode);

        // A null result here counts as a cache miss and triggers the download.
        bitmap = FileUtils.decodeBitmap(f);

        if (bitmap == null){
            try {
                // The download runs on the calling thread and writes over the file. Both streams
                // close even when copying fails, and any failure is printed and leaves the result
                // null.
                try (InputStream is = new URL(imagePath).openStream(); OutputStream os = new FileOutputStream(f)) {
                    FileUtils.copyStream(is, os);
                }
                bitmap = FileUtils.decodeBitmap(f);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
