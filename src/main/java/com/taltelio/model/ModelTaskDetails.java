/*
 * Holds the details of one work task as plain strings: customer name and mobile number, location,
 * work name, id and date, and an assignment flag. The constructor sets all seven fields, and each
 * has a plain getter and setter with no parsing or checks.
 */
package com.taltelio.model;

public class ModelTaskDetails {

    String cust_name;
    String location;
    String workname;
    String work_id;
    /**
     * The work date is kept as the text supplied; no date type or format is applied here.
     */
    String work_date;
    String ass_flag;
    String cust_mobile_no;

    /**
     * Parameters follow field declaration order; since all seven are strings, passing the mobile
     * number and flag in each other's place compiles without warning.
     */
    public ModelTaskDetails(String cust_name, String location, String workname, String work_id, String work_date, String ass_flag, String cust_mobile_no) {
        this.cust_name = cust_name;
        this.location = location;
        this.workname = workname;
        this.work_id = work_id;
        this.work_date = work_date;
        this.ass_flag = ass_flag;
        this.cust_mobile_no = cust_mobile_no;
    }

    public String getCust_name() {
        return cust_name;
    }

    public void setCust_name(String cust_name) {
        this.cust_name = cust_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getWorkname() {
        return workname;
    }

    public void setWorkname(String workname) {
        this.workname = workname;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getWork_date() {
        return work_date;
    }

    public void setWork_date(String work_date) {
        this.work_date = work_date;
    }

    public String getAss_flag() {
        return ass_flag;
    }

    public void setAss_flag(String ass_flag) {
        this.ass_flag = ass_flag;
    }

    public String getCust_mobile_no() {
        return cust_mobile_no;
    }

    public void setCust_mobile_no(String cust_mobile_no) {
        this.cust_mobile_no = cust_mobile_no;
    }
}
