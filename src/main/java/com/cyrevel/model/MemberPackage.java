/*
 * Describes one membership package's prices, availability flag, member limit, unit, type, name,
 * code and description in a bean with plain accessors and no checks.
 */
package com.cyrevel.model;

/**
 *
 * 会员套餐
 *
 */
public class MemberPackage {

    /**
     * 原价
     */
    private double feeNum;

    /**
     * 售价
     */
    private double feeNumSale;

    /**
     * 是否可选 0可选 1不可选
     */
    private int useFlag;
    
    /**
     * 可以管理成员的数量
     */
    private int useNum;

    /**
     * 单位
     */
    private String useUnit;

    /**
     * 套餐类型 1单独建档 2 健康管理 3 健康教育 4 中介服务 5 设备 6 其他
     */
    private int packageType;

    /**
     * 套餐名称
     */
    private String packageName;

    /**
     * 套餐CODE
     */
    private String packageCode;

    /**
     * 套餐说明
     */
    private String packageDescribe;

    public int getUseNum() {
		return useNum;
	}

	public void setUseNum(int useNum) {
		this.useNum = useNum;
	}

	/**
	 * Prices are doubles, so differences such as feeNum minus feeNumSale can carry binary rounding
	 * error; for example 0.3 - 0.1 gives 0.19999999999999998, and displayed amounts should be
	 * rounded.
	 */
	public double getFeeNum() {
		return feeNum;
	}

	public void setFeeNum(double feeNum) {
		this.feeNum = feeNum;
	}

	public String getUseUnit() {
		return useUnit;
	}

	public void setUseUnit(String useUnit) {
		this.useUnit = useUnit;
	}

	/**
	 * packageType accepts any int, including values outside 1 to 6.
	 */
	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public double getFeeNumSale() {
		return feeNumSale;
	}

	public void setFeeNumSale(double feeNumSale) {
		this.feeNumSale = feeNumSale;
	}

	/**
	 * useFlag is inverted from a usual boolean, and the setter stores ints other than 0 and 1
	 * unchecked, so a check such as useFlag == 0 is the only reliable test for selectable.
	 */
	public int getUseFlag() {
		return useFlag;
	}

	public void setUseFlag(int useFlag) {
		this.useFlag = useFlag;
	}

	public String getPackageCode() {
		return packageCode;
	}

	public void setPackageCode(String packageCode) {
		this.packageCode = packageCode;
	}

	public String getPackageDescribe() {
		return packageDescribe;
	}

	public void setPackageDescribe(String packageDescribe) {
		this.packageDescribe = packageDescribe;
	}

}
