/*
 * Holds the server endpoint addresses the app's web calls use, as public string constants. Most
 * are built by appending an endpoint name to the private Root_URL, which already ends with a
 * slash, so names are appended without one. Because every piece is a compile-time constant, each
 * concatenation is folded at compile time and all values are fixed; pointing the app at another
 * server means editing Root_URL plus the four full literals above it, which do not derive from it.
 */
package com.lorratra.rajsacademy.webservice;

public class URLs {
    /**
     * Written out in full rather than built from Root_URL, so a change to Root_URL leaves these
     * first four unchanged.
     */
    public static final String URL_getvideodashboard = "https://www.learning-portal.example/app_ctrl/getvideodashboard";
    public static final String URL_get_all_subtopics = "https://www.learning-portal.example/app_ctrl/get_all_subtopics";
    public static final String VIDEO_DOWNLOADED = "https://www.learning-portal.example/app_ctrl/video_download";
    public static final String URL_get_study_meterials = "https://www.learning-portal.example/app_ctrl/get_study_meterials";
    /**
     * Must stay declared before its first use below: Java rejects a static initializer that reads
     * a static field by simple name before that field's declaration.
     */
    private static final String Root_URL = "https://www.learning-portal.example/app_ctrl/";
    public static final String URL_get_my_mock_test = Root_URL + "get_my_mock_test";
    public static final String CHECK_UPDATE = Root_URL + "check_update";
    public static final String URL_get_profile = Root_URL + "get_profile";
    public static final String URL_edit_profile = Root_URL + "edit_profile";
    public static final String URL_change_password = Root_URL + "change_password";
    /**
     * The constant name and the path differ here: this points at forget_password_change.
     */
    public static final String URL_forgot_password = Root_URL + "forget_password_change";
    public static final String URL_submit_mocktest = Root_URL + "submit_mocktest";
    public static final String URL_get_all_mock_test = Root_URL + "get_all_mock_test";
    public static final String URL_get_subtopic = Root_URL + "get_subtopic";
    public static final String URL_post_comment = Root_URL + "post_comment";
    public static final String URL_upgrade_premium = Root_URL + "upgrade_premium";
    public static final String URL_get_comments = Root_URL + "get_comments";
    public static final String URL_get_video_chapter = Root_URL + "get_video_chapter";
    public static final String URL_get_video_chapter_topics = Root_URL + "get_video_chapter_topics";
    public static final String URL_get_video_subtopics = Root_URL + "get_video_subtopics";
    public static final String URL_get_theory_chapters = Root_URL + "get_theory_chapters";
    public static final String URL_get_theory_chapter_topics = Root_URL + "get_theory_chapter_topics";
    /**
     * get_classtype and get_classes_type further down are two distinct endpoint paths despite
     * similar names.
     */
    public static final String URL_get_classtype = Root_URL + "get_classtype";
    public static final String URL_get_top_classes = Root_URL + "get_top_classes";
    public static final String URL_get_test_history = Root_URL + "get_test_history";
    public static final String URL_get_test_history_details = Root_URL + "get_test_history_details";
    /**
     * Live exam history uses get_exam_history, separate from the mock-test history at
     * get_test_history above; each has its own details endpoint.
     */
    public static final String URL_LIVE_EXAM_HISTORY = Root_URL + "get_exam_history";
    public static final String URL_LIVE_EXAM_HISTORY_DETAILS = Root_URL + "get_exam_history_details";
    public static final String URL_get_purchase_history = Root_URL + "get_purchase_history";
    public static final String URL_get_courses = Root_URL + "get_courses";
    public static final String URL_get_otp = Root_URL + "get_otp";
    /**
     * The path is just resend, not a name ending in otp.
     */
    public static final String URL_resend_otp = Root_URL + "resend";
    public static final String URL_register = Root_URL + "register";
    public static final String URL_user_login = Root_URL + "user_login";
    public static final String URL_user_signup = Root_URL + "user_signup";
    public static final String SLIDER_IMAGES = Root_URL + "slider_images";
    public static final String URL_get_class_type = Root_URL + "get_classes_type";
    public static final String URL_get_video = Root_URL + "get_video";
    public static final String URL_get_top_subjects = Root_URL + "get_top_subjects";
    public static final String URL_GET_COURSE_SUBJECTS = Root_URL + "get_course_subjects";
    public static final String URL_GET_COURSE_AMOUNT = Root_URL + "get_course_amount";
    /**
     * Despite its name, this targets get_all_subscriptions.
     */
    public static final String URL_GET_ALL_COURSES = Root_URL + "get_all_subscriptions";
    public static final String URL_GET_SELECTED_COURSES = Root_URL + "get_selected_courses";
    /**
     * get_exam and get_online_exams are separate endpoints; exam answers go to submit_exam below,
     * while mock tests go to submit_mocktest.
     */
    public static final String URL_GET_EXAMS = Root_URL + "get_exam";
    public static final String URL_GET_ONLINE_EXAMS = Root_URL + "get_online_exams";
    public static final String URL_GET_CLASS_HISTORY = Root_URL + "get_class_history";
    public static final String URL_SUBMIT_EXAMS = Root_URL + "submit_exam";
}
