/*
 * Plain holder of a course's id and name as public fields.
 */
package com.cyrevel.ui.sugarclassroom;

public class CourseSimpleModel {

    public String courseId;
    public String courseName;
}
