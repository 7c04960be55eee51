/*
 * Carries one dealer entry for a calling list as plain strings: id, name, area, region, mobile
 * number, address, department id, device id and an active marker. The constructor fills every
 * field, and each field has a plain getter and setter with no checks or conversion.
 */
package com.taltelio.model;

public class ModelCallingList {

    String dealer_id;
    String dealer_name;
    String area;
    String region;
    String dealer_mobile_number;
    String dealer_address;
    String department_id;
    String device_id;
    /**
     * The active marker is kept as the text supplied; nothing here turns it into a boolean.
     */
    String is_active;

    /**
     * Parameters follow alphabetical order of field name, not declaration order: area, address,
     * id, mobile number, name, department, device, active, region. All are strings, so a swapped
     * pair compiles without warning.
     */
    public ModelCallingList(String area, String dealer_address, String dealer_id, String dealer_mobile_number,
                            String dealer_name, String department_id, String device_id, String is_active, String region) {
        this.area = area;
        this.dealer_address = dealer_address;
        this.dealer_id = dealer_id;
        this.dealer_mobile_number = dealer_mobile_number;
        this.dealer_name = dealer_name;
        this.department_id = department_id;
        this.device_id = device_id;
        this.is_active = is_active;
        this.region = region;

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
}
