/*
 * Static helpers that prepare recorded-session data for the video player. One keeps only the
 * sessions that have at least one play entry; the other maps each entry's format name to the
 * player's VideoType, falling back to MP4 when the name is unknown.
 */
package com.cyrevel.ui.sugarclassroom;

import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveControl {
    /**
     * 过滤掉没有视频播放地址的item 剩下的才是有内容的
     */
    public static List<RecordDateModel> filterInvalidDatas(List<RecordDateModel> recordDateModelList)
    {
        // A null input yields an empty list rather than null, and the kept items stay in their
        // original order.
        List<RecordDateModel> filterData = new ArrayList<>();
        if(recordDateModelList!=null)
        {
            for(RecordDateModel item:recordDateModelList)
            {
                if(item.getInfoModels() != null && !item.getInfoModels().isEmpty())
                {
                    filterData.add(item);
                }
            }
        }
        return filterData;
    }

    public static List<VideoInfo> getVideos(List<RecordDateModel.InfoModelsEntity> list) {
        // Keys are upper case and the lookup upper-cases the format, so "hls" or "Hls" both
        // resolve to HLS; the map is rebuilt on every call.
        HashMap<String, VideoInfo.VideoType> typeMap = new HashMap<String, VideoInfo.VideoType>();
        typeMap.put("HLS", VideoInfo.VideoType.HLS);
        typeMap.put("MP4", VideoInfo.VideoType.MP4);
        typeMap.put("MP3", VideoInfo.VideoType.MP3);
        typeMap.put("AAC", VideoInfo.VideoType.AAC);
        typeMap.put("FMP4", VideoInfo.VideoType.FMP4);
        typeMap.put("WEBM", VideoInfo.VideoType.WEBM);
        typeMap.put("MKV", VideoInfo.VideoType.MKV);
        typeMap.put("TS", VideoInfo.VideoType.TS);

        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        // list must not be null. Each entry becomes one VideoInfo, in order, carrying the
        // definition text as its description, the type its format names (MP4 when the map names
        // none) and the play URL.
        for (int i = 0; i < list.size(); i++) {
            VideoInfo info = new VideoInfo();
            RecordDateModel.InfoModelsEntity item = list.get(i);
            info.description = item.getDefinitionText();
            // String.valueOf turns a null format into the text "null", which has no entry and so
            // falls back to MP4.
            info.type = typeMap.get(String.valueOf(item.getFormatType()).toUpperCase());
            if (info.type == null) {
                info.type = VideoInfo.VideoType.MP4;
            }
            info.url = item.getPlayUrl();
            videos.add(info);
        }
        return videos;
    }

}
