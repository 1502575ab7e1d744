/*
 * Fetches one image per task on a background thread, crops it to the size of a display mode, and
 * hands it to an ImageView on the UI thread. Two stores back it: a static LruCache keyed by a name
 * derived from the URL, and JPEG files with the same names in a "zalverel" folder on external
 * storage. Square requests handle one size only. Otherwise the task first makes sure the size for
 * the other list mode is cached or saved, then fetches the requested size. The memory cache is
 * checked before any network call, and a saved file is read for the requested size only when the
 * download throws.
 */
package com.zalverel.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalverel.tools.ScalingUtilities;
import com.zalverel.tools.ScalingUtilities.ScalingLogic;
import com.dorrenix.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads an image, centre-crops it to a target size, and keeps it in a shared memory cache and
 * in a file under external storage in a "zalverel" folder.
 */
class ImageDownloaderTask extends AsyncTask<String, Void, BitmapDrawable> {
    /**
     * Strong reference to the target view, assigned without a null check; onPostExecute skips all
     * view work when it is null.
     */
    private ImageView imageViewReference;
    private boolean isExtended, isForSquare;
    /**
     * Target sizes in pixels. Compact sizes come from dimension resources; the extended width
     * comes from the caller's width_view and uses the compact height; square sizes come from their
     * own resources.
     */
    private int img_width,img_height,img_width_extended,img_height_extended,img_width_square, img_height_square;

    /**
     * Static, so every task and the static cache helpers share it. Each constructor replaces it
     * with the cache it is given, and the helpers throw a NullPointerException until some task has
     * been constructed.
     */
    private static LruCache<String, Bitmap> mMemoryCache;

    public ImageDownloaderTask(ImageView imageView, LruCache<String, Bitmap> memory_cache, boolean extended , Resources resources, int width_view, boolean is_square) {
        imageViewReference = imageView; // don't check null
        mMemoryCache = memory_cache;
        isExtended = extended;
        isForSquare = is_square;

        img_width = resources.getDimensionPixelSize(R.dimen.img_width);
        img_height = resources.getDimensionPixelSize(R.dimen.img_height);

        img_width_extended = width_view;
        img_height_extended = resources.getDimensionPixelSize(R.dimen.img_height);

        img_width_square = resources.getDimensionPixelSize(R.dimen.square_width);
        img_height_square = resources.getDimensionPixelSize(R.dimen.square_height);

        Log.i("image", "img width : "+img_width+", height: " + img_height);
    }

    /**
     * Only the first parameter is read, as the image URL.
     */
    protected BitmapDrawable doInBackground(String... params) {
        if (isForSquare) {
            return getGoodBitmapSquare(params[0]);
        } else {
            return getGoodBitmap(params[0]);
        }
    }

    protected void onPostExecute(BitmapDrawable bitmap) {
        // A cancelled task is treated like a failed one, so the view is hidden rather than filled.
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageViewReference != null) {
            if (bitmap != null) {
                imageViewReference.setImageDrawable(bitmap);
            } else {
                // A null result, from a failed download with no readable saved file, hides the
                // view.
                imageViewReference.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns the URL into a name used as both file name and cache key. For example, "a/b:c?d"
     * becomes "a+b+c-d" and "~u" becomes "su". The extended size uses the same name prefixed with
     * "ext-".
     */
    BitmapDrawable getGoodBitmap(String URL) {
        String filename = URL;
        filename = filename.replace("/", "+");
        filename = filename.replace(":", "+");
        filename = filename.replace("~", "s");
        filename = filename.replace("?", "-");

        String filename_ext = "ext-"+filename;

        // File existence is checked once here and passed down; the helpers choose between writing
        // a file and reading it from these flags without checking again.
        boolean isSavedInDevice = false, isSavedInDeviceExt = false;
        BitmapDrawable bitmap = null;

        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(), "zalverel");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String filepath = Environment.getExternalStorageDirectory()
                .toString()
                + File.separator
                + "zalverel"
                + File.separator
                + filename;
        String filepath_ext = Environment.getExternalStorageDirectory()
                .toString()
                + File.separator
                + "zalverel"
                + File.separator
                + filename_ext;

        File file = new File(filepath);
        File file_ext = new File(filepath_ext);
        if (file.exists()) {
            isSavedInDevice = true;
        }

        if (file_ext.exists()) {
            isSavedInDeviceExt = true;
        }

        // The size for the other mode is handled first, synchronously within this background call,
        // so a later mode switch can find it in memory or on disk. Only the requested size is
        // returned.
        if (isExtended) {
            saveForOtherMode(filename, filepath, file, isSavedInDevice, URL, img_width, img_height);
            bitmap = getForGoodMode(filename_ext, filepath_ext, file_ext, isSavedInDeviceExt, URL, img_width_extended, img_height_extended);

        } else {
            saveForOtherMode(filename_ext, filepath_ext, file_ext, isSavedInDeviceExt, URL, img_width_extended, img_height_extended);
            bitmap = getForGoodMode(filename, filepath, file, isSavedInDevice, URL, img_width, img_height);
        }

        return bitmap;

    }

    /**
     * Uses the same naming as getGoodBitmap with a "square-" prefix, and prepares no companion
     * size.
     */
    BitmapDrawable getGoodBitmapSquare(String URL) {
        String filename = URL;
        System.out.println("URL " + URL);
        filename = filename.replace("/", "+");
        filename = filename.replace(":", "+");
        filename = filename.replace("~", "s");
        filename = filename.replace("?", "-");

        filename = "square-"+filename;
        boolean isSavedInDevice = false;

        File mediaStorageDir = new File(
                Environment.getExternalStorageDirectory(), "zalverel");

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String filepath = Environment.getExternalStorageDirectory()
                .toString()
                + File.separator
                + "zalverel"
                + File.separator
                + filename;

        File file = new File(filepath);
        if (file.exists()) {
            isSavedInDevice = true;
        }

        return getForGoodMode(filename, filepath, file, isSavedInDevice, URL, img_width_square, img_height_square);
    }

    /**
     * Returns the image for one size. A memory hit is returned at once with no disk or network
     * access. On a miss, the URL is downloaded and cropped even when a saved file exists, because
     * that file is read only in the catch path.
     */
    public BitmapDrawable getForGoodMode(String filename, String filepath, File file, boolean isSavedInDevice, String URL, int width, int height) {
        BitmapDrawable bitmap = null;
        Bitmap bmp = getBitmapFromMemCache(filename);
        if (bmp != null) {
            Log.i("img dl", "img already in cache");
            bitmap = new BitmapDrawable(bmp);
        } else {
            Log.i("img dl", "img NOT in cache");
            AndroidHttpClient client = AndroidHttpClient
                    .newInstance("Android");
            final HttpGet getRequest = new HttpGet(URL);

            try {
                HttpResponse response = client.execute(getRequest);
                final int statusCode = response.getStatusLine()
                        .getStatusCode();
                // A non-OK status is only logged; the response body is still decoded below.
                if (statusCode != HttpStatus.SC_OK) {
                    Log.w("ImageDownloader", "Error " + statusCode
                            + " while retrieving bitmap from " + URL);
                }

                final HttpEntity entity = response.getEntity();
                // With no entity, the result stays null and no file is written.
                if (entity != null) {
                    InputStream inputStream = null;
                    try {
                        // getting contents from the stream
                        inputStream = entity.getContent();

                        // decoding stream data back into image Bitmap that
                        // android understands
                        bmp = cropImage(inputStream, width, height);

                        Log.i("bitmap", "bitmap returned");

                        // Any exception inside this try, whether from the request, the decoding or
                        // the cache put, reaches the catch below, which aborts the request and
                        // falls back to the saved file.
                        addBitmapToMemoryCache(filename, bmp);

                        bitmap = new BitmapDrawable(bmp);

                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        // Runs even when decoding fails, releasing the response body before the
                        // client is closed.
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                // Could provide a more explicit error message for IOException
                getRequest.abort();
                Log.w("ImageDownloader", "Error while retrieving bitmap from "
                        + URL);
                if (isSavedInDevice) {
                    bmp = BitmapFactory.decodeFile(filepath);

                    Log.i("bitmap", "bitmap returned");

                    // An unreadable file decodes to null, which the cache refuses; the view is
                    // then hidden.
                    if (bmp != null) {
                        addBitmapToMemoryCache(filename, bmp);
                        bitmap = new BitmapDrawable(bmp);
                    }
                }
            } finally {
                if (client != null) {
                    client.close();
                }
            }

            // The file is written only when none existed and an image was obtained, so a fresh
            // download never overwrites an existing file.
            if (!isSavedInDevice) {
                if (bitmap != null) {
                    storeImgInDevice(file, bitmap, bmp);
                }
            }
        }

        return bitmap;
    }

    /**
     * Prepares the size not being displayed and returns nothing. A saved file is decoded into
     * memory if memory lacks it, with no network use. A cached bitmap with no file is written out.
     * With neither, the image is downloaded, cropped, cached and saved, and failures are only
     * logged.
     */
    public void saveForOtherMode(String filename, String filepath, File file, boolean isSavedInDevice, String URL, int width, int height) {

        BitmapDrawable bitmap = null;
        Bitmap bmp = getBitmapFromMemCache(filename);

        if (isSavedInDevice) {
            Bitmap bmpFromFile = BitmapFactory.decodeFile(filepath);

            Log.i("bitmap", "bitmap returned");

            // Decodes the file even when a cached entry exists; the decoded bitmap is used only
            // when memory has none and the file could be read.
            if (bmp == null && bmpFromFile != null) {
                addBitmapToMemoryCache(filename, bmpFromFile);
            }
        } else {
            if (bmp != null) {
                BitmapDrawable bitmapDr = new BitmapDrawable(bmp);
                storeImgInDevice(file, bitmapDr, bmp);
            } else {
                AndroidHttpClient client = AndroidHttpClient
                        .newInstance("Android");
                final HttpGet getRequest = new HttpGet(URL);

                try {
                    HttpResponse response = client.execute(getRequest);
                    final int statusCode = response.getStatusLine()
                            .getStatusCode();
                    if (statusCode != HttpStatus.SC_OK) {
                        Log.w("ImageDownloader", "Error " + statusCode
                                + " while retrieving bitmap from " + URL);
                    }

                    final HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        InputStream inputStream = null;
                        try {
                            // getting contents from the stream
                            inputStream = entity.getContent();

                            // decoding stream data back into image Bitmap that
                            // android understands
                            bmp = cropImage(inputStream, width, height);

                            Log.i("bitmap", "bitmap returned");

                            addBitmapToMemoryCache(filename, bmp);

                            bitmap = new BitmapDrawable(bmp);

                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            entity.consumeContent();
                        }
                    }
                } catch (Exception e) {
                    // Could provide a more explicit error message for IOException
                    getRequest.abort();
                    Log.w("ImageDownloader", "Error while retrieving bitmap from "
                            + URL);
                } finally {
                    if (client != null) {
                        client.close();
                    }
                }

                if (!isSavedInDevice) {
                    if (bitmap != null) {
                        storeImgInDevice(file, bitmap, bmp);
                    }
                }
            }
        }
    }

    /**
     * Compresses to JPEG at quality 40 in memory first, then writes the bytes to the file. I/O
     * errors are printed and otherwise ignored, so a failed write does not change the caller's
     * result.
     */
    public void storeImgInDevice(File file, BitmapDrawable bitmap, Bitmap bmp) {
        Log.i("IMG Manager", "store img in device");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the stream through ScalingUtilities with CROP logic and scales it to the given width
     * and height. It then recycles the decoded bitmap once the scaled one exists, so only the
     * returned bitmap is left for use.
     */
    public Bitmap cropImage(InputStream inputStream, int width, int height) {
        Bitmap unscaledBitmap = ScalingUtilities.decodeStream(inputStream, width,
                height, ScalingLogic.CROP);
        Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(
                unscaledBitmap, width, height, ScalingLogic.CROP);
        unscaledBitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Returns the top-left newWidth by newHeight region; Bitmap.createBitmap throws
     * IllegalArgumentException if that region extends past the source.
     */
    public static Bitmap getCroppedBitmap(Bitmap bm, int newWidth,
                                          int newHeight) {
        return Bitmap.createBitmap(bm, 0, 0, newWidth, newHeight);
    }

    /**
     * Keeps the first bitmap stored under a key and ignores later puts for the same key.
     * LruCache.put rejects a null key or value with a NullPointerException.
     */
    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null when the key is absent or has been evicted.
     */
    public static Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }
}
