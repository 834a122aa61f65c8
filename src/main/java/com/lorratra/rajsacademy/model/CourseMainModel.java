package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one course on offer; duration and fees are kept as the strings the server sent.
 */
public class CourseMainModel {
    String courseId;
    String coursename;
    String duration;
    String fee;
    String offerfee;

    /**
     * All five arguments are strings, so a swapped pair still compiles. fee and offerfee stay
     * text, so any arithmetic on them must parse them first.
     */
    public CourseMainModel(String courseId, String coursename, String duration, String fee, String offerfee) {
        this.courseId = courseId;
        this.coursename = coursename;
        this.duration = duration;
        this.fee = fee;
        this.offerfee = offerfee;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getDuration() {
        return duration;
    }

    public String getFee() {
        return fee;
    }

    public String getOfferfee() {
        return offerfee;
    }
}
