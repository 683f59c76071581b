/*
 * Shows meal records grouped into outer list rows. Each row is headed by the time of its first
 * record's insert date and holds one inflated meal row per record. A meal row shows the period
 * name and icon, the folder name, range-colored before-meal and after-meal values with their
 * difference, and a grid of uploaded pictures that opens a zoom screen when tapped. setList sets
 * the outer list and addList appends to that same list. getDatas and getList both return it. Outer
 * views keep a ViewHolder in their tag, while meal rows are rebuilt on every bind.
 */
package com.cyrevel.ui.patientcenter.model;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privano.BaseApplication;
import com.cyrevel.R;
import com.cyrevel.activity.ActivityMain;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.tool.Util;
import com.cyrevel.widget.NetworkZoomImageActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PatientEatAdapter extends BaseAdapter {

    private ArrayList<ArrayList<PatientEatModel.RowsBean>> list;
    /**
     * Indexed by period minus 1: period 1 gives "早餐" and period 4 gives "加餐". A period outside 1
     * to 4 throws inside the try below.
     */
    private final String[] theTime = new String[]{"早餐", "午餐", "晚餐", "加餐"};
    private Context context;

    public PatientEatAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ArrayList<PatientEatModel.RowsBean>> list) {
        this.list = list;
    }

    /**
     * setList must have been given a non-null list first. New groups are appended into that same
     * list object, so the caller's list grows too.
     */
    public void addList(ArrayList<ArrayList<PatientEatModel.RowsBean>> newList) {
        list.addAll(newList);
    }

    public ArrayList<ArrayList<PatientEatModel.RowsBean>> getDatas() {
        return list;
    }

    public ArrayList<ArrayList<PatientEatModel.RowsBean>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Neither item objects nor stable ids are exposed; callers reach the data through getList or
     * getDatas.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_eat_item, null);
            holder = new ViewHolder();
            holder.lin_add = (LinearLayout) view.findViewById(R.id.lin_add);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Meal rows left from the group this recycled view showed before are removed before
        // rebuilding.
        holder.lin_add.removeAllViews();
        for (int j = 0; j < list.get(i).size(); j++) {
            final View mealRow = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_eat_item_item, null);
            ImageView img_title_icon = (ImageView) mealRow.findViewById(R.id.img_title_icon);

            TextView tv_title = (TextView) mealRow.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) mealRow.findViewById(R.id.tv_content);

            // Every meal row is newly inflated, yet the divider is still set both ways, and only
            // the last row hides it.
            if (j == list.get(i).size() - 1) {
                mealRow.findViewById(R.id.tv_line).setVisibility(View.GONE);
            } else {
                mealRow.findViewById(R.id.tv_line).setVisibility(View.VISIBLE);
            }
            // Period 1 and 2 have their own icons. Every other value, including 3 and 4, uses the
            // dinner icon.
            if (list.get(i).get(j).getPeriod() == 1) {
                img_title_icon.setImageResource(R.drawable.breakfast_icon);
            } else if (list.get(i).get(j).getPeriod() == 2) {
                img_title_icon.setImageResource(R.drawable.lunch_icon);
            } else {
                img_title_icon.setImageResource(R.drawable.dinner);
            }
            GridView gv_image = (GridView) mealRow.findViewById(R.id.gv_image);
            // Cell size and gap, converted from 70dp and 10dp to pixels, used for the grid height
            // below.
            int imageHight = Util.dip2Px(BaseApplication.getInstance(), 70);//默认图片宽高
            int marginHeight = Util.dip2Px(BaseApplication.getInstance(), 10);//上下间距
            TextView tv_first_one = (TextView) mealRow.findViewById(R.id.tv_first_one);
            TextView tv_first_two = (TextView) mealRow.findViewById(R.id.tv_first_two);
            TextView tv_second_one = (TextView) mealRow.findViewById(R.id.tv_second_one);
            TextView tv_second_two = (TextView) mealRow.findViewById(R.id.tv_second_two);
            TextView tv_three_two = (TextView) mealRow.findViewById(R.id.tv_three_two);

            // Catches an out-of-range period. When that happens, the title, folder name and
            // before/after labels keep the layout's text.
            try {
                tv_title.setText(theTime[list.get(i).get(j).getPeriod() - 1]);
                tv_content.setText(list.get(i).get(j).getFolderName());
                tv_first_one.setText(theTime[list.get(i).get(j).getPeriod() - 1] + "前");
                tv_second_one.setText(theTime[list.get(i).get(j).getPeriod() - 1] + "后");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A param code containing "before" fills the first value and one containing "after"
            // fills the second. "before" is tested first, and a code matching neither is ignored.
            for (int k = 0; k < list.get(i).get(j).getMplms().size(); k++) {
                if (list.get(i).get(j).getMplms().get(k).getParamCode().contains("before")) {
                    setLimitLengthValue(list.get(i).get(j).getMplms().get(k).getValue(), tv_first_two, true);
                } else if (list.get(i).get(j).getMplms().get(k).getParamCode().contains("after")) {
                    setLimitLengthValue(list.get(i).get(j).getMplms().get(k).getValue(), tv_second_two, false);
                }
            }
            // The values were cut to 4 characters above, so only the exact text "0.0" counts as
            // missing and becomes a grey "--". Any missing value also blanks the difference.
            boolean haveNull = false;
            if ("0.0".equals(tv_first_two.getText().toString())) {
                tv_first_two.setTextColor(context.getResources().getColor(R.color.color_password));
                tv_first_two.setText("--");
                haveNull = true;
            }
            if ("0.0".equals(tv_second_two.getText().toString())) {
                tv_second_two.setTextColor(context.getResources().getColor(R.color.color_password));
                tv_second_two.setText("--");
                haveNull = true;
            }
            // The difference is after minus before, computed with BigDecimal from the text on
            // screen, so "8.25" minus "5.6" gives exactly "2.65". Both texts must be numeric at
            // this point.
            if (!haveNull) {
                BigDecimal d1 = new BigDecimal(tv_second_two.getText().toString());
                BigDecimal d2 = new BigDecimal(tv_first_two.getText().toString());
                String value = d1.subtract(d2).toString();
                tv_three_two.setText(value);
            } else {
                tv_three_two.setTextColor(context.getResources().getColor(R.color.color_password));
                tv_three_two.setText("--");
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gv_image.getLayoutParams();
            // Rows are ceil(pictures / 3), and each row is one cell plus one gap, minus the
            // trailing gap. With 4 pictures: 2 rows, so 2 × (70 + 10) − 10 = 150dp, converted to
            // pixels.
            lp.height = (int) ((imageHight + marginHeight) * Math.ceil(list.get(i).get(j).getUploadPics().size() / 3.0) - marginHeight);
            gv_image.setLayoutParams(lp);
            MyGridViewAdapter adapter = new MyGridViewAdapter(list.get(i).get(j).getUploadPics());
            gv_image.setAdapter(adapter);

            // Large picture URLs in grid order, so a tapped cell's position matches its index in
            // the list sent to the zoom screen.
            final ArrayList<String> listToShow = new ArrayList<>();
            for (int k = 0; k < list.get(i).get(j).getUploadPics().size(); k++) {
                listToShow.add(list.get(i).get(j).getUploadPics().get(k).getPicBig());
            }
            gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    // Starts the zoom screen from ActivityMain.staticAcitivity, which must be
                    // non-null when a picture is tapped.
                    Intent intent = new Intent(ActivityMain.staticAcitivity, NetworkZoomImageActivity.class);
                    intent.putExtra("image_list", listToShow);
                    intent.putExtra("current_img_position", pos);
                    ActivityMain.staticAcitivity.startActivity(intent);
                }
            });
            holder.lin_add.addView(mealRow);
        }

        // The header uses the first record, so every group must contain at least one record or
        // get(0) throws.
        holder.tv_title.setText(Util.getTimeString(list.get(i).get(0).getInsertDt()));
        return view;
    }

    /**
     * Caches the outer row's meal-row container and header so recycled views skip findViewById.
     */
    public class ViewHolder {
        LinearLayout lin_add;
        TextView tv_title;
    }

    /**
     * @param value               需要比较的值
     * @param view                显示数值的控件
     * @param isBeforeBreakfast 是否为餐前
     */
    public void setLimitLengthValue(String value, TextView view, boolean isBeforeBreakfast) {
        // Text longer than 4 characters keeps only its first 4. For example "12.345" becomes
        // "12.3", while "5.678" becomes "5.67". Text of 4 or fewer characters is kept whole.
        // Non-numeric text makes Float.parseFloat throw NumberFormatException.
        if (value.length() > 4) {
            value = value.substring(0, 4);
        }

        // Before meals: below 4.4 is blue, 4.4 up to but not including 7.0 is green, and 7.0 or
        // above is red. After meals, the limits are 4.1 and 10.0. Example: "7.0" is red before a
        // meal and green after one.
        float value_float = Float.parseFloat(value);
        if (isBeforeBreakfast) {
            if (value_float < 4.4) {
                view.setTextColor(context.getResources().getColor(R.color.circle_blue));
            } else if (4.4 <= value_float && value_float < 7.0) {
                view.setTextColor(context.getResources().getColor(R.color.circle_green));
            } else {
                view.setTextColor(context.getResources().getColor(R.color.circle_red));
            }
        } else {
            if (value_float < 4.1) {
                view.setTextColor(context.getResources().getColor(R.color.circle_blue));
            } else if (4.1 <= value_float && value_float < 10.0) {
                view.setTextColor(context.getResources().getColor(R.color.circle_green));
            } else {
                view.setTextColor(context.getResources().getColor(R.color.circle_red));
            }
        }

        // The shortened text is what gets displayed, and the "0.0" check in getView compares
        // against it.
        view.setText(value);
    }


    /**
     * 餐食图片网格适配器
     */
    public class MyGridViewAdapter extends BaseAdapter {
        /**
         * The record's pictures; a null list gives an empty grid.
         */
        List<PatientEatModel.RowsBean.UploadPicsBean> arrayList;

        MyGridViewAdapter(List<PatientEatModel.RowsBean.UploadPicsBean> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList == null ? 0 : arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The image is loaded for the current position on every call, including recycled views.
            if (view == null) {
                view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.patient_eat_image, null);
            }
            ImageView img = view.findViewById(R.id.img_icon);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads the small picture URL into the cell. Full-size URLs are used only by the zoom
            // screen.
            ImageLoaderUtil.loadImage(BaseApplication.getInstance(), img, arrayList.get(i).getPicSmall(), -1);
            return view;
        }
    }
}
