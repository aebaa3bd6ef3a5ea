/*
 * Stream and bitmap helpers: copyStream pumps bytes from one stream into another, and decodeBitmap
 * reads an image file twice, first for its size and then at a power-of-two reduction.
 */
package com.nortaro.lovecalc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed, and any
	 * exception ends the copy silently.
	 */
	public static void copyStream(InputStream is, OutputStream os)
	{
	    final int buffer_size=1024;
	    try
	    {
	        byte[] bytes=new byte[buffer_size];
	        for(;;)
	        {
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1) break;
	          os.write(bytes, 0, count);
	        }
	    }
	    catch(Exception ex){}
	}
	
	public static Bitmap decodeBitmap(File f){
        Bitmap b = null;
        try {
            //Decode image size
        	BitmapFactory.Options opt = new BitmapFactory.Options();
        	// Only outWidth and outHeight are filled on this pass; no pixels are decoded.
        	opt.inJustDecodeBounds = true;
        	opt.inScaled = false;

            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, opt);
            fis.close();
            
            // Halves the dimensions while both halves stay at 70 or more, for example 400x300,
            // then 200x150, then 100x75, then stop, with scale 4; the image is decoded at 1/scale.
            int REQUIRED_SIZE = 70;
			int width_tmp = opt.outWidth;
			int height_tmp = opt.outHeight;
			int scale = 1;
			
			while(true){
				if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE){
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inScaled = false;
            o2.inSampleSize = scale;

            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();

        } catch (IOException e) {}
        // Null when the file cannot be read or the image cannot be decoded. An image under 140
        // pixels on either side keeps scale 1.
        return b;
    }
	
}
