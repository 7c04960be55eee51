/*
 * Holds one attendance row as plain strings, with no parsing or checks. The constructor sets
 * serial number, login time, logout time and date. Machine id, applied date and flag stay null
 * until their setters run.
 */
package com.taltelio.model;

public class ModelAttendanceList {

    String S_no;
    String machine_id;
    String login_time;
    String logout_time;
    String date;
    String applied_date;
    String flag;

    /**
     * The argument order is serial number, login, logout, date; all four are strings, so swapped
     * times still compile.
     */
    public ModelAttendanceList(String s_no, String login_time, String logout_time, String date) {
        S_no = s_no;
        this.login_time = login_time;
        this.logout_time = logout_time;
        this.date = date;
    }

    public String getS_no() {
        return S_no;
    }

    public void setS_no(String s_no) {
        S_no = s_no;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getLogout_time() {
        return logout_time;
    }

    public void setLogout_time(String logout_time) {
        this.logout_time = logout_time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    /**
     * This getter has no underscore, but its setter is setApplied_date, so callers must pair the
     * two names by hand.
     */
    public String getApplieddate() {
        return applied_date;
    }

    public void setApplied_date(String applied_date) {
        this.applied_date = applied_date;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
