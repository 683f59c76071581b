/*
 * Shows each personal service package as a row with a formatted title, a checkbox for whether it
 * is on sale, and a nested list of its services parsed from a JSON string. Every getView call
 * builds a new PackageDetailAdapter for the nested ListView and then resizes that list to fit its
 * children, so the whole list shows inside the outer row. Checkbox changes go to the registered
 * PersonalPackageItemCheckListener unless the static alreadyChecked flag is set. The listener
 * should be registered before any box can be toggled, because the callback calls it directly.
 */
package com.cyrevel.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.DoctorApplication;
import com.cyrevel.model.PatientPackageInfo;
import com.cyrevel.model.PersonalPackageInfo;
import com.cyrevel.tool.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的套餐 个人服务套餐适配器
 */
public class PersonalPackageItemAdapter extends BaseAdapter {
    /**
     * Backing data, kept by reference, so changes a caller makes to this list show up on the next
     * refresh.
     */
    private List<PersonalPackageInfo>   list;
    private Context                     context;
    PersonalPackageItemCheckListener    itemCheckListener;
    /**
     * Holds only the detail adapter from the most recent bind; each getView call replaces it.
     */
    PackageDetailAdapter                adapter;
    /**
     * Static, so one flag is shared by every instance; while it is true, checkbox changes are not
     * forwarded to the listener.
     */
    public static boolean               alreadyChecked = false;

    public PersonalPackageItemAdapter(Context pContext, List<PersonalPackageInfo> pList) {
        context = pContext;
        list = pList;
    }

    public void setOnPersonalPackageItemCheckListener(PersonalPackageItemCheckListener listener) {
        itemCheckListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row gets its views looked up once and cached in a holder; a recycled row reuses
        // that holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_package_list_item, null);
            holder.tv_packageName = (TextView) convertView.findViewById(R.id.package_detail_name);
            holder.cb_packageVisible = (CheckBox) convertView.findViewById(R.id.package_detail_checkbox);
            holder.lv_packageDetail = (ListView) convertView.findViewById(R.id.package_server_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convertToList returns null, not an empty list, when the server list is an empty array or
        // is not valid JSON.
        adapter = new PackageDetailAdapter(DoctorApplication.getInstance(), convertToList(list.get(position).getServerList()));
        holder.lv_packageDetail.setAdapter(adapter);
        // Must come after setAdapter, because the height is measured from the adapter's rows.
        Util.setListViewHeightBasedOnChildren(holder.lv_packageDetail);
        // The format string is filled with the package name, the fee divided by 100, and the unit
        // text from convertTimeStr, then parsed as HTML so the resource can carry markup.
        holder.tv_packageName.setText(
                Html.fromHtml(String.format(Util.getContextRes()
                                .getString(R.string.personal_package_price_title), list.get(position)
                                .getPackageName(), list.get(position).getFeeNum() / 100 + "", convertTimeStr(list.get(position).getUseUnit()))));

        // The old listener is removed first so that setChecked on a recycled row does not fire the
        // listener for the row it showed before.
        holder.cb_packageVisible.setOnCheckedChangeListener(null);
        // The box is checked only when onSell is exactly 1.
        holder.cb_packageVisible.setChecked(list.get(position).getOnSell() == 1);

        final ViewHolder holder1 = holder;
        holder.cb_packageVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The boolean that onItemCheck returns is ignored here.
                if (!alreadyChecked) {
                    itemCheckListener.onItemCheck(holder1.cb_packageVisible, position, isChecked);
                }
            }
        });
        return convertView;

    }

    /**
     * Maps the unit codes D, W, M and Y, in either case, to localized text; any other code, such
     * as "H", comes back unchanged.
     */
    private String convertTimeStr(String str) {
        String reString = str;
        if (str.equalsIgnoreCase("D")) {
            reString = Util.getContextRes().getString(R.string.personal_package_time_day2);
        } else if (str.equalsIgnoreCase("W")) {
            reString = Util.getContextRes().getString(R.string.personal_package_time_week2);
        } else if (str.equalsIgnoreCase("M")) {
            reString = Util.getContextRes().getString(R.string.personal_package_time_month2);
        } else if (str.equalsIgnoreCase("Y")) {
            reString = Util.getContextRes().getString(R.string.personal_package_time_year2);
        }
        return reString;
    }

    /**
     * Reads the memo and serverTitle of each array element into a ServeListBean; a key that is
     * missing becomes an empty string through optString, and a parse failure is only logged.
     */
    private ArrayList<PatientPackageInfo.ServeListBean> convertToList(String str) {
        ArrayList<PatientPackageInfo.ServeListBean> detailArrayList = null;
        try {
            JSONArray jsonArray = new JSONArray(str);
            if (jsonArray.length() > 0) {
                detailArrayList = new ArrayList<>();
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    PatientPackageInfo.ServeListBean info = new PatientPackageInfo.ServeListBean();
                    info.setServerMemo(obj.optString("memo"));
                    info.setServerTitle(obj.optString("serverTitle"));
                    detailArrayList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailArrayList;
    }

    /**
     * Caches the views of a row so findViewById runs once for each inflated layout.
     */
    static class ViewHolder {
        Button cb_parent;
        TextView tv_packageName;
        CheckBox cb_packageVisible;
        ListView lv_packageDetail;
    }

    /**
     * Receives the checkbox, the row position and the new checked state.
     */
    public interface PersonalPackageItemCheckListener {
        boolean onItemCheck(CheckBox checkBox, int groupPosition, boolean isChecked);
    }

}
