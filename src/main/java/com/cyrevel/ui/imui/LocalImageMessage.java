/*
 * Renders an image chat message into the reused bubble of a chat row. showMessage clears the
 * bubble, picks the local file or the attachment URL, asks Glide for a bitmap, then adds an
 * ImageView and an overlay view sized by getHeightAndWidth. It then sets a tap that opens the full
 * image and updates the send-status icons. A new token object is stored as the right bubble's tag
 * on each call, so Glide callbacks that finish after the holder was rebound can drop their result.
 * The class also holds bitmap helpers for sampled, EXIF-rotated thumbnails and a guarded download
 * of a TIMImage into the file cache.
 */
package com.cyrevel.ui.imui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.activity.ImageDialogActivity;
import com.cyrevel.model.NewAskModel;
import com.cyrevel.ui.tim.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Image variant of LocalMessage; LocalMessageFactory creates it for attachment messages whose
 * attach type is 0.
 */
public class LocalImageMessage extends LocalMessage {
    /**
     * Set while a TIMImage download started by navToImageview is running, so a second request only
     * shows the downloading toast; both callbacks clear it.
     */
    private boolean isDownloading;
    private static final String TAG = "ImageMessage";

    /**
     * A message still in the sending state (2) when wrapped gets the 20-second timer from
     * checkTimeOut, which may turn it into failed.
     */
    public LocalImageMessage(NewAskModel message) {
        this.message = message;
        if (message.getSendStatus() == 2) {
            checkTimeOut();
        }
    }

    /**
     * Builds the bubble in a fixed order: clearView must run first because it removes earlier
     * children and the click listener from the reused bubble, then image views are added, the tap
     * handler set and the status icons updated. Status 0 takes the sized-placeholder path when
     * there is no local file and the stored size is usable; statuses 1 and 2 load the local file
     * if present and size the view from the decoded bitmap. Any other status adds no image.
     */
    @Override
    public void showMessage(final LocalChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        // Marks which message the holder currently shows, so a late image load for an earlier
        // message is not added to the reused bubble.
        final Object loadToken = new Object();
        viewHolder.rightMessage.setTag(loadToken);
        int widthP;
        int heightP;
        if (isSelf ()) {
            // Clears the bubble background of the sender's side so only the added image and
            // overlay views show.
            viewHolder.rightMessage.setBackgroundResource(android.R.color.transparent);
        } else {
            viewHolder.leftMessage.setBackgroundResource(android.R.color.transparent);
        }

        switch (message.getSendStatus()) {
            case 0: //发送成功
                /*如果本地图片不存在从网络加载*/
                int originalHeight = 0;
                int originalWidth = 0;
                // The display size comes from the imgW and imgH fields of the stored data
                // structure, or, when none is stored, of the dataStr object inside the TIM send
                // content. A parse failure or a missing dataStr object ends with both sizes at 0,
                // as do missing fields, which sends control to the else branch below.
                try {
                    JSONObject dataStruct = null;
                    if (message.getDataStruct() == null){
                        dataStruct = new JSONObject(message.getTimSendContent()).optJSONObject("dataStr");
                    }else {
                        dataStruct = new JSONObject(message.getDataStruct());
                    }
                    originalWidth = dataStruct.optInt("imgW");
                    originalHeight = dataStruct.optInt("imgH");
                    int[] size = getHeightAndWidth(originalWidth, originalHeight);
                    widthP = size[0];
                    heightP = size[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    widthP = 0;
                    heightP = 0;
                }
                // Placeholder path, taken only when there is no local file and both sizes are
                // non-zero: the placeholder is added at once with its final size, and the
                // downloaded bitmap replaces its drawable in place, so no second view is added.
                if (TextUtils.isEmpty(message.getLocalPicPath()) && widthP != 0 && heightP != 0){
                    final ImageView imageViewPlaceHolder = showPlaceHolder(viewHolder,widthP,heightP);
                    Glide.with(ActivityMain.staticAcitivity)
                            .load(message.getAttachUrl())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(widthP, heightP) {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    imageViewPlaceHolder.setImageBitmap(resource);
                                }
                            });
                }
                else {
                    // Fallback: prefers the local file, else the URL; the target asks Glide for a
                    // 180x320 size and showThumb then sizes the view from the decoded bitmap. The
                    // token check keeps a late result out of a holder that has been rebound or
                    // cleared.
                    Glide.with(ActivityMain.staticAcitivity)
                            .load(TextUtils.isEmpty(message.getLocalPicPath())?message.getAttachUrl():message.getLocalPicPath())
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>(WIDTH, HEIGHT) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    if (viewHolder.rightMessage.getTag() == loadToken) {
                                        showThumb(viewHolder, bitmap);
                                    }
                                }
                            });
                }
                break;
            case 1: //发送失败
            case 2: //发送中
                // Unsent images use the same load as the fallback above, with an added null check
                // on the bitmap before it is shown.
                Glide.with(ActivityMain.staticAcitivity)
                        .load(TextUtils.isEmpty(message.getLocalPicPath())?message.getAttachUrl():message.getLocalPicPath())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>(WIDTH, HEIGHT) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (bitmap != null && viewHolder.rightMessage.getTag() == loadToken){
                                    showThumb(viewHolder, bitmap);
                                }
                            }
                        });
                break;
        }

        // The tap opens the same source that was loaded: the local path when set, otherwise the
        // attachment URL.
        setImageEvent(viewHolder, TextUtils.isEmpty(message.getLocalPicPath())?message.getAttachUrl():message.getLocalPicPath(), context);

        showStatus(viewHolder);
    }

    /**
     * Bounding box in pixels for the bubble image, width 180 and height 320; also the Glide target
     * size for the fallback loads.
     */
    private final int WIDTH = 180;
    private final int HEIGHT = 320;

    /**
     * Returns {width, height} fitting the image to the box while keeping its aspect ratio; which
     * side is larger decides which limit applies, and images already inside 180x320 keep their
     * size. Examples: 1000x2000 is portrait, height capped to 320 and width 320 * 0.5 = 160;
     * 360x240 is landscape, width capped to 180 and height 180 / 1.5 = 120; 500x500 is square and
     * becomes 180x180.
     */
    public int[] getHeightAndWidth(int originalWidth, int originalHeight) {
        int[] size = new int[2];
        if (originalWidth <= WIDTH && originalHeight <= HEIGHT) {
            size[0] = originalWidth;
            size[1] = originalHeight;
        } else {
            float ratio = (float) (originalWidth * 1.0 / originalHeight);
            if (originalHeight > originalWidth) {
                if (originalHeight > HEIGHT) {
                    size[1] = HEIGHT;
                } else {
                    size[1] = originalHeight;
                }
                size[0] = (int) (size[1] * ratio);
            } else if (originalHeight == originalWidth) {
                if (originalWidth > WIDTH) {
                    size[0] = WIDTH;
                } else {
                    size[0] = originalWidth;
                }
                size[1] = size[0];
            } else {
                if (originalWidth > WIDTH) {
                    size[0] = WIDTH;
                } else {
                    size[0] = originalWidth;
                }
                size[1] = (int) (size[0] / ratio);
            }
        }
        return  size;
    }

    /**
     * Adds the default picture at the final size to the bubble, then its overlay, and returns the
     * ImageView so the download callback can set the bitmap later.
     */
    private ImageView showPlaceHolder(final LocalChatAdapter.ViewHolder viewHolder,int width,int height) {
        final ImageView image = new ImageView(DoctorApplication.getInstance());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.defaultpic);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
        RelativeLayout sender = getBubbleView(viewHolder);
        sender.addView(image, rp);
        addAlphaView(sender, width, height);
        return image;
    }

    /**
     * Sizes the view from the bitmap's own dimensions through getHeightAndWidth, centre-crops it
     * into that box, and adds the overlay after it so the overlay draws on top.
     */
    private void showThumb(final LocalChatAdapter.ViewHolder viewHolder, Bitmap thumb) {
        int originalWidth = thumb.getWidth();
        int originalHeight = thumb.getHeight();
        int[] size = getHeightAndWidth(originalWidth, originalHeight);
        int widthP = size[0];
        int heightP = size[1];
        final ImageView image = new ImageView(DoctorApplication.getInstance());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(thumb);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(widthP, heightP);
        RelativeLayout sender = getBubbleView(viewHolder);
        sender.addView(image, rp);
        addAlphaView(sender,widthP,heightP);
    }


    /**
     * Adds a view with the side's alpha drawable over the image; it must be added after the image
     * to draw above it. Images at least 150 in both directions get an overlay of the same size,
     * smaller ones one 40 larger each way, e.g. 120x100 gets 160x140.
     */
    public void addAlphaView( RelativeLayout sender ,int width ,int height) {

        TextView alph = new TextView(DoctorApplication.getInstance());
        if (isSelf()){
            alph.setBackgroundResource(R.drawable.ask_msg_right_alpha);
        } else {
            alph.setBackgroundResource(R.drawable.ask_msg_left_alpha);
        }

        if (width >= 150 && height >=150){
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
            sender.addView(alph, rp);
        } else {
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width + 40, height + 40);
            sender.addView(alph, rp);
        }

    }

    @Override
    public String getSummary() {
        // The conversation-list summary for an image is a fixed string resource, not derived from
        // the image.
        return DoctorApplication.getInstance().getString(R.string.summary_image);
    }


    /**
     * Stretches the bitmap to exactly twidth by theight with independent x and y factors, so the
     * aspect ratio is not kept: 400x200 to 100x100 uses 0.25 and 0.5. A null input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int twidth, int theight) {
        if (bitmap == null) {
            return null;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        float scaleWidth = (float) twidth / width;
        float scaleHeight = (float) theight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Longest side in pixels for thumbnails made by getThumb.
     */
    final int THUMB_SIZE = 200;

    /**
     * Makes a thumbnail with its longer side near THUMB_SIZE: a bounds-only decode reads the size,
     * a power-of-two sampled decode loads pixels, then the file's EXIF orientation is applied as a
     * rotation. An IOException from the EXIF read returns null.
     */
    private Bitmap getThumb(final String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap, so bmp holds nothing yet.
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        if (width > THUMB_SIZE || height > THUMB_SIZE) {
            int reqHeight;
            int reqWidth;
            // Target size keeps the aspect ratio with the longer side at 200: 4000x3000 gives
            // 200x150.
            if (width > height) {
                reqWidth = THUMB_SIZE;
                reqHeight = (reqWidth * height) / width;
            } else {
                reqHeight = THUMB_SIZE;
                reqWidth = (reqHeight * width) / height;
            }
            // Doubles inSampleSize while half the source, divided by it, still exceeds the target
            // in both directions. For 4000x3000 against 200x150 the halves are 2000x1500 and the
            // loop goes 2, 4, 8, 16, stopping when 2000 / 16 = 125 is no longer above 200, so the
            // decoder yields about 250x187 pixels.
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            try {
                opts.inSampleSize = inSampleSize;
                // Switching bounds-only off makes the second decode load real pixels at the chosen
                // sample size.
                opts.inJustDecodeBounds = false;
                Matrix mat = new Matrix();
                Bitmap bm = BitmapFactory.decodeFile(path, opts);
                ExifInterface exifInterface = new ExifInterface(path);
                int orientation = exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // Only the 90, 180 and 270 orientation values add a rotation; any other value
                // leaves the matrix as identity.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        mat.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        mat.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        mat.postRotate(270);
                        break;
                }
                // Applies the rotation with filtering; when the orientation was not one of the
                // rotated values the matrix is identity and no rotation happens.
                bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
                return bmp;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Replaces the bubble's click listener with one that opens ImageDialogActivity, passing the
     * image path or URL as the "pic" extra.
     */
    private void setImageEvent(final LocalChatAdapter.ViewHolder viewHolder, final String url, final Context context) {
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it0 = new Intent(context,
                        ImageDialogActivity.class);
                // Starting an activity from a Context that is not an Activity requires the
                // new-task flag, and the context passed in here is not checked.
                it0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it0.putExtra("pic", url);
                context.startActivity(it0);
                ActivityMain.staticAcitivity.overridePendingTransition(R.anim.null_anim, R.anim.fade_out);
            }
        });
    }

    /**
     * Downloads a TIMImage into the file cache under its UUID, one download at a time per message
     * object. A cached file shorter than the image's reported size is taken as still being written
     * and only triggers the downloading toast; a complete cached file leads to no action here.
     */
    private void navToImageview(final TIMImage image, final Context context) {
        if (FileUtil.isCacheFileExist(image.getUuid())) {
            String path = FileUtil.getCacheFilePath(image.getUuid());
            File file = new File(path);
            if (file.length() < image.getSize()) {
                Toast.makeText(context, DoctorApplication.getInstance().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            }
        } else {
            // isDownloading is reset on both success and error, so after a failure a later call
            // can start the download again.
            if (!isDownloading) {
                isDownloading = true;
                image.getImage(FileUtil.getCacheFilePath(image.getUuid()), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e(TAG, "getImage failed. code: " + i + " errmsg: " + s);
                        Toast.makeText(context, DoctorApplication.getInstance().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                        isDownloading = false;
                    }

                    @Override
                    public void onSuccess() {
                        isDownloading = false;
                    }
                });
            } else {
                Toast.makeText(context, DoctorApplication.getInstance().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
