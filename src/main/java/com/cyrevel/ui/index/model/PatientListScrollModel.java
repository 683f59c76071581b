package com.cyrevel.ui.index.model;

import java.io.Serializable;

/**
 * Plain serializable holder of public start and end ints and a position string.
 */
public class PatientListScrollModel implements Serializable {
	public int start;
	public int end;
	public String position;
}
