package com.lorratra.rajsacademy.model;

/**
 * Plain holder for one watched class: its name, subject, chapter, topic and date, kept as given.
 */
public class ClassHistoryModel {
    /**
     * The date is kept as the string it was given and is never parsed.
     */
    String classname;
    String subject;
    String chapter;
    String topic;
    String date;

    /**
     * No checks are made; null or empty values are stored and returned unchanged.
     */
    public ClassHistoryModel(String classname, String subject, String chapter, String topic, String date) {
        this.classname = classname;
        this.subject = subject;
        this.chapter = chapter;
        this.topic = topic;
        this.date = date;
    }

    public String getClassname() {
        return classname;
    }

    public String getSubject() {
        return subject;
    }

    public String getChapter() {
        return chapter;
    }

    public String getTopic() {
        return topic;
    }

    public String getDate() {
        return date;
    }
}
