/*
 * Backs an expandable patient picker whose groups are either sugar types or packages, each group
 * listing the current studio's patients that belong to it. Group rows come from the base cursor
 * together with the static groupList filled by initRecordList, and each group's children are
 * fetched page by page through getChildrenCursor with a WHERE clause built by getWhere. Ticking a
 * patient or a whole group writes a check flag to the patient table and to the group's own table,
 * then calls notifyDataSetChanged so rows are rebound and group boxes are recomputed from database
 * counts by calculateNeedCheck. In add mode, isChecked marks rows fixed from before and the new
 * choice goes to secondTimeChecked; otherwise isChecked itself is toggled. A registered
 * OnCheckCountChangeListener is told after each toggle.
 */
package com.cyrevel.ui.patient.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.R;
import com.cyrevel.activity.ImageLoaderUtil;
import com.cyrevel.adapter.BaseInfiniteCursorTreeAdapter;
import com.cyrevel.config.ConfigParams;
import com.cyrevel.db.PatientListDao;
import com.cyrevel.db.PatientPackageTypeDao;
import com.cyrevel.db.PatientSugarTypeDao;
import com.cyrevel.model.Patient;
import com.cyrevel.tool.Util;
import com.cyrevel.ui.patient.PatientOrderBySugarTypeAddFragment;
import com.cyrevel.ui.patient.PatientOrderBySugarTypeFragment;

import java.util.ArrayList;

/**
 * Extends BaseInfiniteCursorTreeAdapter, whose recordList supplies the per-group paging window
 * used in getWhere. Group and child rows are built and bound through the four new/bind overrides
 * below.
 */
public class PatientSugarTypeAddAdapter extends BaseInfiniteCursorTreeAdapter
{


    /**
     * Static, so every instance of this adapter shares one list, and a new adapter's
     * initRecordList replaces what an older one loaded. Its index must line up with the group
     * cursor's position, because getCountWhere and getWhere look groups up by that position.
     */
    public static ArrayList<SugarTypeModel> groupList = new ArrayList();
    private String type;//标签  复诊包 Type
    /**
     * True when adding to an earlier selection: rows already flagged isChecked are shown fixed and
     * new picks go to secondTimeChecked. False toggles isChecked directly on every row.
     */
    private boolean isAdd;
    /**
     * Value that means checked for the isChecked, secondTimeChecked and isCheck flags, which are
     * held as strings and so compared with equals.
     */
    private static String CHECKED="1";
    /**
     * Patient-table column passed to checkGroupWithColumn and unCheckGroupWithColumn to select a
     * group's members: sugarType in sugar mode, packageIds otherwise.
     */
    private String checkColumn;
    /**
     * Optional; it stays null until setOnCheckCountChangeListener is called, and every call site
     * checks for null first.
     */
    private OnCheckCountChangeListener checkCountChangeListener;

    public PatientSugarTypeAddAdapter(Cursor cursor, Context context,
                                      String type, boolean isAdd)
    {
        super(cursor, context);
        this.type = type;
        this.isAdd = isAdd;
        // Any type other than TYPE_SUGAR, not only TYPE_PACKAGE, selects the packageIds column.
        if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
        {
            checkColumn = "sugarType";
        }
        else
        {
            checkColumn = "packageIds";
        }
        // Filled here so groupList is ready before the list first binds group rows.
        initRecordList(cursor);
    }

    /**
     * Rebuilds groupList from a group cursor, one SugarTypeModel per row in cursor order. A null
     * or empty cursor returns at once and leaves the earlier list as it was, because the clear
     * comes after that check.
     */
    public void initRecordList(Cursor cursor)
    {
        if (cursor == null || cursor.getCount() == 0)
            return;
        groupList.clear();
        // The do-while reads the first row before testing moveToNext, which is why the empty
        // cursor must be excluded above. The cursor is left past its last row and is not closed
        // here.
        cursor.moveToFirst();
        SugarTypeModel info;
        do
        {
            info = PatientSugarTypeDao.getInstance().getInfoByCursor(cursor);
            groupList.add(info);
        } while (cursor.moveToNext());
    }

    /**
     * Called for each expanded group; the group cursor's position picks both the groupList entry
     * and the recordList paging window that getWhere folds into the query.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor)
    {
        Cursor mCursor = PatientListDao.getInstance().getCursorByString(
                getWhere(groupCursor.getPosition()));
        if (mCursor == null)
        {
            mCursor = null;
        }
        return mCursor;
    }

    /**
     * Every group row uses the same layout; its contents are filled in bindGroupView.
     */
    @Override
    protected View newGroupView(Context context, Cursor cursor,
                                boolean isExpanded, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.add_group_chat_member,
                null);
        return view;
    }

    /**
     * Binds one group header: arrow state, name, member count and the group checkbox with its
     * click handler. Everything sits inside the arrow view's null check, so a layout without
     * iv_arrow_indicator leaves the row unbound.
     */
    @Override
    protected void bindGroupView(View view, Context context, final Cursor cursor,
                                 boolean isExpanded)
    {
        ImageView logo = (ImageView) view.findViewById(R.id.iv_arrow_indicator);
        if (logo != null)
        {
            // The group's details are reread from its own table ordered by insertDt and matched to
            // the bound row by position alone, so the adapter's group cursor must list groups in
            // that same order.
            Cursor groupCursor;
            if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
            {
                groupCursor = PatientSugarTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");
            }
            else
            {
                groupCursor = PatientPackageTypeDao.getInstance().getCursorByString("1=1  order by insertDt asc");
            }
            groupCursor.moveToPosition(cursor.getPosition());
            // Both kinds of group table are read through PatientSugarTypeDao's row mapper; the
            // temporary cursor is closed right after the read.
            final SugarTypeModel groupInfo = PatientSugarTypeDao.getInstance().getInfoByCursor(groupCursor);
            groupCursor.close();
            if (isExpanded)
            {
                logo.setImageResource(R.drawable.arrow_indicator_down);
            }
            else
            {
                logo.setImageResource(R.drawable.arrow_indicator);
            }
            TextView groupName = (TextView) view
                    .findViewById(R.id.group_item_name);
            TextView memberCount = (TextView) view
                    .findViewById(R.id.tv_member_count);
            int position = cursor.getPosition();
            // Guards the groupList lookup inside getCountWhere: a position beyond the static list
            // skips name, count and checkbox binding.
            if (position <= groupList.size() - 1)
            {
                // Counts all patients of this group in the current studio. The number is shown and
                // also stored on groupInfo, which update() writes back to the group table when the
                // box is clicked.
                long count = PatientListDao.getInstance().getNumCount(
                        getCountWhere(cursor.getPosition()));
                memberCount.setText(count + "");
                groupInfo.setPeopleNumber(count + "");
                groupName.setText(groupInfo.getGroupName());
                final CheckBox cb_group_check = (CheckBox) view
                        .findViewById(R.id.cb_group_check);
                if (isAdd)
                {
                    // In add mode a group already flagged isCheck shows the fixed checked image
                    // and cannot be clicked.
                    if (CHECKED.equals(groupInfo.getIsCheck()))
                    {
                        cb_group_check.setBackgroundResource(R.drawable.group_chat_checked);
                        cb_group_check.setEnabled(false);
                        cb_group_check.setClickable(false);
                    }
                    else
                    {
                        cb_group_check.setBackgroundResource(R.drawable.check_box_selector);
                        cb_group_check.setEnabled(true);
                        cb_group_check.setClickable(true);
                        // Shown checked only when every patient of the group carries either flag,
                        // as counted by calculateNeedCheck.
                        boolean needCheck = calculateNeedCheck(groupInfo);
                        cb_group_check.setChecked(needCheck);
                        // Enlarges the touch area of the small checkbox through the Util helper.
                        Util.toSetBigClickArea(cb_group_check, 50, 100);
                        cb_group_check
                                .setOnClickListener(new View.OnClickListener()
                                {

                                    @Override
                                    public void onClick(View v)
                                    {
                                        // A CheckBox toggles itself before its click listener
                                        // runs, so isChecked here already holds the new state:
                                        // true means the user just ticked the group.
                                        if (cb_group_check.isChecked())
                                        {
                                            // Passes the member column, the group id and the
                                            // secondTimeChecked column name to the DAO; unticking
                                            // below does the same through a ContentValues that
                                            // sets it to 0.
                                            PatientListDao
                                                    .getInstance()
                                                    .checkGroupWithColumn(
                                                            checkColumn,
                                                            groupInfo
                                                                    .getGroupId(),
                                                            "secondTimeChecked",
                                                            true);
                                            groupInfo.setSecondTimeChecked("1");
                                        }
                                        else
                                        {
                                            ContentValues value = new ContentValues();
                                            value.put("secondTimeChecked", "0");
                                            PatientListDao
                                                    .getInstance()
                                                    .unCheckGroupWithColumn(
                                                            checkColumn,
                                                            groupInfo
                                                                    .getGroupId(),
                                                            value);
                                            groupInfo.setSecondTimeChecked("0");
                                        }

                                        // Reset on every toggle path, group or patient, before the
                                        // list is refreshed.
                                        PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                        // The group's own row is written back to the table of the
                                        // current mode, carrying the new flag and the member count
                                        // set above.
                                        if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
                                        {
                                            PatientSugarTypeDao.getInstance().update(groupInfo);
                                        }
                                        else
                                        {
                                            PatientPackageTypeDao.getInstance().update(groupInfo);
                                        }
                                        // Rebinds the rows so the new flags and the recomputed
                                        // group boxes show.
                                        notifyDataSetChanged();
                                        if (checkCountChangeListener != null)
                                            checkCountChangeListener.isChange();
                                    }

                                });
                    }
                }
                else
                {
                    // Outside add mode no group is locked; the box simply reflects
                    // calculateNeedCheck.
                    boolean needCheck = calculateNeedCheck(groupInfo);
                    cb_group_check.setChecked(needCheck);
                    Util.toSetBigClickArea(cb_group_check, 50, 100);
                    cb_group_check
                            .setOnClickListener(new View.OnClickListener()
                            {

                                @Override
                                public void onClick(View v)
                                {
                                    // Same flow as the add-mode handler but on isChecked, with
                                    // false instead of true as the DAO's last argument.
                                    if (cb_group_check.isChecked())
                                    {
                                        PatientListDao.getInstance()
                                                .checkGroupWithColumn(
                                                        checkColumn,
                                                        groupInfo.getGroupId(),
                                                        "isChecked",
                                                        false);
                                        // Setting the group's isCheck to 1 here is what locks this
                                        // group in a later add-mode binding.
                                        groupInfo.setIsCheck("1");
                                    }
                                    else
                                    {
                                        ContentValues value = new ContentValues();
                                        value.put("isChecked", "0");
                                        PatientListDao
                                                .getInstance()
                                                .unCheckGroupWithColumn(
                                                        checkColumn,
                                                        groupInfo.getGroupId(),
                                                        value);
                                        groupInfo.setIsCheck("0");
                                    }

                                    PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                    if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
                                    {
                                        PatientSugarTypeDao.getInstance().update(groupInfo);
                                    }
                                    else
                                    {
                                        PatientPackageTypeDao.getInstance().update(groupInfo);
                                    }
                                    notifyDataSetChanged();
                                    if (checkCountChangeListener != null)
                                        checkCountChangeListener.isChange();
                                }

                            });
                }
            }
        }
    }

    /**
     * Child rows share one layout; bindChildView fills it and resets the checkbox on each bind.
     */
    @Override
    protected View newChildView(Context context, Cursor cursor,
            boolean isLastChild, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.group_chat_child_item,
                null);
        return view;
    }

    /**
     * Binds one patient row: checkbox state and click handler first, then avatar, name,
     * description line and condition icon. The click handlers save the patient and may mark or
     * unmark the patient's groups, so that group boxes agree with their members.
     */
    @Override
    protected void bindChildView(View view, Context context, final Cursor cursor,
                                 boolean isLastChild)
    {
        // Uses PatientListDao's static mapper, unlike the instance calls elsewhere; info is final
        // so the click handlers below can use it.
        final Patient info = PatientListDao.getInfoByCursor(cursor);
        TextView pName = (TextView) view
                .findViewById(R.id.patient_name);
        TextView pRemark = (TextView) view
                .findViewById(R.id.patient_remark);
        TextView pDescribe = (TextView) view
                .findViewById(R.id.patient_describe);
        TextView pDescribeData = (TextView) view
                .findViewById(R.id.id_patient_describe_data);
        ImageView pStatusIcon = (ImageView) view
                .findViewById(R.id.id_patient_status_tag_icon);
        ImageView pAvatar = (ImageView) view
                .findViewById(R.id.patient_head);
        final CheckBox cb_member_check = (CheckBox) view
                .findViewById(R.id.cb_member_check);
        // Every checkbox property the branches below may change is reset first, so a view reused
        // from another row starts as a plain, enabled, unchecked box.
        cb_member_check.setVisibility(View.VISIBLE);
        cb_member_check.setEnabled(true);
        cb_member_check.setClickable(true);
        cb_member_check.setBackgroundResource(R.drawable.check_box_selector);
        cb_member_check.setChecked(false);
        if (isAdd)
        {
            // In add mode a patient already flagged isChecked is fixed: checked image, not
            // clickable, and no new listener is set.
            if (CHECKED.equals(info.getIsChecked()))
            {
                cb_member_check.setBackgroundResource(R.drawable.group_chat_checked);
                cb_member_check.setEnabled(false);
                cb_member_check.setClickable(false);
            }
            else
            {
                // Other patients show their secondTimeChecked flag.
                if (CHECKED.equals(info.getSecondTimeChecked()))
                {
                    cb_member_check.setChecked(true);
                }
                else
                {
                    cb_member_check.setChecked(false);
                }
                Util.toSetBigClickArea(cb_member_check, 50, 1080);
                cb_member_check
                        .setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // Any click here clears isChecked first, so the saved row carries
                                // the new choice only in secondTimeChecked; this branch is reached
                                // only when isChecked was not 1.
                                info.setIsChecked("0");
                                if (cb_member_check.isChecked())
                                {
                                    info.setSecondTimeChecked("1");
                                    if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
                                    {
                                        // totalString counts every patient of the same sugar type
                                        // in the studio and queryString those with either flag.
                                        // The clicked row is saved only by the update further
                                        // down, so the database still holds its state from before
                                        // the click.
                                        String totalString = "sugarType="
                                                + sqlLiteral(info.getSugarType())
                                                + " and studioId="
                                                + ConfigParams.CURRENT_STUDIO_ID;
                                        String queryString = "sugarType="
                                                + sqlLiteral(info.getSugarType())
                                                + " and studioId="
                                                + ConfigParams.CURRENT_STUDIO_ID
                                                + " and (isChecked=1 or secondTimeChecked=1)";
                                        // Subtracting 1 leaves out the clicked patient: with 5
                                        // patients in the group and the 4 others already checked,
                                        // total is 4 and checkCount is 4, so the whole group is
                                        // marked. With only 3 others checked it stays unmarked.
                                        long total = PatientListDao
                                                .getInstance()
                                                .getNumCount(totalString) - 1;
                                        long checkCount = PatientListDao
                                                .getInstance().getNumCount(
                                                        queryString);
                                        // Only ticking the last unchecked member completes the
                                        // group; a mismatch changes nothing, since unmarking
                                        // happens only on uncheck.
                                        if (total == checkCount)
                                        {
                                            PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                            PatientSugarTypeDao
                                                    .getInstance()
                                                    .updateGroupSecondTimeCheck(
                                                            info.getSugarType(),
                                                            true);
                                        }
                                    }
                                    else
                                    {
                                        // A patient may belong to several packages, and each id in
                                        // its list is tested as a group of its own.
                                        String packageIds = info
                                                .getPackageIds();
                                        if (!TextUtils.isEmpty(packageIds))
                                        {
                                            // Ids are separated by "/,", so "7/,13" yields the ids
                                            // 7 and 13.
                                            String[] split = packageIds
                                                    .split("/,");
                                            for (int i = 0; i < split.length; i++)
                                            {
                                                // The LIKE pattern is bound through sqlLiteral. The
                                                // ids are compared whole: with "/" dropped and commas
                                                // around, "7/,13" reads ",7,13,", which '%,7,%'
                                                // matches and '%,1,%' does not.
                                                String totalString = "(','||replace(packageIds,'/','')||',') like "
                                                        + sqlLiteral("%," + split[i] + ",%")
                                                        + " and studioId="
                                                        + ConfigParams.CURRENT_STUDIO_ID;
                                                String queryString = "(','||replace(packageIds,'/','')||',') like "
                                                        + sqlLiteral("%," + split[i] + ",%")
                                                        + " and studioId="
                                                        + ConfigParams.CURRENT_STUDIO_ID
                                                        + " and (isChecked=1 or secondTimeChecked=1)";
                                                // Same minus-one rule per package: the clicked
                                                // patient is counted in total but not yet in
                                                // checkCount.
                                                long total = PatientListDao
                                                        .getInstance()
                                                        .getNumCount(
                                                                totalString) - 1;
                                                long checkCount = PatientListDao
                                                        .getInstance()
                                                        .getNumCount(
                                                                queryString);
                                                if (total == checkCount)
                                                {
                                                    PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                                    PatientPackageTypeDao
                                                            .getInstance()
                                                            .updateGroupSecondTimeCheck(
                                                                    split[i],
                                                                    true);
                                                }

                                            }
                                        }
                                        else
                                        {
                                            // A patient with no package belongs to the group whose
                                            // id is the empty string, matched by packageIds=''.
                                            String totalString = "packageIds='' and studioId="
                                                    + ConfigParams.CURRENT_STUDIO_ID;
                                            String queryString = "packageIds='' and studioId="
                                                    + ConfigParams.CURRENT_STUDIO_ID
                                                    + " and (isChecked=1 or secondTimeChecked=1)";
                                            long total = PatientListDao
                                                    .getInstance().getNumCount(
                                                            totalString) - 1;
                                            long checkCount = PatientListDao
                                                    .getInstance()
                                                    .getNumCount(queryString);
                                            if (total == checkCount)
                                            {
                                                PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                                PatientPackageTypeDao
                                                        .getInstance()
                                                        .updateGroupSecondTimeCheck(
                                                                "", true);
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // Unticking one member unmarks its group, or every package it
                                    // belongs to, with no counting, since a group with an
                                    // unchecked member cannot be complete.
                                    info.setSecondTimeChecked("0");
                                    if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
                                    {
                                        PatientSugarTypeDao
                                                .getInstance()
                                                .updateGroupSecondTimeCheck(
                                                        info.getSugarType(),
                                                        false);
                                    }
                                    else
                                    {
                                        String packageIds = info
                                                .getPackageIds();
                                        if (!TextUtils.isEmpty(packageIds))
                                        {
                                            String[] split = packageIds
                                                    .split("/,");
                                            for (int i = 0; i < split.length; i++)
                                            {
                                                PatientPackageTypeDao
                                                        .getInstance()
                                                        .updateGroupSecondTimeCheck(
                                                                split[i], false);

                                            }
                                        }
                                        else
                                        {
                                            PatientPackageTypeDao
                                                    .getInstance()
                                                    .updateGroupSecondTimeCheck(
                                                            "", false);
                                        }
                                    }
                                    PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                }
                                // Saved after the group updates so the counts above saw the
                                // patient's earlier state.
                                PatientListDao.getInstance().update(
                                        info);
                                notifyDataSetChanged();
                                // The listener runs only after the database writes and the rebind
                                // request.
                                if (checkCountChangeListener != null)
                                    checkCountChangeListener.isChange();
                            }

                        });
            }

        }
        else
        {
            // Outside add mode the box shows isChecked and every patient stays clickable.
            if (CHECKED.equals(info.getIsChecked()))
            {
                cb_member_check.setChecked(true);
            }
            else
            {
                cb_member_check.setChecked(false);
            }
            Util.toSetBigClickArea(cb_member_check, 50, 1080);
            cb_member_check
                    .setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // Mirror of the add-mode handler using isChecked alone: ticking counts
                            // members with isChecked=1, and updateGroupCheck takes the place of
                            // updateGroupSecondTimeCheck.
                            if (cb_member_check.isChecked())
                            {
                                info.setIsChecked("1");
                                if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
                                {
                                    String totalString = "sugarType="
                                            + sqlLiteral(info.getSugarType())
                                            + " and studioId="
                                            + ConfigParams.CURRENT_STUDIO_ID;
                                    String queryString = "sugarType="
                                            + sqlLiteral(info.getSugarType())
                                            + " and studioId="
                                            + ConfigParams.CURRENT_STUDIO_ID
                                            + " and isChecked=1";
                                    // Minus one again, because this patient's isChecked=1 is
                                    // written only by the update below: 3 patients with 2 others
                                    // checked gives total 2, equal to checkCount 2, so the group
                                    // is marked.
                                    long total = PatientListDao.getInstance()
                                            .getNumCount(totalString) - 1;
                                    long checkCount = PatientListDao
                                            .getInstance().getNumCount(
                                                    queryString);
                                    if (total == checkCount)
                                    {
                                        PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                        PatientSugarTypeDao.getInstance()
                                                .updateGroupCheck(
                                                        info.getSugarType(),
                                                        true);
                                    }
                                }
                                else
                                {
                                    String packageIds = info.getPackageIds();
                                    if (!TextUtils.isEmpty(packageIds))
                                    {
                                        String[] split = packageIds
                                                .split("/,");
                                        for (int i = 0; i < split.length; i++)
                                        {
                                            String totalString = "(','||replace(packageIds,'/','')||',') like "
                                                    + sqlLiteral("%," + split[i] + ",%")
                                                    + " and studioId="
                                                    + ConfigParams.CURRENT_STUDIO_ID;
                                            String queryString = "(','||replace(packageIds,'/','')||',') like "
                                                    + sqlLiteral("%," + split[i] + ",%")
                                                    + " and studioId="
                                                    + ConfigParams.CURRENT_STUDIO_ID
                                                    + " and isChecked=1";
                                            long total = PatientListDao
                                                    .getInstance().getNumCount(
                                                            totalString) - 1;
                                            long checkCount = PatientListDao
                                                    .getInstance()
                                                    .getNumCount(queryString);
                                            if (total == checkCount)
                                            {
                                                PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                                PatientPackageTypeDao
                                                        .getInstance()
                                                        .updateGroupCheck(
                                                                split[i],
                                                                true);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        String totalString = "packageIds='' and studioId="
                                                + ConfigParams.CURRENT_STUDIO_ID;
                                        String queryString = "packageIds='' and studioId="
                                                + ConfigParams.CURRENT_STUDIO_ID
                                                + " and isChecked=1";
                                        long total = PatientListDao
                                                .getInstance().getNumCount(
                                                        totalString) - 1;
                                        long checkCount = PatientListDao
                                                .getInstance().getNumCount(
                                                        queryString);
                                        if (total == checkCount)
                                        {
                                            PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                                            PatientPackageTypeDao
                                                    .getInstance()
                                                    .updateGroupCheck("",
                                                            true);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Unchecking unmarks each of the patient's groups without
                                // counting.
                                info.setIsChecked("0");
                                if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
                                {
                                    PatientSugarTypeDao.getInstance()
                                            .updateGroupCheck(
                                                    info.getSugarType(),
                                                    false);
                                }
                                else
                                {
                                    String packageIds = info.getPackageIds();
                                    if (!TextUtils.isEmpty(packageIds))
                                    {
                                        String[] split = packageIds
                                                .split("/,");
                                        for (int i = 0; i < split.length; i++)
                                        {
                                            PatientPackageTypeDao
                                                    .getInstance()
                                                    .updateGroupCheck(
                                                            split[i], false);

                                        }
                                    }
                                    else
                                    {
                                        PatientPackageTypeDao
                                                .getInstance()
                                                .updateGroupCheck("",
                                                        false);
                                    }
                                }
                                PatientOrderBySugarTypeAddFragment.oldGroupPosition = -1;
                            }
                            // Saved last, after the group counts, for the same reason as in the
                            // add-mode handler.
                            PatientListDao.getInstance().update(
                                    info);
                            notifyDataSetChanged();
                            if (checkCountChangeListener != null)
                                checkCountChangeListener.isChange();
                        }

                    });
        }
        // The extra avatar icon shows only when platform equals "2", ignoring case; a null or
        // empty platform hides it.
        final ImageView pAvatarWxIcon = (ImageView) view
                .findViewById(R.id.id_patients_avatar_wx_icon);
        if (TextUtils.isEmpty(info.getPlatform())
                || !info.getPlatform().equalsIgnoreCase("2"))
        {
            pAvatarWxIcon.setVisibility(View.GONE);
        }
        else
        {
            pAvatarWxIcon.setVisibility(View.VISIBLE);
        }
        // The image address is picUrl followed directly by picPath, with no separator added.
        ImageLoaderUtil.loadImage(context, pAvatar, info.getPicUrl()+ info.getPicPath(),1);// 患者头像
        // A remark replaces the member name when present; pRemark is set only in the case with no
        // remark.
        if (!TextUtils.isEmpty(info.getRemarkContent()))
        {
            pName.setText(info.getRemarkContent());
        }
        else
        {
            pName.setText(info.getMemberName());
            pRemark.setText("");
        }
        // The describe prefix from resources is shown only when a description exists.
        if (!TextUtils.isEmpty(info.getDescribe()))
        {
            pDescribe.setText(Util.getContextRes().getString(
                    R.string.group_select_describe)
                    + info.getDescribe());
        }
        else
        {
            pDescribe.setText("");
        }
        // Three values fill the patient_describe_data format: the sex text, the birthday part and
        // the sugar type part. The last two are empty when missing and otherwise start with "| ",
        // so a birthday value B becomes "| B" followed by the patient_status_year_old text.
        pDescribeData
                .setText(String.format(
                        Util.getContextRes().getString(
                                R.string.patient_describe_data),
                        returnSexByType(info.getSex()),
                        TextUtils.isEmpty(info.getBirthday())?"":("| "+info.getBirthday()+Util.getContextRes().getString(R.string.patient_status_year_old)),
                        TextUtils.isEmpty(info.getSugarType())?"":("| "+info.getSugarType())));//糖尿病状态
        // The icon follows conditionLevel: levels 1, 2 and 3 pick the green, yellow and red tags.
        pStatusIcon.setImageResource(getSugarTypeIconResource(info
                .getConditionLevel()));//患者血糖状态icon
    }

    /**
     * Builds the WHERE clause for counting one group's patients in the current studio, with no
     * order or limit. The group is found by position in groupList, so the position must lie within
     * it. Sugar groups match on the group name, the group named 未填写 matching an empty sugarType;
     * package groups match on id, an empty id matching packageIds=''. A type other than the two
     * constants yields an empty string.
     */
    public String getCountWhere(int position)
    {
        String sql = "";
        if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
        {
            if ("未填写".equals(groupList.get(position).getGroupName()))
            {
                sql = "sugarType=''" + " and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID;
            }
            else
            {
                sql = "sugarType=" + sqlLiteral(groupList.get(position).getGroupName())
                        + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            }
        }
        else if (type.equals(PatientOrderBySugarTypeFragment.TYPE_PACKAGE))
        {
            if (TextUtils.isEmpty(groupList.get(position).getGroupId()))
            {
                sql = "packageIds=''" + "and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID;
            }
            else
            {
                // Same whole-id match as in bindChildView: group id 7 gives the pattern '%,7,%'.
                sql = "(','||replace(packageIds,'/','')||',') like "
                        + sqlLiteral("%," + groupList.get(position).getGroupId() + ",%")
                        + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            }
        }
        return sql;
    }

    /******
     * 获取tag 患者列表查询sql
     *
     ******/
    private String getWhere(int position)
    {
        // Same filters as getCountWhere plus order by pinyin and a LIMIT taken from this group's
        // recordList entry. In SQLite, LIMIT a,b skips a rows and returns at most b, so start is
        // the offset and end is used as the row count: start 20 and end 20 return rows 21 to 40.
        String sql = "";
        if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
        {
            if ("未填写".equals(groupList.get(position).getGroupName()))
            {
                sql = "sugarType=''" + " and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID
                        + " order by pinyin asc limit "
                        + recordList.get(position).start + ","
                        + recordList.get(position).end;
            }
            else
            {
                sql = "sugarType=" + sqlLiteral(groupList.get(position).getGroupName())
                        + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID
                        + " order by pinyin asc limit "
                        + recordList.get(position).start + ","
                        + recordList.get(position).end;
            }
        }
        else if (type.equals(PatientOrderBySugarTypeFragment.TYPE_PACKAGE))
        {
            if (TextUtils.isEmpty(groupList.get(position).getGroupId()))
            {
                sql = "packageIds=''" + "and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID
                        + " order by pinyin asc limit "
                        + recordList.get(position).start + ","
                        + recordList.get(position).end;
            }
            else
            {
                sql = "(','||replace(packageIds,'/','')||',') like "
                        + sqlLiteral("%," + groupList.get(position).getGroupId() + ",%")
                        + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID
                        + " order by pinyin asc limit "
                        + recordList.get(position).start + ","
                        + recordList.get(position).end;
            }
        }
        return sql;
    }

    /**
     * Quotes a value as an SQL string literal: DatabaseUtils.sqlEscapeString wraps it in single
     * quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'. String.valueOf turns null
     * into the text null, which is then quoted like any other value.
     */
    private static String sqlLiteral(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Maps 1 and 2 to the two sex strings; any other value, 0 included, yields an empty string.
     */
    private String returnSexByType(int sex)
    {
        String name = "";
        if (sex == 1)
        {
            name = Util.getContextRes().getString(R.string.txt_patient_boy);
        }
        else if (sex == 2)
        {
            name = Util.getContextRes().getString(R.string.txt_patient_girl);
        }
        return name;
    }

    /**
     * Maps levels 1 to 3 to the green, yellow and red tag drawables; any other value returns 0.
     */
    private int getSugarTypeIconResource(int sugarType)
    {
        int iconResId = 0;
        switch (sugarType)
        {
            case 1:
                iconResId = R.drawable.icon_patient_status_tag_green;
                break;
            case 2:
                iconResId = R.drawable.icon_patient_status_tag_yellow;
                break;
            case 3:
                iconResId = R.drawable.icon_patient_status_tag_red;
                break;
        }
        return iconResId;
    }

    /**
     * Decides whether a group box shows checked: true only when the group has at least one patient
     * in the current studio and every one of them has isChecked or secondTimeChecked set. The
     * total != 0 test keeps an empty group unchecked, since 0 would equal 0. Example: 4 patients
     * with 4 flagged gives true; 4 with 3 flagged gives false. Unlike the click handlers no 1 is
     * subtracted, because every row is already saved when this runs.
     */
    public boolean calculateNeedCheck(SugarTypeModel groupInfo)
    {
        boolean needCheck = false;
        if (type.equals(PatientOrderBySugarTypeFragment.TYPE_SUGAR))
        {
            String sugarType;
            // The 未填写 group stands for patients with an empty sugarType, as in getCountWhere.
            if ("未填写".equals(groupInfo.getGroupName()))
            {

                sugarType = "";
            }
            else
            {
                sugarType = groupInfo.getGroupName();
            }
            String totalString = "sugarType=" + sqlLiteral(sugarType)
                    + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID;
            String queryString = "sugarType=" + sqlLiteral(sugarType)
                    + " and studioId=" + ConfigParams.CURRENT_STUDIO_ID
                    + " and (isChecked=1 or secondTimeChecked=1)";
            long total = PatientListDao.getInstance().getNumCount(totalString);
            long checkCount = PatientListDao.getInstance().getNumCount(
                    queryString);
            if (total != 0 && total == checkCount)
            {
                needCheck = true;
            }
        }
        else
        {
            String totalString;
            String queryString;
            // An empty group id matches patients with no package; otherwise the comma-wrapped LIKE
            // matches the id as a whole item of the list.
            if (TextUtils.isEmpty(groupInfo.getGroupId()))
            {
                totalString = "packageIds='' and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID;
                queryString = "packageIds='' and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID
                        + " and (isChecked=1 or secondTimeChecked=1)";
            } else
            {
                totalString = "(','||replace(packageIds,'/','')||',') like "
                        + sqlLiteral("%," + groupInfo.getGroupId() + ",%") + " and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID;
                queryString = "(','||replace(packageIds,'/','')||',') like "
                        + sqlLiteral("%," + groupInfo.getGroupId() + ",%") + " and studioId="
                        + ConfigParams.CURRENT_STUDIO_ID
                        + " and (isChecked=1 or secondTimeChecked=1)";
            }
            long total = PatientListDao.getInstance()
                    .getNumCount(totalString);
            long checkCount = PatientListDao.getInstance().getNumCount(
                    queryString);
            if (total != 0 && total == checkCount)
            {
                needCheck = true;
            }
        }
        return needCheck;
    }

    /**
     * Replaces any earlier listener; null turns notifications off, since every call site checks
     * for null.
     */
    public void setOnCheckCountChangeListener(OnCheckCountChangeListener listener)
    {

        this.checkCountChangeListener = listener;

    }

    /**
     * Callback run after each group or patient toggle, once the database writes are done, so the
     * host can react to the changed selection.
     */
    public interface OnCheckCountChangeListener
    {
        void isChange();
    }
}
