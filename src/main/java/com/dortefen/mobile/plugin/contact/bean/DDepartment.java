package com.dortefen.mobile.plugin.contact.bean;

/**
 * A department as the contacts server sends it (the same fields as ContactDepartmentModel).
 */
public class DDepartment {
    public String id;
    public String deptName;
    public String departfullname;
    public String deptPath;
    public int userCount;

    public Department toDepartment() {
        Department department = new Department();
        department.id = id;
        department.deptName = deptName;
        department.departname = deptName;
        department.departfullname = departfullname;
        department.deptPath = deptPath;
        department.userCount = userCount;
        return department;
    }
}
