/*
 * Holds one doctor studio as parsed from a response: fields for the studio itself, plus four lists
 * for its doctors, its service packages, and two code-and-name dictionaries (positions and roles).
 * The class only stores values. Every accessor reads or writes its field directly, with no checks,
 * copies or defaults, so int and float fields read 0 and strings and lists read null until they
 * are set. The outer type and each nested bean implement Serializable so that a filled instance
 * can travel whole through Java serialization. That works only if every object reachable from its
 * lists is serializable as well.
 */
package com.cyrevel.ui.doctorStudio;

import com.cyrevel.model.PersonalPackageInfo;

import java.io.Serializable;
import java.util.List;

public class DoctorStudioModel implements Serializable {

    private int appDot;
    private String appShow;
    private String doctorId;
    /**
     * doctorNum is stored separately from doctorList. The setters never keep it equal to
     * doctorList.size(), so the two can disagree if a caller changes only one of them.
     */
    private int doctorNum;
    private String headImageUrl;
    /**
     * insertDt is a plain String. No date parsing or format check happens here, so any code that
     * needs a real date must parse it itself and handle bad input there.
     */
    private String insertDt;
    private String origin;
    /**
     * Like every int field here, peopleNumber reads 0 when it was never set, and that cannot be
     * told apart from a real count of zero.
     */
    private int peopleNumber;
    /**
     * At studio level role is a String, while DoctorListBean.role is an int. Nothing in this class
     * converts between the two.
     */
    private String role;
    private String studioId;
    private String studioIntroduction;
    private String studioName;
    private int studioNature;
    private String studioQrcodeUrl;
    /**
     * studioTags and studioTagsId are two independent strings. This class does not split them or
     * check that they line up entry for entry.
     */
    private String studioTags;
    private String studioTagsId;

    /**
     * The getters return the stored list reference itself, so adding or removing entries through
     * it changes this model for every holder of the same instance.
     */
    private List<DoctorListBean> doctorList;

    /**
     * Entries of this type are what DoctorStudioServiceAdapter draws, one row per package, so the
     * field order of that row comes from the adapter, not from this list.
     */
    private List<PackageModelsBean> packageModels;

    /**
     * positions and roles hold dictionary entries of code, name and parent code. They are kept
     * beside the doctor list but not linked to it here.
     */
    private List<PositionsBean> positions;

    private List<RolesBean> roles;

    public int getAppDot() {
        return appDot;
    }

    public void setAppDot(int appDot) {
        this.appDot = appDot;
    }

    public String getAppShow() {
        return appShow;
    }

    public void setAppShow(String appShow) {
        this.appShow = appShow;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public int getPeopleNumber() {
        return peopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        this.peopleNumber = peopleNumber;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getDoctorNum() {
        return doctorNum;
    }

    public void setDoctorNum(int doctorNum) {
        this.doctorNum = doctorNum;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getStudioId() {
        return studioId;
    }

    public void setStudioId(String studioId) {
        this.studioId = studioId;
    }

    public String getStudioIntroduction() {
        return studioIntroduction;
    }

    public void setStudioIntroduction(String studioIntroduction) {
        this.studioIntroduction = studioIntroduction;
    }

    public String getStudioName() {
        return studioName;
    }

    public void setStudioName(String studioName) {
        this.studioName = studioName;
    }

    public int getStudioNature() {
        return studioNature;
    }

    public void setStudioNature(int studioNature) {
        this.studioNature = studioNature;
    }

    public String getStudioQrcodeUrl() {
        return studioQrcodeUrl;
    }

    public void setStudioQrcodeUrl(String studioQrcodeUrl) {
        this.studioQrcodeUrl = studioQrcodeUrl;
    }

    public String getStudioTags() {
        return studioTags;
    }

    public void setStudioTags(String studioTags) {
        this.studioTags = studioTags;
    }

    public String getStudioTagsId() {
        return studioTagsId;
    }

    public void setStudioTagsId(String studioTagsId) {
        this.studioTagsId = studioTagsId;
    }

    public List<DoctorListBean> getDoctorList() {
        return doctorList;
    }

    /**
     * The setter keeps the caller's list rather than a copy, so later changes to that list also
     * show up through getDoctorList.
     */
    public void setDoctorList(List<DoctorListBean> doctorList) {
        this.doctorList = doctorList;
    }

    public List<PackageModelsBean> getPackageModels() {
        return packageModels;
    }

    public void setPackageModels(List<PackageModelsBean> packageModels) {
        this.packageModels = packageModels;
    }

    public List<PositionsBean> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionsBean> positions) {
        this.positions = positions;
    }

    public List<RolesBean> getRoles() {
        return roles;
    }

    public void setRoles(List<RolesBean> roles) {
        this.roles = roles;
    }

    /**
     * One doctor in the studio. role is paired with roleName, and position with positionName; each
     * half is set on its own, so nothing keeps a code and its display name consistent.
     */
    public static class DoctorListBean implements Serializable {
        private String doctorId;
        private String doctorName;
        private String hospitalName;
        /**
         * Here role is numeric, unlike the studio-level role String, so a comparison between the
         * two needs an explicit conversion by the caller.
         */
        private int role;
        private String qrcodeUrl;
        private String roleName;
        private String studioId;
        private String photoUrl;
        private String position;
        private String positionName;
        private String sex;
        /**
         * mobilePhone is a String, so leading zeros and symbols such as a plus sign are kept; an
         * int field would drop them.
         */
        private String mobilePhone;
        private String introduction;
        /**
         * isEdit, hasAssistant and isOwner are int flags, not booleans. This class gives no
         * meaning to any value, so tests such as == 1 belong to the callers, and an unset flag
         * reads 0.
         */
        private int isEdit;
        private int hasAssistant;
        private int isOwner;

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public void setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getIsEdit() {
            return isEdit;
        }

        public void setIsEdit(int isEdit) {
            this.isEdit = isEdit;
        }

        public int getHasAssistant() {
            return hasAssistant;
        }

        public void setHasAssistant(int hasAssistant) {
            this.hasAssistant = hasAssistant;
        }

        public int getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(int isOwner) {
            this.isOwner = isOwner;
        }
    }

    /**
     * One service package of the studio. Both feeNum and feeNumSale are stored as given, and
     * DoctorStudioServiceAdapter shows feeNum divided by 100 as the price.
     */
    public static class PackageModelsBean implements Serializable {
        private int useNum;
        /**
         * A float holds about seven significant digits, so large amounts lose precision. For
         * example, 16777217 stored in a float reads back as 16777216.
         */
        private float feeNum;
        private String useUnit;
        private String packageOwnerId;
        private String memo;
        private String packageId;
        private String packageName;
        /**
         * onSell and useFlag are Strings, not booleans, so callers must compare their content with
         * equals, not with == or as truth values.
         */
        private String onSell;
        private float feeNumSale;
        private String useFlag;
        private String packageImg;
        private String packageCode;
        private String introduceUrl;
        private String serviceCycle;

        /**
         * The elements are PersonalPackageInfo.ListBean from com.cyrevel.model, not the ListBean
         * nested below. The compiler treats them as different types, so objects of one cannot be
         * put into a list of the other.
         */
        private List<PersonalPackageInfo.ListBean> list;

        public String getIntroduceUrl() {
            return introduceUrl;
        }

        public void setIntroduceUrl(String introduceUrl) {
            this.introduceUrl = introduceUrl;
        }

        public String getServiceCycle() {
            return serviceCycle;
        }

        public void setServiceCycle(String serviceCycle) {
            this.serviceCycle = serviceCycle;
        }

        public List<PersonalPackageInfo.ListBean> getList() {
            return list;
        }

        public void setList(List<PersonalPackageInfo.ListBean> list) {
            this.list = list;
        }

        public int getUseNum() {
            return useNum;
        }

        public void setUseNum(int useNum) {
            this.useNum = useNum;
        }

        public float getFeeNum() {
            return feeNum;
        }

        public void setFeeNum(float feeNum) {
            this.feeNum = feeNum;
        }

        public String getUseUnit() {
            return useUnit;
        }

        public void setUseUnit(String useUnit) {
            this.useUnit = useUnit;
        }

        public String getPackageOwnerId() {
            return packageOwnerId;
        }

        public void setPackageOwnerId(String packageOwnerId) {
            this.packageOwnerId = packageOwnerId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getOnSell() {
            return onSell;
        }

        public void setOnSell(String onSell) {
            this.onSell = onSell;
        }

        public float getFeeNumSale() {
            return feeNumSale;
        }

        public void setFeeNumSale(float feeNumSale) {
            this.feeNumSale = feeNumSale;
        }

        public String getUseFlag() {
            return useFlag;
        }

        public void setUseFlag(String useFlag) {
            this.useFlag = useFlag;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getPackageImg() {
            return packageImg;
        }

        public void setPackageImg(String packageImg) {
            this.packageImg = packageImg;
        }

        public String getPackageCode() {
            return packageCode;
        }

        public void setPackageCode(String packageCode) {
            this.packageCode = packageCode;
        }

        /**
         * One service inside a package. It carries its own packageId, but nothing here checks that
         * this id matches the enclosing package.
         */
        public static class ListBean implements Serializable {
            private String feeServerId;
            private String introduction;
            private String serverImgUrl;
            private String serverCode;
            private String memo;
            private String packageId;
            private String serverTitle;

            public String getFeeServerId() {
                return feeServerId;
            }

            public void setFeeServerId(String feeServerId) {
                this.feeServerId = feeServerId;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getServerImgUrl() {
                return serverImgUrl;
            }

            public void setServerImgUrl(String serverImgUrl) {
                this.serverImgUrl = serverImgUrl;
            }

            public String getMemo() {
                return memo;
            }

            public void setMemo(String memo) {
                this.memo = memo;
            }

            public String getServerTitle() {
                return serverTitle;
            }

            public void setServerTitle(String serverTitle) {
                this.serverTitle = serverTitle;
            }

            public String getServerCode() {
                return serverCode;
            }

            public void setServerCode(String serverCode) {
                this.serverCode = serverCode;
            }

            public String getPackageId() {
                return packageId;
            }

            public void setPackageId(String packageId) {
                this.packageId = packageId;
            }
        }
    }

    /**
     * A dictionary entry for a doctor position. parentCode is stored as given, and no hierarchy or
     * lookup is built from it in this class.
     */
    public static class PositionsBean implements Serializable {
        private String dictCode;
        private String dictName;
        private String parentCode;

        public String getDictCode() {
            return dictCode;
        }

        public void setDictCode(String dictCode) {
            this.dictCode = dictCode;
        }

        public String getDictName() {
            return dictName;
        }

        public void setDictName(String dictName) {
            this.dictName = dictName;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }
    }

    /**
     * RolesBean has the same three fields as PositionsBean plus isSelect, but the two share no
     * supertype. Code that handles both must treat each type separately.
     */
    public static class RolesBean implements Serializable {
        private String dictCode;
        private String dictName;
        private String parentCode;
        /**
         * isSelect is an int flag with no meaning fixed here, and it reads 0 when unset.
         */
        private int isSelect;

        public int getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(int isSelect) {
            this.isSelect = isSelect;
        }

        public String getDictCode() {
            return dictCode;
        }

        public void setDictCode(String dictCode) {
            this.dictCode = dictCode;
        }

        public String getDictName() {
            return dictName;
        }

        public void setDictName(String dictName) {
            this.dictName = dictName;
        }

        public String getParentCode() {
            return parentCode;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }
    }
}
