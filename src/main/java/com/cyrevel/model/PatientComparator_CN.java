package com.cyrevel.model;

import com.privano.pinyin.map.LanguageComparator_CN;

import java.util.Comparator;

/**
 * Patients by the pinyin of their member name (case ignored), then by the name itself.
 */
public class PatientComparator_CN implements Comparator<Patient> {
	private final LanguageComparator_CN cnSort = new LanguageComparator_CN();

	@Override
	public int compare(Patient p1, Patient p2) {
		String n1 = p1.getMemberName() == null ? "" : p1.getMemberName();
		String n2 = p2.getMemberName() == null ? "" : p2.getMemberName();
		return cnSort.compare(n1, n2);
	}
}
