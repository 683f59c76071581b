/*
 * Serializable holder of a single public String, kindKey, accessed directly.
 */
package com.cyrevel.model;

import java.io.Serializable;

public class PatientKindView implements Serializable {
	public String kindKey;
}
