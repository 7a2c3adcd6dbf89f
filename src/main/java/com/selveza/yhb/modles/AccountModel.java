package com.selveza.yhb.modles;

/**
 * Remembered login credentials. account is the name last logged in with; it is also the device
 * number of the pay requests.
 */
public class AccountModel {
    private String account;
    private String name;
    private String phone;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
