/*
 * Groups DAO calls that reset patient selection state. removeMarks clears the patient and group
 * marks, empties the three category tables and deletes every group chat row. realTotalCheck and
 * realTotalUncheck mark or unmark all patients and groups for either the first or the second
 * round, as isSecond chooses.
 */
package com.cyrevel.db;

public class DbUtil {

    // 清除患者、分组的选中标记及各分类数据.
    public static void removeMarks() {
        PatientListDao.getInstance().deleteAllGroupChatMark();

        PatientGroupDao.getInstance().deleteAllGroupChatMark();

        PatientSugarTypeDao.getInstance().clearData();

        PatientPackageTypeDao.getInstance().clearData();

        PatientLetterOrderDao.getInstance().clearData();

        GroupChatDao.getInstance().deleteAllData();
    }

    //只用于name和group的处理.

    public static void realTotalUncheck(boolean isSecond) {
        // true touches only the second-round marks; false makes the same two clearing calls that
        // begin removeMarks.
        if (isSecond) {
            PatientListDao.getInstance().deleteSecondTimeGroupChatMark();

            PatientGroupDao.getInstance().deleteSecondTimeGroupChatMark();
        } else {
            PatientListDao.getInstance().deleteAllGroupChatMark();

            PatientGroupDao.getInstance().deleteAllGroupChatMark();
        }

    }

    public static void realTotalCheck(boolean isSecond) {
        if (isSecond) {
            PatientListDao.getInstance().secondTotalCheck();

            PatientGroupDao.getInstance().secondTotalCheck();
        } else {
            PatientListDao.getInstance().firstTotalCheck();

            PatientGroupDao.getInstance().firstTotalCheck();
        }

    }

}
