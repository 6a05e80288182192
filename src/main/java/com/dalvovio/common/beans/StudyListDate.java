/*
 * Serializable bean holding two double hour totals and a list of ViodDate entries under lession;
 * the accessors only store and return values, with no checks.
 */
package com.dalvovio.common.beans;

import java.io.Serializable;
import java.util.List;

public class StudyListDate implements Serializable {
    private double studyClassHour;
    private double lessionClassHour;
    /**
     * The setter stores and the getter returns the same list reference, so a caller's later edits
     * to that list show in the bean.
     */
    private List<ViodDate> lession;

    public double getStudyClassHour() {
        return studyClassHour;
    }

    public void setStudyClassHour(double studyClassHour) {
        this.studyClassHour = studyClassHour;
    }

    public double getLessionClassHour() {
        return lessionClassHour;
    }

    public void setLessionClassHour(double lessionClassHour) {
        this.lessionClassHour = lessionClassHour;
    }

    public List<ViodDate> getLession() {
        return lession;
    }

    public void setLession(List<ViodDate> lession) {
        this.lession = lession;
    }
}
