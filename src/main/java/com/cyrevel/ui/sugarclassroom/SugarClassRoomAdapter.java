/*
 * Renders the classroom message feed for a ListView. It shows the backing list in reverse, so the
 * last stored row appears first. For each row, getView picks a layout from the row's informType
 * and parses that row's JSON content into a model to fill it. Type "1" holds one or more
 * recommended courses, "2" and "3" are notices, and any other value is an introductory message.
 * Clicks open SugarClassRoomVideo with a course or foreign id, or open SugarDoctorClassFrag.
 * setData replaces the list and addData appends to it, and both trigger a redraw.
 */
package com.cyrevel.ui.sugarclassroom;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privano.util.TimeUtil;
import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.sugardoctor.SugarDoctorClassFrag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SugarClassRoomAdapter extends BaseAdapter {
    /**
     * Backing rows in stored order. setData keeps the caller's list object itself, so a later
     * addData appends into that same list.
     */
    List<SugarClassInforModel.RowsEntity> dataList = new ArrayList<SugarClassInforModel.RowsEntity>();
    Context context;
    /**
     * Passed to SugarClassRoomVideo.toFragment when a row is clicked; context is used for Glide
     * and resources.
     */
    FragmentActivity activity;

    public SugarClassRoomAdapter(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Replaces the whole feed. Because display is reversed, the last element of the new list
     * becomes the first visible row.
     */
    public void setData(List<SugarClassInforModel.RowsEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Appends at the end of the stored list, which is the top of the display. For example, stored
     * [A, B] plus [C] shows as C, B, A.
     */
    public void addData(List<SugarClassInforModel.RowsEntity> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Uses the same reversed mapping as getView. With 5 rows, display position 0 returns
        // stored index 4 and position 4 returns index 0.
        return dataList.get(dataList.size() - i - 1);
    }

    @Override
    public long getItemId(int i) {
        // Returns the display position, not the reversed stored index.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // items are shown in reverse order
        int position = dataList.size() - i - 1;
        // The reversed index is computed before this line, so rb is the row actually displayed at
        // position i.
        final SugarClassInforModel.RowsEntity rb = dataList.get(position);
        // informType is compared as a string below. Only "1", "2" and "3" have their own branches;
        // every other value, null included, takes the final else.
        String type = rb.getInformType();
        Gson gson = new Gson();
        if ("1".equals(type)) {
            String json = rb.getInformContentStruct();
            // For type "1" the content is a JSON array of courses, decoded through a TypeToken so
            // Gson builds ClassRecommendModel elements instead of generic maps.
            final List<ClassRecommendModel> list = gson.fromJson(json, new TypeToken<List<ClassRecommendModel>>() {
            }.getType());
            TextView tv_title = null;
            ImageView cover_image = null;
            TextView tv_time = null;
            // Two or more courses use the big layout with a head slot plus extra slots. A single
            // course uses the simple one-course layout in the else branch.
            if (list.size() > 1) {
                view = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_big_item_layout, null, false);
                tv_time = (TextView) view.findViewById(R.id.time);
                // The insert time goes through Util.getFormatChatTime before it is shown.
                tv_time.setText(Util.getFormatChatTime(rb.getInsertDt()));
                if (list != null) {
                    // Only indexes 0 to 3 have cases, so a list of six courses fills four slots
                    // and silently skips the last two.
                    for (int index = 0; index < list.size(); index++) {
                        switch (index) {
                            case 0:
                                tv_title = (TextView) view.findViewById(R.id.tv_head_title);
                                cover_image = (ImageView) view.findViewById(R.id.iv_head_pic);
                                tv_title.setText(list.get(index).getCourseName());
                                Glide.with(context).load(list.get(index).getCourseCoverImg()).placeholder(R.drawable.type_default4).into(cover_image);
                                // The head slot opens the first course. The course id is turned
                                // into a string by concatenating it with "".
                                view.findViewById(R.id.item_head).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SugarClassRoomVideo.toFragment(activity, list.get(0).getCourseId() + "");
                                    }
                                });
                                break;
                            case 1:
                                // Slot two is made visible here, only when a second course exists.
                                // Slots three and four follow the same rule.
                                view.findViewById(R.id.item_two).setVisibility(View.VISIBLE);
                                tv_title = (TextView) view.findViewById(R.id.tv_second_title);
                                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_second_start_time);
                                cover_image = (ImageView) view.findViewById(R.id.iv_second_image);
                                // Hides the start-time text when the second course has no live
                                // start time; otherwise it shows a prefixed, formatted time.
                                checkIsEmpty(tv_start_time, list.get(index).getLiveStartDt());
                                tv_title.setText(list.get(index).getCourseName());
                                Glide.with(context).load(list.get(index).getCourseCoverImg()).placeholder(R.drawable.type_default4).into(cover_image);
                                view.findViewById(R.id.item_two).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SugarClassRoomVideo.toFragment(activity, list.get(1).getCourseId() + "");
                                    }
                                });
                                break;
                            case 2:
                                view.findViewById(R.id.item_three).setVisibility(View.VISIBLE);
                                tv_title = (TextView) view.findViewById(R.id.tv_third_title);
                                cover_image = (ImageView) view.findViewById(R.id.iv_third_image);
                                TextView tv_third_start_time = (TextView) view.findViewById(R.id.tv_third_start_time);
                                checkIsEmpty(tv_third_start_time, list.get(index).getLiveStartDt());
                                tv_title.setText(list.get(index).getCourseName());
                                Glide.with(context).load(list.get(index).getCourseCoverImg()).placeholder(R.drawable.type_default4).into(cover_image);
                                view.findViewById(R.id.item_three).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SugarClassRoomVideo.toFragment(activity, list.get(2).getCourseId() + "");
                                    }
                                });
                                break;
                            case 3:
                                view.findViewById(R.id.item_four).setVisibility(View.VISIBLE);
                                tv_title = (TextView) view.findViewById(R.id.tv_fourth_title);
                                cover_image = (ImageView) view.findViewById(R.id.iv_fourth_image);
                                TextView tv_fourth_start_time = (TextView) view.findViewById(R.id.tv_fourth_start_time);
                                checkIsEmpty(tv_fourth_start_time, list.get(index).getLiveStartDt());
                                tv_title.setText(list.get(index).getCourseName());
                                Glide.with(context).load(list.get(index).getCourseCoverImg()).placeholder(R.drawable.type_default4).into(cover_image);
                                view.findViewById(R.id.item_four).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SugarClassRoomVideo.toFragment(activity, list.get(3).getCourseId() + "");
                                    }
                                });
                        }
                    }
                }
            } else {
                // One-course layout: insert time, course name, intro and cover image, all taken
                // from element 0.
                view = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_layout, null, false);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_time.setText(Util.getFormatChatTime(rb.getInsertDt()));
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(list.get(0).getCourseName());
                TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                tv_remark.setText(list.get(0).getCourseIntro());

                ImageView iv_coverImage = (ImageView) view.findViewById(R.id.iv_coverImage);
                Glide.with(context).load(list.get(0).getCourseCoverImg()).placeholder(R.drawable.type_default4).into(iv_coverImage);

                // The whole row is clickable and opens the single course.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SugarClassRoomVideo.toFragment(activity, list.get(0).getCourseId() + "");
                    }
                });
            }
        } else if ("2".equals(type)) {
            // Type "2" notice: the content JSON decodes to a single ClassInformModel object.
            view = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_notice_layout, null, false);
            String json = rb.getInformContentStruct();
            ClassInformModel informModel = gson.fromJson(json, ClassInformModel.class);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_time.setText(Util.getFormatChatTime(rb.getInsertDt()));
            // If Gson yields null for the content, only the time is filled, but the row stays
            // clickable.
            if (informModel != null) {
                TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);

                // Reformats the insert timestamp from the "yyyy-MM-dd HH:mm:ss" pattern into a
                // month-and-day pattern for the date label.
                String date = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", rb.getInsertDt());
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setText(date);

                tv_type_name.setText(informModel.getTypeName());

                TextView tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
                // Passes the blue text colour, the full labelled string and the bare course name
                // to Util.matcherSearchTitle to build the displayed text.
                tv_course_name.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue), "课程名称： " + informModel.getCourseName(), informModel.getCourseName()));
                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                // Keeps the first 16 characters, so a value shaped "yyyy-MM-dd HH:mm:ss" becomes
                // "yyyy-MM-dd HH:mm", without seconds.
                String start_time = informModel.getLiveStartDt().substring(0, 16);
                tv_start_time.setText("开课时间： " + start_time);
                TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                tv_remark.setText(informModel.getRemark());
            }
            // Notices open the video fragment with the row's foreign id, not an id from the parsed
            // content.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SugarClassRoomVideo.toFragment(activity, rb.getForeignId() + "");
                }
            });
        } else if ("3".equals(type)) {
            // Type "3" shares the notice layout with type "2", but shows a start-to-end time range
            // instead of a single start time.
            String json = rb.getInformContentStruct();
            ClassInformModel informModel = gson.fromJson(json, ClassInformModel.class);
            view = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_notice_layout, null, false);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_time.setText(Util.getFormatChatTime(rb.getInsertDt()));
            if (informModel != null) {
                TextView tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
                tv_type_name.setText(informModel.getTypeName());

                String date = TimeUtil.fomateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", rb.getInsertDt());
                TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
                tv_date.setText(date);

                TextView tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
                tv_course_name.setText(Util.matcherSearchTitle(context.getResources().getColor(R.color.text_color_blue), "课程名称： " + informModel.getCourseName(), informModel.getCourseName()));
                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
                tv_remark.setText(informModel.getRemark());

                // The range is written only when both times are longer than 16 characters;
                // otherwise the start-time view keeps whatever the layout holds.
                if (informModel.getLiveEndDt().length() > 16 && informModel.getLiveStartDt().length() > 16) {
                    // For "yyyy-MM-dd HH:mm:ss", characters 10 to 15 are " HH:mm", with a leading
                    // space, so the end shows only its clock time.
                    String end_time = informModel.getLiveEndDt().substring(10, 16);
                    String start_time = informModel.getLiveStartDt().substring(0, 16);
                    if (end_time != null && start_time != null) {
                        // The start date is formatted by Util.getStringDateByData and joined to
                        // the end clock time with " ~ ".
                        tv_start_time.setText("开课时间： " + Util.getStringDateByData(informModel.getLiveStartDt()) + " ~ " + end_time);
                    } else {
                        tv_start_time.setText("开课时间： " + informModel.getLiveStartDt() + " ~ " + informModel.getLiveEndDt());
                    }
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SugarClassRoomVideo.toFragment(activity, rb.getForeignId() + "");
                }
            });
        } else {
            // Any other type is an introductory message. Its content decodes to
            // SugarClassFirstMessageModel, which supplies a title, remark and image URL.
            String json = rb.getInformContentStruct();
            SugarClassFirstMessageModel informModel = gson.fromJson(json, SugarClassFirstMessageModel.class);
            view = LayoutInflater.from(DoctorApplication.getInstance()).inflate(R.layout.lesson_item_layout, null, false);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            // The time label is hidden for this kind of row, unlike the other three branches.
            tv_time.setVisibility(View.GONE);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(informModel.getTitle());
            TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_remark.setText(informModel.getRemark());

            ImageView iv_coverImage = (ImageView) view.findViewById(R.id.iv_coverImage);
            Glide.with(context).load(informModel.getImageUrl()).placeholder(R.drawable.type_default4).into(iv_coverImage);

            // Clicking opens SugarDoctorClassFrag, with no id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SugarDoctorClassFrag.toFragment();
                }
            });
        }

        return view;
    }


    /**
     * A null or empty time hides the view. Any other value is shown with a label prefix after
     * formatting by Util.getTimeFormatText.
     */
    public void checkIsEmpty(TextView textView, String time) {
        if (TextUtils.isEmpty(time)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText("开播时间: " + Util.getTimeFormatText(time));
        }
    }
}
