package com.cyrevel.model;

/**
 * 患者信息;
 *
 */
public class PatientInfoMemberArchive {
}
