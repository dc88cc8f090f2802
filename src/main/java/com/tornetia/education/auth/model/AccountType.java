/*
 * Holds one account type choice: its display text, a numeric type id and an image resource id. The
 * two-argument constructor leaves img_res at 0. The default of 1 for type_id is always replaced,
 * because both constructors assign it.
 */
package com.tornetia.education.auth.model;

public class AccountType {

    private String account_type;
    private int type_id = 1;
    private int img_res;

    public AccountType(String account_type,int type_id) {
        this.type_id = type_id;
        this.account_type = account_type;
    }

    public AccountType(String account_type, int type_id, int img_res) {
        this.account_type = account_type;
        this.type_id = type_id;
        this.img_res = img_res;
    }

    public String getAccountType() {
        return account_type;
    }

    public void setAccountType(String account_type) {
        this.account_type = account_type;
    }

    public int getImgRes() {
        return img_res;
    }

    public void setImgRes(int img_res) {
        this.img_res = img_res;
    }

    public int getTypeId() {
        return type_id;
    }

    public void setTypeId(int type_id) {
        this.type_id = type_id;
    }
}
