/*
 * Loads images with two libraries. loadImage gives each Glide request a placeholder and error
 * drawable chosen by a numeric loadType. createImgLoader and getInstance share one Universal Image
 * Loader singleton, which is configured on first use with memory and disk caching, default
 * drawables and a memory cache sized from the device's memory class. createImgLoader with flag 1
 * only clears that loader's memory cache.
 */
package com.cyrevel.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.cyrevel.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil {
    public static void loadImage(Context context,ImageView imageView,String imgUrl,int loadType) {
        // A null context falls back to the application instance, which is null before
        // DoctorApplication.onCreate has run.
        DrawableTypeRequest<String> dto = Glide.with(context == null ? DoctorApplication.getInstance() : context).load(imgUrl);
        // Types 2 and -100 load with no placeholder or error image; 1 and 10 share one drawable,
        // as do 3, 6 and 7, and 4 and 5; type 8 differs only in its error image; any other value,
        // for example 0, gets img_defualt for both.
        if (loadType == 2) {//加载广告图
            dto.into(imageView);
        } else if (loadType == 1 || loadType == 10) {//头像
            dto.placeholder(R.drawable.icon_patients_head)//占位图
                    .error(R.drawable.icon_patients_head)//错误图
                    .into(imageView);
        } else if (loadType == 11) {//鞋图
            dto.placeholder(R.drawable.patient_shoes)//占位图
                    .error(R.drawable.patient_shoes)//错误图
                    .into(imageView);
        } else if (loadType == 3) {//医生列表使用图片
            dto.placeholder(R.drawable.icon_doctor_head)//占位图
                    .error(R.drawable.icon_doctor_head)//错误图
                    .into(imageView);
        } else if (loadType == 4 || loadType == 5) {//默认方形图
            dto.placeholder(R.drawable.type_default4)//占位图
                    .error(R.drawable.type_default4)//错误图
                    .into(imageView);
        } else if (loadType == 6 || loadType == 7) {
            dto.placeholder(R.drawable.icon_doctor_head)//占位图
                    .error(R.drawable.icon_doctor_head)//错误图
                    .into(imageView);
        } else if (loadType == 8) {
            dto.placeholder(R.drawable.type_default4)//占位图
                    .error(R.drawable.no_pic_image)//错误图
                    .into(imageView);
        } else if (loadType == 9) {//设置透明
            dto.placeholder(R.drawable.transparent_bg)//占位图
                    .error(R.drawable.transparent_bg)//错误图
                    .into(imageView);
        } else if (loadType == -100) {
            dto.into(imageView);
        }else {//默认圆图
            dto.placeholder(R.drawable.img_defualt)//占位图
                    .error(R.drawable.img_defualt)//错误图
                    .into(imageView);
        }
    }

    /** flag 1: 离开页面时释放内存缓存; 其它: 取得(初始化)加载器 */
    public static ImageLoader createImgLoader(Context context, ImageLoader loader, int flag) {
        // With flag 1 the passed loader, which may be null, is returned as it is after its memory
        // cache is cleared; no initialisation happens.
        if (flag == 1) {
            if (loader != null) loader.clearMemoryCache();
            return loader;
        }
        return getInstance(context, flag);
    }

    public static ImageLoader getInstance(Context context, int loadType) {
        ImageLoader loader = ImageLoader.getInstance();
        // Only the first call configures the singleton, so its loadType fixes the default drawable
        // for all later calls: if the first call passes 1, every later load uses the patient head
        // image.
        if (!loader.isInited()) {
            int img = loadType == 1 ? R.drawable.icon_patients_head : R.drawable.img_defualt;
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(img).showImageForEmptyUri(img)
                    .showImageOnFail(img).cacheInMemory(true).cacheOnDisk(true).build();
            // The application context is used so the singleton does not hold on to an activity.
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .memoryCacheSize(getMemoryCacheSize(context)).defaultDisplayImageOptions(options).build());
        }
        return loader;
    }

    private static int getMemoryCacheSize(Context context) {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // Integer division rounds down: a memory class of 256 MB gives 32 MB (33,554,432
            // bytes), and a memory class of 20 gives 2 MB.
            memoryCacheSize = (memClass / 8) * 1024 * 1024; // 1/8 of app memory limit
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        return memoryCacheSize;
    }
}
