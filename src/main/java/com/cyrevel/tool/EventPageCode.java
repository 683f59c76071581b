/*
 * Maps a page name to a fixed analytics code of the form "page" plus three digits through one
 * String switch; unknown names get the label "页面未编号". Most keys are simple class names of
 * fragments or activities, some are Chinese screen titles. Codes are not contiguous: page021 to
 * page026, page072, page077 and page100 are not assigned here. getPageCode is static and keeps no
 * state, so it can be called from any thread.
 */
package com.cyrevel.tool;

/**
 * 事件页面编号
 */
public class EventPageCode {

    /**
     * A String switch matches by hashCode and then equals, so a key must match exactly, case and
     * characters included, and a null PageName throws NullPointerException.
     */
    public static String getPageCode(String PageName) {
        // Every path, default included, overwrites this, so the method never returns an empty
        // string.
        String code = "";
        switch(PageName) {
            //1.登录模块
            case "UserLoginFragment":
                code="page001";
                break;
            // Keys like this one are screen titles, not class names, so the caller has to pass the
            // very same Chinese text.
            case "注册帐号":
                code="page002";
                break;
            case "声明":
                code="page003";
                break;
            case "重置密码":
                code="page004";
                break;

            //血糖管理模块
            case "IndexWorkbenchFragment":
                // Numbering runs on across the module groups: login takes page001 to page004,
                // blood sugar page005 to page010, doctor service page011 to page017 and tools
                // page018 to page020.
                code = "page005";
                break;
            case "AbnormalGlucoseFragment":
                code = "page006";
                break;
            case "ManualRecordFragment":
                code = "page007";
                break;
            case "BloodSugarDetailFragment":
                code = "page008";
                break;
            case "NormalGlucoseFragment":
                code = "page009";
                break;
            case "UnMeasureGlucoseFragment":
                code = "page010";
                break;

            //医生服务
            case "CustomNotifyContentFragment":
                code = "page011";
                break;
            case "ServiceSettingContentFrag":
                code = "page012";
                break;
            case "ServiceSettingAddFragment":
                code = "page013";
                break;
            case "ServiceEditPriceFrag":
                code = "page014";
                break;
            case "ServiceOrderListFragment":
                code = "page015";
                break;
            case "PackageDetailFragment":
                code = "page016";
                break;
            case "ServiceDetailsWebFrag":
                code = "page017";
                break;

            //工具模块
            case "MedicineSearchingFragment":
                code = "page018";
                break;
            case "MedicineDetailFragment":
                code = "page019";
                break;
            case "医学计算":
                code = "page020";
                break;

            // From here on keys come without group comments, and numbering resumes at page027.
            case "DiscoverDetailFrag":
                code = "page027";
                break;
            case "IndexMainFragment":
                code = "page028";
                break;
            case "TimChatFragment":
                code = "page029";
                break;
            case "PatientDatasFrag":
                code = "page030";
                break;
            case "PackageListFragment":
                code = "page031";
                break;
            case "PatientArchivesFrag":
                code = "page032";
                break;
            case "PatientRemarkEditFragment":
                code = "page033";
                break;
            case "PatientDeviceFragment":
                code = "page034";
                break;
            case "糖化历史":
                code = "page035";
                break;
            case "BMI记录":
                code = "page036";
                break;
            // Each case label is unique, as Java rejects duplicate labels, and each code below
            // belongs to one key only.
            case "PageTo0":
                code = "page037";
                break;
            case "LaboratoryRecordFragment":
                code = "page038";
                break;
            case "管理处方":
                code = "page039";
                break;
            // This key and the one above are separate, with separate codes page039 and page040; no
            // prefix match is ever tried.
            case "管理处方详情":
                code = "page040";
                break;
            case "病足随诊":
                code = "page041";
                break;
            case "病足随诊详情":
                code = "page042";
                break;
            case "PatientTargetFragment":
                code = "page043";
                break;
            case "SugarMonitoringPlanSettingFrag":
                code = "page044";
                break;
            case "SugarMonitoringPlanDetailFrag":
                code = "page045";
                break;
            case "SugarMonitoringPlanRecordFrag":
                code = "page046";
                break;
            case "UseMedicinePlanListFragment":
                code = "page047";
                break;
            case "UseMedicinePlanEditFragment":
                code = "page048";
                break;
            case "PatientPackageEditFragment":
                code = "page049";
                break;
            // Keys like Remind_Create_New_Fragment and TaskPatientForAddFragmentNew must be passed
            // exactly as written, underscores and suffixes included; a variant spelling gets the
            // default label.
            case "Remind_Create_New_Fragment":
                code = "page050";
                break;
            case "TaskPatientForAddFragmentNew":
                code = "page051";
                break;
            case "TaskIntroducedFragment":
                code = "page052";
                break;
            case "FollowCreateFragment":
                code = "page053";
                break;
            case "FollowListFragment":
                code = "page054";
                break;
            // An activity name can sit among fragment names because only the string is compared,
            // not its type.
            case "PatientMakePhoneCallActivity":
                code = "page055";
                break;
            case "GroupChatAddMember":
                code = "page056";
                break;
            case "GroupChatFragment":
                code = "page057";
                break;
            case "PatientQRCodeScanFragment":
                code = "page058";
                break;
            case "IndexSugarLittleAssiNew":
                code = "page059";
                break;
            case "LittleSugarWeekCount":
                code = "page060";
                break;
            case "功能介绍":
                code = "page061";
                break;
            case "IndexPatientsFragmentNew":
                code = "page062";
                break;
            case "PatientGroupEditFragment":
                code = "page063";
                break;
            case "PatientGroupAddMember":
                code = "page064";
                break;
            case "DiscoverMainFrag":
                code = "page065";
                break;
            case "DiscoveryMedicalNews":
                code = "page066";
                break;
            // These four titles get their own codes, page067 to page070, apart from
            // DiscoveryMedicalNews at page066.
            case "医讯头条":
                code = "page067";
                break;
            case "医学前沿":
                code = "page068";
                break;
            case "糖医精选":
                code = "page069";
                break;
            case "用药资讯":
                code = "page070";
                break;
            case "DiscoverCategoryFrag":
                code = "page071";
                break;
            // page072 is skipped: DiscoverCategoryFrag has page071 and this key page073.
            case "DiscoverSampleFrag":
                code = "page073";
                break;
            case "DiscoverReleaseSampleFrag":
                code = "page074";
                break;
            case "SugarDoctorClassFrag":
                code = "page075";
                break;
            case "SugarClassRoomVideo":
                code = "page076";
                break;
            // page077 is skipped after SugarClassRoomVideo at page076.
            case "IndexPersonalFragment":
                code = "page078";
                break;
            case "PersonalInfoFragment":
                code = "page079";
                break;
            case "CashAccountEditFragment":
                code = "page080";
                break;
            case "PersonalWalletFragment":
                code = "page081";
                break;

            // Blank lines between cases have no effect; each case still ends in its own break, so
            // no key falls through to the next.
            case "CashConvertNumFragment":
                code = "page082";
                break;

            case "CashConvertRequestSuccessFragment":
                code = "page083";
                break;
            case "PersonalBonusFragment":
                code = "page084";
                break;
            case "BonusMallFragment":
                code = "page085";
                break;

            case "DoctorStudioDetailFrg":
                code = "page086";
                break;

            case "InviteMumbersFrag":
                code = "page087";
                break;

            case "DoctorStudioDetailEditFrg":
                code = "page088";
                break;

            case "邀请有礼":
                code = "page089";
                break;

            case "MyPatientCaseFragment":
                code = "page090";
                break;

            case "MyMessageFragment":
                code = "page091";
                break;
            case "CalendarWeekOrMonthFragment":
                code = "page092";
                break;
            case "InformationFrag":
                code = "page093";
                break;
            case "MyDownLoadFrag":
                code = "page094";
                break;
            case "WatchRecordFrag":
                code = "page095";
                break;
            case "ServiceSettingTimeFrag":
                code = "page096";
                break;
            case "PersonalSetFragment":
                code = "page097";
                break;
            case "PersonalRemindSetFragment"://个人信息提醒设置
                code = "page098";
                break;
            case "AboutUsFragment":
                code = "page099";
                break;
            case "UserChangePwdFragment":
                // page100 is skipped; numbering continues at page101.
                code = "page101";
                break;
            case "BloodSugarAbnormalitiesList":
                // BloodSugarAbnormalitiesList and ServiceRecommendFragment take the last codes,
                // page102 and page103.
                code = "page102";
                break;
            case "ServiceRecommendFragment":
                code = "page103";
                break;
            default:
                // A renamed or new page falls through to here and is reported under this label
                // instead of failing, so its events cannot be told apart from those of other
                // unlisted pages.
                code = "页面未编号";
                break;
        }
        return code;
    }
    
}
