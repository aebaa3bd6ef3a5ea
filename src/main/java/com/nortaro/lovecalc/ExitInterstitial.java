/*
 * Shows a full-height exit dialog with confirm, rate and cancel buttons plus one promoted-app
 * image chosen at random. The image list is the interstitial string stored by ExitPrompt's
 * background warmer, split on its separator into alternating image URL and store query. A missing
 * list, an image that can't be loaded or any failure falls back to one of two bundled drawables
 * with their own store query. The chosen query lives in targetUrl and is read when the image is
 * tapped, and after show() the container and views are scaled using AppUtil's screen metrics.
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

public class ExitInterstitial {

    private Activity activity;
    /**
     * Store query opened by the image tap; every branch in showExitInterstitial sets it together
     * with the image it shows.
     */
    private String targetUrl = "";

    public ExitInterstitial(Activity activity){
        this.activity = activity;
    }

    public void showExitInterstitial(){
        final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog_interstitial_exit);

        // Back or cancel only closes the dialog; the activity stays.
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
                // Exit handling is left to AppInitializer; the dialog closes itself first.
                AppInitializer.onExitConfirmed(activity);
            }
        });

        Button btnRateApp = (Button)dialog.findViewById(R.id.btnRateApp);
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Rating opens this app's own store listing and keeps the activity running.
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


        ImageView imgGame = (ImageView)dialog.findViewById(R.id.imgPrGame);

        SharedPreferences prefs = activity.getSharedPreferences(ExitPrompt.appsPrefsName, Context.MODE_PRIVATE);
        String imgInterstitial = prefs.getString(ExitPrompt.interstitialKey, "");

        Random rnd = new Random();

        if (!"".equals(imgInterstitial)){
            try{
                String[] images = imgInterstitial.split(ExitPrompt.separator);
                File cacheDir = cacheDirectory();


                // Weighted pick among the promoted apps; the first ones are shown more often
                int imgIndex = rnd.nextInt(15);
                Bitmap bitmap = null;

                // nextInt(15) gives 0 to 14: pair 0/1 gets 6 of 15 draws (40%), pair 2/3 gets 3
                // (20%), and pairs 4/5 through 14/15 one each. The list thus needs at least 16
                // entries; a shorter one throws here and lands in the catch fallback.
                if (imgIndex >= 0 && imgIndex <= 5){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[0]);
                    targetUrl = images[1];
                } else if (imgIndex >= 6 && imgIndex <= 8){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[2]);
                    targetUrl = images[3];
                } else if (imgIndex == 9){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[4]);
                    targetUrl = images[5];
                } else if (imgIndex == 10){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[6]);
                    targetUrl = images[7];
                } else if (imgIndex == 11){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[8]);
                    targetUrl = images[9];
                } else if (imgIndex == 12){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[10]);
                    targetUrl = images[11];
                } else if (imgIndex == 13){
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[12]);
                    targetUrl = images[13];
                } else {
                    bitmap = AppUtil.loadCachedBitmap(cacheDir, images[14]);
                    targetUrl = images[15];
                }

                if (bitmap != null){
                    imgGame.setImageBitmap(bitmap);
                } else {
                    // No bitmap could be read or downloaded, so either bundled promotion is shown
                    // with equal odds, its query kept in step with the image.
                    boolean flipBit = rnd.nextBoolean();
                    if (flipBit){
                        imgGame.setBackgroundResource(R.drawable.pr_cookie_blast);
                        targetUrl = "id=com.example.cookieblast";
                    } else {
                        imgGame.setBackgroundResource(R.drawable.pr_jelly_pop);
                        targetUrl = "id=com.example.jellypop";
                    }
                }
            } catch (Exception ex){
                // Reached, for example, when the stored list has fewer than 16 entries.
                boolean flipBit = rnd.nextBoolean();
                if (flipBit){
                    imgGame.setBackgroundResource(R.drawable.pr_cookie_blast);
                    targetUrl = "id=com.example.cookieblast";
                } else {
                    imgGame.setBackgroundResource(R.drawable.pr_jelly_pop);
                    targetUrl = "id=com.example.jellypop";
                }
            }
        } else {
            // No stored list yet, as before the warmer's first successful fetch.
            boolean flipBit = rnd.nextBoolean();
            if (flipBit){
                imgGame.setBackgroundResource(R.drawable.pr_cookie_blast);
                targetUrl = "id=com.example.cookieblast";
            } else {
                imgGame.setBackgroundResource(R.drawable.pr_jelly_pop);
                targetUrl = "id=com.example.jellypop";
            }
        }

        elementsToResize.add(imgGame);

        imgGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtil.openMarketListing(activity, targetUrl);
            }
        });


        LinearLayout centerContainer = (LinearLayout)dialog.findViewById(R.id.containerPr);
        ViewGroup.LayoutParams prms = centerContainer.getLayoutParams();

        // The container scales from a 640 by 960 reference, not the 600 by 1024 used by
        // resizeViews: height 480, longSide 1920, density 2 gives 480*1920/960 = 960, then 480.
        int width = (int)(prms.width * AppUtil.shortSide / 640 / AppUtil.density);
        int height= (int)(prms.height * AppUtil.longSide / 960 / AppUtil.density) ;

        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(width, height);
        centerContainer.setLayoutParams(newParams);

        AppUtil.resizeViews(elementsToResize, activity);
    }

    /**
     * Same location rule as ExitPrompt.prepareCache, so it looks in the folder the warmer filled:
     * a folder on external storage when mounted, otherwise the app's cache directory. Errors are
     * swallowed, so the result may be null or a folder that wasn't created.
     */
    private File cacheDirectory(){
        File cacheDir = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                cacheDir=new File(Environment.getExternalStorageDirectory(), ExitPrompt.cacheDirName);
            else
                cacheDir= activity.getCacheDir();
            if (!cacheDir.exists())
                cacheDir.mkdirs();
        }  catch (Exception ex){
        }

        return cacheDir;
    }
}
