/*
 * Transfer object holding customer records, customer zipcode records and five string lists of
 * names, phones, streets, cities and zip codes. Each list starts as an empty ArrayList, and each
 * getter returns the stored list itself, so callers may fill it in place. A setter replaces the
 * list and can store null.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class TakeOrderDeliveryDto {

    /**
     * Nothing links the string lists to the customer list or to each other, so their lengths and
     * order may differ; code that indexes them in parallel must check the sizes first.
     */
    private List<String> cityList = new ArrayList<>();
    private List<Customer> customerList = new ArrayList<>();
    private List<CustomerZipcode> customerZipcodeList = new ArrayList<>();
    private List<String> nameList = new ArrayList<>();
    private List<String> phoneList = new ArrayList<>();
    private List<String> streetList = new ArrayList<>();
    private List<String> zipCodeList = new ArrayList<>();

    public TakeOrderDeliveryDto() {
    }

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }

    public List<Customer> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
    }

    public List<CustomerZipcode> getCustomerZipcodeList() {
        return customerZipcodeList;
    }

    public void setCustomerZipcodeList(List<CustomerZipcode> customerZipcodeList) {
        this.customerZipcodeList = customerZipcodeList;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    public List<String> getStreetList() {
        return streetList;
    }

    public void setStreetList(List<String> streetList) {
        this.streetList = streetList;
    }

    public List<String> getZipCodeList() {
        return zipCodeList;
    }

    public void setZipCodeList(List<String> zipCodeList) {
        this.zipCodeList = zipCodeList;
    }
}
