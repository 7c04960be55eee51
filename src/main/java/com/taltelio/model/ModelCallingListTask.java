/*
 * Carries one dealer entry together with task details as plain strings: the dealer fields of the
 * calling list plus priority, task name and remarks. The constructor sets every field except task
 * name, and each field has a plain getter and setter with no checks or conversion.
 */
package com.taltelio.model;

public class ModelCallingListTask {

    String dealer_id;
    String dealer_name;
    String area;
    String region;
    String dealer_mobile_number;
    String dealer_address;
    String department_id;
    String device_id;
    String is_active;
    String priority;
    /**
     * Task name is not a constructor argument; it stays null until setTask_name is called.
     */
    String task_name;
    String remarks;

    /**
     * The first nine parameters follow alphabetical order of dealer field name (area, address, id,
     * mobile number, name, department, device, active, region), and priority and remarks come
     * after them. All eleven are strings, so a swapped pair compiles silently.
     */
    public ModelCallingListTask(String area, String dealer_address, String dealer_id, String dealer_mobile_number,
                                String dealer_name, String department_id, String device_id, String is_active, String region,
                                String priority, String remarks) {
        this.area = area;
        this.dealer_address = dealer_address;
        this.dealer_id = dealer_id;
        this.dealer_mobile_number = dealer_mobile_number;
        this.dealer_name = dealer_name;
        this.department_id = department_id;
        this.device_id = device_id;
        this.is_active = is_active;
        this.region = region;
        this.priority = priority;
        this.remarks = remarks;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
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

    public String getDealer_mobile_number() {
        return dealer_mobile_number;
    }

    public void setDealer_mobile_number(String dealer_mobile_number) {
        this.dealer_mobile_number = dealer_mobile_number;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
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

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
    /**
     * Returns null for any object whose setTask_name was never called.
     */
    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
