/*
 * Built from a user_login answer (as TestBackend.login does) and stored through
 * SharedPrefManager.userLogin, which later tests read back with getUser. The fuller constructor
 * reuses the shorter one for the seven profile fields and then adds the credentials; getters are
 * the only way to read the fields.
 */
package com.lorratra.rajsacademy.webservice;

/**
 * The logged-in user as SharedPrefManager stores it; the seven-argument form leaves the password
 * and token null.
 */
public class User {
    String id;
    String username;
    String phone;
    String email;
    String courseid;
    String location;
    String course;
    String password;
    String token;

    public User(String id, String username, String phone, String email, String courseid, String location,
            String course) {
        this.id = id;
        this.username = username;
        this.phone = phone;
        this.email = email;
        this.courseid = courseid;
        this.location = location;
        this.course = course;
    }

    /**
     * Chaining through this(...) keeps the seven shared assignments in one place, so a profile
     * field added to the shorter constructor reaches both.
     */
    public User(String id, String username, String phone, String email, String courseid, String location,
            String course, String password, String token) {
        this(id, username, phone, email, courseid, location, course);
        this.password = password;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getLocation() {
        return location;
    }

    public String getCourse() {
        return course;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }
}
