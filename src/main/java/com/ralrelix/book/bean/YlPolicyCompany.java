package com.ralrelix.book.bean;

/**
 * Company details shown in the user agreement; remark lists the channels they apply to.
 */
public class YlPolicyCompany {

    private String remark;
    private String company;
    private String address;
    private String phone;

    public String getRemark() {
        return remark;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }
}
