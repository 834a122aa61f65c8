/*
 * Pairs a subject name with a study material PDF value, both given in the only constructor and
 * changeable through setters; there is no default constructor, so both values are needed at
 * creation.
 */
package com.lorratra.rajsacademy.model;

public class AllStudyMeterials {
    String subject_name;
    String materialpdf;

    public AllStudyMeterials(String subject_name, String materialpdf) {
        this.subject_name = subject_name;
        this.materialpdf = materialpdf;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getMaterialpdf() {
        return materialpdf;
    }

    public void setMaterialpdf(String materialpdf) {
        this.materialpdf = materialpdf;
    }
}
