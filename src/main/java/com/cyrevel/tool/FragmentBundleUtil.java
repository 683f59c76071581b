/*
 * Packs the arguments of a discover detail screen into a Bundle under fixed keys: title, id, url,
 * collect, summary, shareImage and isSample in every overload. The three model-based overloads
 * also add titleType, isDown and downType. They also add the file name, download url and length of
 * the first attachment, read from a MedicalGuideModel row, a DiscoverInfo or a
 * WorkBenchDiscoverInfo.
 */
package com.cyrevel.tool;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyrevel.model.DiscoverInfo;
import com.cyrevel.model.MedicalGuideModel;
import com.cyrevel.ui.index.model.WorkBenchDiscoverInfo;

public class FragmentBundleUtil {

    /**
     * Plain-value form, where the caller passes each field. No titleType, download or attachment
     * keys are written, so readers of those keys get the Bundle defaults.
     */
    public static Bundle DiscoverDetailFragBundle(FragmentActivity act,
                                                  String url,
                                                  String id,
                                                  String title,
                                                  String summary,
                                                  String shareImage,
                                                  boolean isCollected,
                                                  boolean isSample) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("url", url);
        // The collected flag is stored under "collect", not "isCollected".
        bundle.putBoolean("collect",isCollected);
        bundle.putString("summary",summary);
        bundle.putString("shareImage",shareImage);
        bundle.putBoolean("isSample",isSample);
        return bundle;
    }


    /**
     * title, id, summary and shareImage come from the row's title, sid, summary and cover
     * thumbnail.
     */
    public static Bundle DiscoverDetailFragBundle(FragmentActivity act, MedicalGuideModel.RowsBean info, String url,
                                                  boolean isCollected, boolean isSample, int titleType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", info.getTitle());
        bundle.putString("id", info.getSid());
        bundle.putString("url", url);
        bundle.putBoolean("collect",isCollected);
        bundle.putString("summary",info.getSummary());
        bundle.putString("shareImage",info.getCoverImgThumb());
        bundle.putBoolean("isSample",isSample);
        bundle.putInt("titleType",titleType);
        bundle.putString("isDown",info.getIsDown());
        // Only the first attachment is used. The row must have at least one, or get(0) throws
        // before the bundle is returned.
        bundle.putString("fileName",info.getAttachment().get(0).getFileName());
        bundle.putString("urlDown",info.getAttachment().get(0).getUrl());
        bundle.putString("length",info.getAttachment().get(0).getLength());
        bundle.putInt("downType",info.getDonwType());
        return bundle;
    }
    /**
     * Same keys as the row form, with the attachment fields read directly instead of through
     * getters.
     */
    public static Bundle DiscoverDetailFragBundle(FragmentActivity act, DiscoverInfo info, String url,
                                                  boolean isCollected, boolean isSample, int titleType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", info.getTitle());
        bundle.putString("id", info.getSid());
        bundle.putString("url", url);
        bundle.putBoolean("collect",isCollected);
        bundle.putString("summary",info.getSummary());
        bundle.putString("shareImage",info.getCoverImgThumb());
        bundle.putBoolean("isSample",isSample);
        bundle.putInt("titleType",titleType);
        bundle.putString("isDown",info.getIsDown());
        bundle.putString("fileName", info.attachment.get(0).fileName);
        bundle.putString("urlDown",info.attachment.get(0).url);
        bundle.putString("length",info.attachment.get(0).length);
        bundle.putInt("downType",info.getDonwType());
        return bundle;
    }
    /**
     * Same keys and the same first-attachment rule as the DiscoverInfo form.
     */
    public static Bundle DiscoverDetailFragBundle(FragmentActivity act, WorkBenchDiscoverInfo info, String url,
                                                  boolean isCollected, boolean isSample, int titleType) {
        Bundle bundle = new Bundle();
        bundle.putString("title", info.getTitle());
        bundle.putString("id", info.getSid());
        bundle.putString("url", url);
        bundle.putBoolean("collect",isCollected);
        bundle.putString("summary",info.getSummary());
        bundle.putString("shareImage",info.getCoverImgThumb());
        bundle.putBoolean("isSample",isSample);
        bundle.putInt("titleType",titleType);
        bundle.putString("isDown",info.getIsDown());
        bundle.putString("fileName", info.attachment.get(0).fileName);
        bundle.putString("urlDown",info.attachment.get(0).url);
        bundle.putString("length",info.attachment.get(0).length);
        bundle.putInt("downType",info.getDonwType());
        return bundle;
    }
}
