/*
 * Holds one entry of a dealer's task history as plain strings: dealer details, department and
 * device ids, an active marker, quotation fields, remarks, an update date and a work assignment.
 * The constructor sets all thirteen fields, and each has a plain getter and setter with no
 * parsing, checks or conversion. Nothing in the class ties its fields together, so any value may
 * be null or empty.
 */
package com.taltelio.model;

public class ModelTaskHistory {

    String dealer_address;
    String dealer_id;
    String dealer_mobile_no;
    String dealer_name;
    /**
     * Demand quotation and quotations are separate fields; each keeps the text passed in for it.
     */
    String demand_quotation;
    String dept_id;
    String device_id;
    String is_active;
    String others;
    String quotations;
    String remarks;
    /**
     * The update date is kept as the text supplied; no date type or format is applied, so any
     * ordering by it compares strings.
     */
    String updated_date;
    String work_assign;

    /**
     * Parameters follow field declaration order, which is alphabetical: address, id, mobile
     * number, name, demand quotation, department, device, active, others, quotations, remarks,
     * update date, work assignment. All thirteen are strings, so a value in the wrong position
     * compiles silently.
     */
    public ModelTaskHistory(String dealer_address, String dealer_id, String dealer_mobile_no, String dealer_name,
                            String demand_quotation, String dept_id, String device_id, String is_active, String others,
                            String quotations, String remarks, String updated_date, String work_assign) {
        this.dealer_address = dealer_address;
        this.dealer_id = dealer_id;
        this.dealer_mobile_no = dealer_mobile_no;
        this.dealer_name = dealer_name;
        this.demand_quotation = demand_quotation;
        this.dept_id = dept_id;
        this.device_id = device_id;
        this.is_active = is_active;
        this.others = others;
        this.quotations = quotations;
        this.remarks = remarks;
        this.updated_date = updated_date;
        this.work_assign = work_assign;
    }

    public String getDealer_address() {
        return dealer_address;
    }

    public void setDealer_address(String dealer_address) {
        this.dealer_address = dealer_address;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }

    public String getDealer_mobile_no() {
        return dealer_mobile_no;
    }

    public void setDealer_mobile_no(String dealer_mobile_no) {
        this.dealer_mobile_no = dealer_mobile_no;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getDemand_quotation() {
        return demand_quotation;
    }

    public void setDemand_quotation(String demand_quotation) {
        this.demand_quotation = demand_quotation;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public String getQuotations() {
        return quotations;
    }

    public void setQuotations(String quotations) {
        this.quotations = quotations;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getWork_assign() {
        return work_assign;
    }

    public void setWork_assign(String work_assign) {
        this.work_assign = work_assign;
    }
}
