/*
 * Holds seven lists of integers, one per week slot, with a getter and setter for each. getWeekList
 * also picks one of them by a number from 1 to 7. The lists are kept by reference, so the bean and
 * its callers share the same list objects.
 */
package com.torsarex.base.bean;

import java.util.List;

public class NoClassBean {

    private List<Integer> week1;
    private List<Integer> week2;
    private List<Integer> week3;
    private List<Integer> week4;
    private List<Integer> week5;
    private List<Integer> week6;
    private List<Integer> week7;

    /**
     * Maps 1 to week1 through 7 to week7. For example, getWeekList(3) returns week3. Any number
     * outside 1..7, such as 0 or 8, returns null. A valid number also returns null when that list
     * was never set, so callers must handle null either way.
     */
    public List<Integer> getWeekList(int week)
    {
        // The range check already excludes every value the switch does not list, so the switch's
        // default branch is never reached.
        if(week>=1&&week<=7)
        {
            switch (week) {
                case 1:
                    return this.week1;
                case 2:
                    return week2;
                case 3:
                    return week3;
                case 4:
                    return week4;
                case 5:
                    return week5;
                case 6:
                    return week6;
                case 7:
                    return week7;
                default:
                    break;
            }
        }
        return null;

    }

    public NoClassBean() {
        super();
    }

    /**
     * Stores each argument reference as given, with no copy. Later changes to a list the caller
     * passed in show through the matching getter.
     */
    public NoClassBean(List<Integer> week1, List<Integer> week2,
            List<Integer> week3, List<Integer> week4, List<Integer> week5,
            List<Integer> week6, List<Integer> week7) {
        super();
        this.week1 = week1;
        this.week2 = week2;
        this.week3 = week3;
        this.week4 = week4;
        this.week5 = week5;
        this.week6 = week6;
        this.week7 = week7;
    }

    public List<Integer> getWeek1() {
        return week1;
    }

    public void setWeek1(List<Integer> week1) {
        this.week1 = week1;
    }

    public List<Integer> getWeek2() {
        return week2;
    }

    public void setWeek2(List<Integer> week2) {
        this.week2 = week2;
    }

    public List<Integer> getWeek3() {
        return week3;
    }

    public void setWeek3(List<Integer> week3) {
        this.week3 = week3;
    }

    public List<Integer> getWeek4() {
        return week4;
    }

    public void setWeek4(List<Integer> week4) {
        this.week4 = week4;
    }

    public List<Integer> getWeek5() {
        return week5;
    }

    public void setWeek5(List<Integer> week5) {
        this.week5 = week5;
    }

    public List<Integer> getWeek6() {
        return week6;
    }

    public void setWeek6(List<Integer> week6) {
        this.week6 = week6;
    }

    public List<Integer> getWeek7() {
        return week7;
    }

    public void setWeek7(List<Integer> week7) {
        this.week7 = week7;
    }

    @Override
    public String toString() {
        // Prints each list with List's own toString, for example week1=[1, 2], and prints null for
        // a list that was never set.
        return "NoClassBean [week1=" + week1 + ", week2=" + week2 + ", week3=" + week3 + ", week4=" + week4 + ", week5="
                + week5 + ", week6=" + week6 + ", week7=" + week7 + "]";
    }

}
