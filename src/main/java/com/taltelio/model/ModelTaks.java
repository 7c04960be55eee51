package com.taltelio.model;

/**
 * One task of the WordIDForDropDown list: its id and name.
 */
public class ModelTaks {
    String task_id, task_name;

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }
}
