/*
 * Lets the user pick an image from the gallery or take one with the camera, handling the
 * permission step, launching the pick or capture intent and turning the result into a URI
 * callback. A caller starts with getPhoto or one of the getPhotoFrom methods, then forwards its
 * onRequestPermissionsResult and onActivityResult calls here with the same request codes and the
 * same camera file URI. A camera result can be held back until the image decodes, through
 * WaitForImage polling, and loadBitmap later decodes a URI and can undo EXIF rotation.
 */
package us.ixbebex.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.ixbebex.utils.R;

public class PhotoUtil {

    private final String TAG = PhotoUtil.class.getSimpleName();

    public static Uri generateTemporaryUri(Context context) {
        // The timestamp has second resolution and hyphens in the time part, so two calls in the
        // same second yield the same file name.
        return IoUtil.generateTemporaryFileUri("picture_" +
                new SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss", Locale.getDefault()).format(new Date()) + ".jpg", context);
    }

    public static Uri generateTemporaryUriFromGuid(Context context, String guid) {
        // The same guid always maps to the same file URI, so a capture can be located again later.
        return IoUtil.generateTemporaryFileUri("picture_" + guid + ".jpg", context);
    }

    public static void getPhoto(final Activity activity, final Fragment fragment,
            final int galleryPermissionRequestCode,
            final int galleryRequestCode,
            final int cameraPermissionRequestCode,
            final int cameraRequestCode,
            final Uri cameraFileUri) {
        // Choosing an item only starts the gallery or camera flow; either may first request a
        // permission instead of launching.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.photo_choose_image_source);
        CharSequence[] items = {activity.getString(R.string.photo_gallery), activity.getString(R.string.photo_camera)};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: //Gallery
                        getPhotoFromGallery(activity, fragment, galleryPermissionRequestCode, galleryRequestCode);
                        break;
                    case 1: //Camera
                        getPhotoFromCamera(activity, fragment, cameraPermissionRequestCode, cameraRequestCode, cameraFileUri);
                        break;
                }
            }
        });
        builder.show();
    }

    public static void getPhotoFromGallery(final Activity activity, Fragment fragment,
                                           int permissionRequestCode, int requestCode) {
        // READ_EXTERNAL_STORAGE exists from API 16, so older devices launch the picker without a
        // permission step.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getPhotoFromGallery(activity, fragment, requestCode);
        } else {
            getPhotoFromGalleryWithPermission(activity, fragment,
                    permissionRequestCode, requestCode);
        }
    }

    private static void getPhotoFromGalleryWithPermission(final Activity activity, final Fragment fragment,
                                                          int permissionRequestCode, final int requestCode) {
        // With no description no rationale dialog is shown; if permission is missing the request
        // goes out and the picker starts only after onRequestPermissionsResult re-enters.
        PermissionUtil.doWithPermission(Manifest.permission.READ_EXTERNAL_STORAGE, permissionRequestCode, null, activity, fragment,
                new Runnable() {
                    @Override
                    public void run() {
                        getPhotoFromGallery(activity, fragment, requestCode);
                    }
                });
    }

    private static void getPhotoFromGallery(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent chooser = Intent.createChooser(intent, activity.getString(R.string.photo_choose_a_picture));
        // Starting from the fragment delivers the result to the fragment's onActivityResult.
        if(fragment != null) {
            Log.d("test", "fragment");
            fragment.startActivityForResult(chooser, requestCode);
        }else{
            Log.d("test", "activity"+requestCode);
            activity.startActivityForResult(chooser, requestCode);
        }
    }

    public static void getPhotoFromCamera(final Activity activity, final Fragment fragment, int permissionRequestCode, final int requestCode, final Uri cameraFileUri) {
        // Without a camera feature nothing happens and no callback is made.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            PermissionUtil.doWithPermission(Manifest.permission.CAMERA, permissionRequestCode, null, activity, fragment,
                    new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full image to this URI, so the caller later
                            // reads the picture from it rather than from the result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // From API 21 the platform grants access to the EXTRA_OUTPUT URI
                                // through this flag; earlier, each app that can handle the capture
                                // is granted write access explicitly.
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            } else {
                                List<ResolveInfo> resInfoList = activity.getPackageManager()
                                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                for (ResolveInfo resolveInfo : resInfoList) {
                                    String packageName = resolveInfo.activityInfo.packageName;
                                    activity.grantUriPermission(packageName, cameraFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                            }

                            if(fragment != null) {
                                Log.d("test", "fragment");
                                fragment.startActivityForResult(intent, requestCode);
                            }else{
                                Log.d("test", "activity");
                                activity.startActivityForResult(intent, requestCode);
                            }
                        }
                    });
        }
    }

    public static void onActivityResult(final int galleryRequestCode, final int cameraRequestCode, final Uri cameraFileUri,
                                        int requestCode, int resultCode, Intent data,
                                        boolean waitForImage,
                                        final Context context, final PhotoResult photoResult) {

        // Anything but RESULT_OK, such as a cancel, ends here without calling photoResult.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                // A gallery pick carries its content URI in the result intent's data.
                Uri imageUri = data.getData();
                photoResult.onResult(imageUri);
            } else if (requestCode == cameraRequestCode) {
                // The wrapper revokes the write grant given before launching the camera, then
                // hands the URI on.
                PhotoResult compoundResult = new PhotoResult() {
                    @Override
                    public void onResult(Uri uri) {
                        context.revokeUriPermission(cameraFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        photoResult.onResult(uri);
                    }
                };
                if(!waitForImage) {
                    // The camera result uses the URI the caller passed, which must be the one
                    // given to getPhotoFromCamera; the result intent isn't read.
                    compoundResult.onResult(cameraFileUri);
                } else {
                    // Polling retries until the file decodes, then calls back on the main thread.
                    new WaitForImage(cameraFileUri, compoundResult, context).start();
                }
            }
        }
    }

    public static void loadBitmap(Uri uri, boolean rotate, Context context, BitmapListener listener) {
        try {
            Bitmap bitmap;
            bitmap = MediaStore.Images.Media.getBitmap( context.getContentResolver(), uri);

            if (rotate) {
                // EXIF is read from the URI's path, so rotation works only when that path is a
                // readable file, as with the camera URI.
                ExifInterface exif = new ExifInterface(uri.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Any orientation other than 90, 180 or 270, including the default
                // ORIENTATION_NORMAL, leaves the bitmap unrotated.
                int rotationInDegrees = 0;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationInDegrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationInDegrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationInDegrees = 270;
                }

                Matrix matrix = new Matrix();
                // For ORIENTATION_ROTATE_90 a 3000x4000 bitmap comes out 4000x3000; the filter
                // flag smooths the resampling.
                matrix.postRotate(rotationInDegrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            }

            listener.onBitmapLoaded(bitmap);
        } catch (IOException e) {
            // A decode or EXIF failure reports a null bitmap instead of throwing.
            listener.onBitmapLoaded(null);
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, final Fragment fragment,
            final int galleryPermissionRequestCode,
            final int galleryRequestCode,
            final int cameraPermissionRequestCode,
            final int cameraRequestCode,
            final Uri cameraFileUri,
            final int actualRequestCode,
            String[] permissions, int[] grantResults,
            Runnable onDenied) {
        PermissionUtil.onRequestPermissionsResult(permissions, grantResults,
                new Runnable() {
                    @Override
                    public void run() {
                        // Any request code other than the gallery permission one is treated as the
                        // camera; after a grant the entry point runs again and now launches
                        // directly.
                        if (actualRequestCode == galleryPermissionRequestCode) {
                            getPhotoFromGallery(activity, fragment, galleryPermissionRequestCode, galleryRequestCode);
                        } else {
                            getPhotoFromCamera(activity, fragment, cameraPermissionRequestCode, cameraRequestCode, cameraFileUri);
                        }
                    }
                }, onDenied);
    }

    /**
     * Polls the content resolver until the camera's image decodes, then reports the URI on the
     * main thread.
     */
    private static class WaitForImage {

        private Uri mUri;
        private PhotoResult mPhotoResult;
        private Context mContext;
        private Handler mHandler;
        /**
         * Counts retries already scheduled; capped at nine.
         */
        private int mRetries;

        WaitForImage(Uri uri, PhotoResult photoResult, Context context) {
            mUri = uri;
            mPhotoResult = photoResult;
            mContext = context;
            // This Handler binds to the looper of the constructing thread, which therefore must
            // have one; retries run there, not on the worker thread.
            mHandler = new Handler();
            mRetries = 0;
        }

        void start() {
            // Only the first attempt runs on a new thread.
            new Thread(runnable).start();
        }

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), mUri);
                } catch (IOException e) {
                    // a file the camera is still writing can't be read yet either
                    e.printStackTrace();
                }
                // Retry later while the image can't be decoded yet
                if (bitmap == null && mRetries < 9) {
                    // With a cap of nine, at most ten decode attempts run, one second apart,
                    // spanning about nine seconds.
                    mRetries++;
                    mHandler.postDelayed(runnable, 1000);
                    return;
                }
                // After a decode succeeds or the retries run out, the URI is delivered either way,
                // so the image may still be unreadable.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mPhotoResult.onResult(mUri);
                    }
                });
            }
        };
    }

    public interface PhotoResult {
        void onResult(Uri picture);
    }

    public interface BitmapListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
