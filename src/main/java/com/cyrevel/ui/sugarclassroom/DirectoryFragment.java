/*
 * Lists a course's recorded sessions and starts playback when one is tapped. setData filters out
 * sessions with no playable addresses on a worker thread and then fills the adapter on the UI
 * thread. A tap highlights the row, converts its entries into player VideoInfo objects and passes
 * them to the registered PlayListener together with the row index.
 */
package com.cyrevel.ui.sugarclassroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privano.ThreadHandler;
import com.cyrevel.R;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

/**
 * 目录界面
 */
public class DirectoryFragment extends Fragment  implements AdapterView.OnItemClickListener {
    /**
     * Created with the fragment rather than in onCreateView, so setData can fill it even before
     * the view exists.
     */
    private VideoListAdapter adapter = new VideoListAdapter();
    private ListView video_list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.directory_frag, null);
        video_list = (ListView)view.findViewById(R.id.video_list);
        video_list.setAdapter(adapter);
        video_list.setOnItemClickListener(this);
        return view;
    }

    /**
     * The filtered list replaces the adapter data; the course name is handed to the adapter at the
     * same time.
     */
    public void setData(final List<RecordDateModel> recordDateModelList, final String courseName) {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                final List<RecordDateModel> filterData = LiveControl.filterInvalidDatas(recordDateModelList);
                ThreadHandler.postUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDatas(filterData);
                        adapter.setCourseName(courseName);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Marks the given row as the one now playing and redraws the list.
     */
    public void setLivingData(int position) {
        adapter.setCurrentPlayPosition(position);
        adapter.notifyDataSetChanged();
    }

    SugarClassRoomVideo.PlayListener listener;
    public void setLinstener(SugarClassRoomVideo.PlayListener listener)
    {
        this.listener = listener;
    }

    /**
     * The tapped row is highlighted before validation, so an empty row is still marked even though
     * nothing plays.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordDateModel recordDateModel = adapter.getItem(position);
        setLivingData(position);
        if (recordDateModel == null || recordDateModel.getInfoModels() == null || recordDateModel.getInfoModels().isEmpty()) {
            Toast.makeText(getContext(), "播放地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<VideoInfo> videos = LiveControl.getVideos(recordDateModel.getInfoModels());
        // The listener must be set before any tap; it receives the index first and then the videos
        // to play.
        listener.setNowCount(position);
        listener.play(videos);
    }
}
