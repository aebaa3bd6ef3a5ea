/*
 * Runs the promotion cache and the exit confirmation dialog. prepareCache picks the cache folder
 * and starts CacheWarmer, which now and then refreshes the stored promotion strings through
 * ServiceFetcher and pre-downloads their images. showExitDialog then fills four image buttons from
 * the stored apps string and the cached files. Stored strings alternate image URL and store query,
 * split on separator. The interstitial classes read the same preferences file, interstitial key
 * and folder name through the public static fields.
 */
package com.nortaro.lovecalc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaro.lovetest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitPrompt {

    private Activity activity;

    /**
     * Renaming any of these changes what the interstitial classes read too, since they use the
     * same fields.
     */
    public static String cacheDirName = "LoveTestCache";
    public static String appsPrefsName = "PrApps_LoveTest";
    public static String appsDataKey = "PrAppsData_LoveTest";
    public static String interstitialKey = "PrInterstitial_LoveTest";
    public static String separator = "@__@";

    /**
     * Identifiers passed to ServiceFetcher for the four-app list and the interstitial list.
     */
    private final String appsId = "14";
    private final String interstitialId = "1000";

    /**
     * Set only by prepareCache and read by showExitDialog and CacheWarmer, so prepareCache should
     * run before either.
     */
    private File cacheDir;

    public ExitPrompt(Activity activity){
        this.activity = activity;
    }



    /**
     * Every call starts a new warmer thread at priority 4, below the default of 5; any exception
     * in choosing the folder or starting the thread is swallowed.
     */
    public void prepareCache(){
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                cacheDir=new File(Environment.getExternalStorageDirectory(), cacheDirName);
            else
                cacheDir= activity.getCacheDir();
            if (!cacheDir.exists())
                cacheDir.mkdirs();
            CacheWarmer cacheWarmer = new CacheWarmer();
            cacheWarmer.setPriority(Thread.MIN_PRIORITY + 3);
            if (cacheWarmer.getState() == Thread.State.NEW){
                cacheWarmer.start();
            }
        }  catch (Exception ex){
        }
    }

    public void showExitDialog(){
        final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_confirm_exit);


        final LinearLayout pnlMoreApps = (LinearLayout)dialog.findViewById(R.id.pnlMoreApps);

        final List<ImageView> imgButtons = new ArrayList<ImageView>();

        boolean prAdded = false;
        try {
            SharedPreferences prefs = activity.getSharedPreferences(appsPrefsName, Context.MODE_PRIVATE);
            String imagesData = prefs.getString(appsDataKey, "");

            if (!"".equals(imagesData)){
                try {
                    // Entries alternate image URL and market query; each button's tag is the index of its query
                    final String[] allImages = imagesData.split(separator);
                    // Button k (0 to 3) shows entry 2k and stores tag 2k+1, so the third button
                    // loads entry 4 and opens entry 5. An image not yet cached is downloaded here
                    // on the calling thread.
                    int[] btnIds = {R.id.btnGame1, R.id.btnGame2, R.id.btnGame3, R.id.btnGame4};
                    Integer imgIndex = 1;
                    for(int currentBtn = 0; currentBtn < btnIds.length; currentBtn++, imgIndex += 2){
                        final ImageView imgbtn = (ImageView)dialog.findViewById(btnIds[currentBtn]);
                        Bitmap bitmap = AppUtil.loadCachedBitmap(cacheDir, allImages[currentBtn * 2]);

                        imgbtn.setImageBitmap(bitmap);
                        imgbtn.setTag(imgIndex);
                        imgbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tag is read at tap time; the tap opens the listing, closes
                                // the dialog and finishes the activity.
                                AppUtil.openMarketListing(activity, allImages[(Integer) imgbtn.getTag()]);
                                dialog.dismiss();
                                activity.finish();
                            }
                        });

                        imgButtons.add(imgbtn);
                    }
                    // Reached only after all four buttons were filled; a list shorter than 8
                    // entries throws partway, the panel is hidden and prAdded stays false.
                    prAdded = true;
                    pnlMoreApps.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    pnlMoreApps.setVisibility(View.GONE);
                }

            } else{
                pnlMoreApps.setVisibility(View.GONE);
            }
        } catch (Exception ex){
            pnlMoreApps.setVisibility(View.GONE);
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dlgIface) {
                dlgIface.dismiss();
            }
        });

        Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Confirming exit is handed to AppInitializer after the dialog closes.
                AppInitializer.onExitConfirmed(activity);
            }
        });

        Button btnRateApp = (Button)dialog.findViewById(R.id.btnRateApp);
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppUtil.openMarketListing(activity, "id=com.example.lovetest");
            }
        });

        Button btnNo = (Button)dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

        AppUtil.initScreenMetrics(activity);
        List<View> elementsToResize = new ArrayList<View>();
        elementsToResize.add(btnYes);
        elementsToResize.add(btnNo);
        elementsToResize.add(btnRateApp);
        for (ImageView elt : imgButtons) {
            elementsToResize.add(elt);
        }

        LinearLayout centerContainer = (LinearLayout)dialog.findViewById(R.id.containerPr);
        ViewGroup.LayoutParams prms = centerContainer.getLayoutParams();

        int width = (int)(prms.width * AppUtil.shortSide / 640 / AppUtil.density);
        int height= (int)(prms.height * AppUtil.longSide / 960 / AppUtil.density) ;

        // Without promotions the container takes half the scaled height: 960 on a 1920-pixel,
        // density-2 screen scales to 960*1920/960/2 = 960, then halves to 480.
        if (!prAdded){
            height /= 2;
        }

        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(width, height);
        centerContainer.setLayoutParams(newParams);

        AppUtil.resizeViews(elementsToResize, activity);
    }


    // Occasionally refreshes the promotion data, then pre-downloads its images into the cache
    class CacheWarmer extends Thread{


        @Override
        public void run(){
            // One pass per thread start; any exception, such as a fetch error or a list shorter
            // than expected, ends the pass silently while keeping what was already committed.
            try {
                if (AppUtil.isNetworkAvailable(activity)){


                    SharedPreferences prefs = activity.getSharedPreferences(appsPrefsName, Context.MODE_PRIVATE);
                    String imagesData = prefs.getString(appsDataKey, "");


                    Random rnd = new Random();
                    // nextInt(5) == 0 refetches about one pass in five even when data exists, and
                    // an empty store always fetches. The result is committed before any download,
                    // so it stays stored even if downloading fails.
                    int rndResultApps = rnd.nextInt(5);
                    if ("".equals(imagesData) || rndResultApps == 0){
                        imagesData = ServiceFetcher.fetchInternalPr(activity, appsId);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(appsDataKey, imagesData);
                        editor.commit();
                    }

                    String[] imagesToDownload = imagesData.split(separator);
                    // Downloads entries 0, 2, 4 and 6, the four images showExitDialog shows; files
                    // already present are only decoded, not fetched again.
                    for(int currentBtn = 0; currentBtn < 4; currentBtn++){
                        AppUtil.loadCachedBitmap(cacheDir, imagesToDownload[currentBtn * 2]);
                    }



                    String imgInterstitial = prefs.getString(interstitialKey, "");
                    Random rnd2 = new Random();
                    // Interstitial data refetches about one pass in four. Its eight images sit at
                    // even entries 0 to 14, matching the sixteen-entry weighted pick in the
                    // interstitial dialogs.
                    int rndResultInterstitial = rnd2.nextInt(4);
                    if ("".equals(imgInterstitial) || rndResultInterstitial == 0){
                        imgInterstitial = ServiceFetcher.fetchInternalPr(activity, interstitialId);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(interstitialKey, imgInterstitial);
                        editor.commit();
                    }

                    String[] imagesInterstitial = imgInterstitial.split(separator);
                    for(int currentBtn = 0; currentBtn < 8; currentBtn++){
                        AppUtil.loadCachedBitmap(cacheDir, imagesInterstitial[currentBtn * 2]);
                    }
                }
            } catch (Exception ex){

            }
        }
    }
}
