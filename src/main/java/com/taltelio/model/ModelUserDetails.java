/*
 * Takes all five employee fields in one constructor call; with no getters and package-private
 * fields, only code in this package can read them back.
 */
package com.taltelio.model;

/**
 * The employee that VarifyOTP returns.
 */
public class ModelUserDetails {
    String dept_id, device_id, mobile_number, user_name, package_type;

    public ModelUserDetails(String dept_id, String device_id, String mobile_number, String user_name, String package_type) {
        this.dept_id = dept_id;
        this.device_id = device_id;
        this.mobile_number = mobile_number;
        this.user_name = user_name;
        this.package_type = package_type;
    }
}
