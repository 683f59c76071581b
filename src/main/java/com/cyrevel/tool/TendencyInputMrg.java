/*
 * Builds, once per process, the fixed ordered list of trend-curve input items (label, default
 * date, whether decimals are allowed, display group) and hands the same list to every caller. The
 * order of the add calls in the constructor is the order of the items.
 */
package com.cyrevel.tool;

import android.content.Context;

import com.cyrevel.model.TendencyInputModel;

import java.util.ArrayList;

/**
 * 趋势曲线的录入项(每项一页曲线)。前三项为血糖、血压类，后四项为化验指标
 */
public class TendencyInputMrg {

	/**
	 * Created lazily by getInstance; the Context argument there is not used.
	 */
	private static TendencyInputMrg instance;
	private final ArrayList<TendencyInputModel> arrayDisplay = new ArrayList<TendencyInputModel>();

	private TendencyInputMrg() {
		add("血糖", "", true, 1);
		add("收缩压", "", false, 1);
		add("舒张压", "", false, 1);
		add("糖化血红蛋白", "", true, 2);
		add("体重", "", true, 2);
		add("BMI", "", true, 2);
		add("腰围", "", true, 2);
	}

	/**
	 * synchronized so that concurrent first calls still construct a single instance.
	 */
	public static synchronized TendencyInputMrg getInstance(Context context) {
		if (instance == null) {
			instance = new TendencyInputMrg();
		}
		return instance;
	}

	private void add(String label, String defDate, boolean isFloat, int typeDisplay) {
		TendencyInputModel model = new TendencyInputModel();
		model.label = label;
		model.defDate = defDate;
		model.isFloat = isFloat;
		model.typeDisplay = typeDisplay;
		arrayDisplay.add(model);
	}

	public ArrayList<TendencyInputModel> getArrayDisplay() {
		// Returns the live list, not a copy, so a change made by one caller is seen by every
		// other.
		return arrayDisplay;
	}
}
