/*
 * Turns activity results into a photo file path for subclasses. Request code 1 resolves a picked
 * image Uri, and code 2 uses the fixed temporary camera path. Both then go either to the system
 * crop action or to an ImageCompressTask. Crop output goes to one file per activity instance, and
 * request code 3 hands that file's path to onPhotoReady. Static helpers decode a bitmap
 * downsampled toward 480x800, save a bitmap as JPEG and delete a file.
 */
package com.js671.weishopcopy.activity.base;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.js671.weishopcopy.StorageConfig;
import com.js671.weishopcopy.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class PhotoBaseActivity extends BaseActivity{
    /**
     * Computed once when the class is loaded, so every use within the process shares this same
     * file name.
     */
    static final String tempPhotoPath = StorageConfig.photoDir+System.currentTimeMillis()+".jpg";

    /**
     * Set by the first cropImage call and reused by later crops, which overwrite the same file.
     */
    private File outputFile;
    protected boolean keepOriginal=true;
    /**
     * Package-private and false by default; decides whether picked or captured images are cropped
     * before use.
     */
    boolean cropEnabled=false;

    /**
     * Launches the system crop action with request code 3. Because return-data is false, the
     * cropped image arrives through the output file rather than in the result intent.
     */
    public void cropImage(Uri uri, int aspectX, int aspectY,
                          int outputX, int outputY) {

        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        if(outputFile==null) {
            // Named after the source Uri's last path segment, so a Uri ending in 42 gives photoDir
            // plus 42.jpg; a createNewFile failure is only printed.
            outputFile = new File(StorageConfig.photoDir + uri.getLastPathSegment()+".jpg");
            if (!outputFile.exists()) {
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        intent.putExtra("output", Uri.fromFile(outputFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        startActivityForResult(intent, 3);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, and any other request codes, are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            Uri uri=data.getData();
            if(cropEnabled) {
                // Square crop with a 512x512 output.
                cropImage(uri, 1, 1, 512, 512);
            }else {

                // Looks up the file path in the MediaStore DATA column; a null cursor, an empty
                // result or a missing column leaves nothing to compress.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor == null) {
                    return;
                }
                int columnIndex = cursor.getColumnIndex(proj[0]);

                String path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (path != null) {
                    compressImage(path);
                }
            }
        }else if (requestCode == 2 && resultCode == RESULT_OK) {

            File f=new File(tempPhotoPath);
            if(cropEnabled) {
                cropImage(Uri.fromFile(f), 1, 1, 512, 512);
            }else {
                compressImage(f.getAbsolutePath());
            }
        }else if(requestCode==3&&resultCode==RESULT_OK){

            // outputFile is the file that cropImage passed to the crop action.
            onPhotoReady(outputFile.getAbsolutePath());
        }
    }

    private void compressImage(String path){
        ImageCompressTask task = new ImageCompressTask(this);
        task.execute(path);
    }

    protected abstract void onPhotoReady(String path);

    /**
     * The first pass reads only the image bounds, and the second decodes with the computed sample
     * size, so the full-size bitmap is never loaded.
     */
    public static Bitmap decodeSampledBitmap(String path){
        final BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, 480, 800);//calculate sample size

        options.inJustDecodeBounds = false;//only decode need bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * Uses the smaller of the rounded height and width ratios so that neither side falls far below
     * the request. For example, 1080 wide by 1920 high against 480x800 gives round(2.25)=2 and
     * round(2.4)=2, so 2. An image 3000 wide by 1000 high gives 6 and 1, so 1. An image that
     * already fits gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int requestWidth, int requestHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > requestHeight || width > requestWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) requestHeight);
            final int widthRatio = Math.round((float) width / (float) requestWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Writes a JPEG at quality 80 to a new timestamped file and returns its path, or null on an
     * IOException; the stream is closed either way.
     */
    public String saveBitmap(Bitmap bitmap){
        String path= StorageConfig.photoDir+System.currentTimeMillis()+".jpg";
        File f = new File(path);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A missing file is skipped, and the result of delete is not checked.
     */
    public static void deleteFile(String path){
        File f=new File(path);
        if(f.exists()){
            Logger.debug("", "" + path);
            f.delete();
            Logger.debug("", "");
        }
    }
}
