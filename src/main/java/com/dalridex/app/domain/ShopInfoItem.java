/*
 * Holds one merchant's record: contact details, contract and licence periods, settlement terms,
 * bank account and three lists of picture references. Every value is a string or a list of
 * strings, and each accessor only stores or returns the field. Nothing is validated, converted or
 * copied, so dates, fees and day counts must be parsed by the caller and an unset field reads back
 * as null.
 */
package com.dalridex.app.domain;

import java.util.List;

//商户信息
public class ShopInfoItem {

    /**
     * Merchant key kept as text; compare with equals, never with ==.
     */
    private String bid;
    /**
     * Name, contact and address are free text with no length or format check.
     */
    private String merchantName;        // 商户名称
    private String contactName;         // 联系人
    private String contactNumber;       // 联系电话
    private String address;             // 地址
    private String contractCode;        // 合同编号
    /**
     * The contract, business-licence and management-licence periods are each a start/end pair of
     * texts; nothing here checks that the start comes before the end or fixes a date format, so a
     * caller comparing them must parse both first.
     */
    private String contractStartTime;
    private String contractEndTime;
    private String businessLicenseStartTime;
    private String businessLicenseEndTime;
    /**
     * The spelling "managent" is part of getManagentLicenseStartTime and its siblings, so renaming
     * the field means renaming those accessors as well.
     */
    private String managentLicenseStartTime;
    private String managentLicenseEndTime;
    private String relateId;
    /**
     * Test with "1".equals(settlePrinciple); by the field comment any other value, null and empty
     * text included, falls under independent settlement.
     */
    private String settlePrinciple;     // 1:统一结算  其他:独立结算
    /**
     * Fee kept as text with no unit fixed by this class.
     */
    private String cooperateFee;        // 合作费
    private String bankName;            // 银行名称
    /**
     * bankCode sits next to bankName with no link enforced between them, so setting one leaves the
     * other unchanged.
     */
    private String bankCode;
    /**
     * Account holder name and card number are stored exactly as given; no checksum or masking is
     * applied here.
     */
    private String bankCardRealName;    // 开户名
    private String bankCardId;          // 银行卡号
    /**
     * settleType and settleValue form a pair; the value is a day-count text, so "7" must be parsed
     * to 7 before any date arithmetic.
     */
    private String settleType;          // 结算类型
    private String settleValue;         // 结算天数
    /**
     * The three picture lists are stored and returned by reference, not copied, so adding to a
     * list obtained from a getter changes this object; a list never set reads back as null.
     */
    private List<String> card_pics;     // 证件照片
    private List<String> license_pics;  // 执照照片
    private List<String> contract_pics; // 合同照片

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getContractStartTime() {
        return contractStartTime;
    }

    public void setContractStartTime(String contractStartTime) {
        this.contractStartTime = contractStartTime;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }

    public void setContractEndTime(String contractEndTime) {
        this.contractEndTime = contractEndTime;
    }

    public String getBusinessLicenseStartTime() {
        return businessLicenseStartTime;
    }

    public void setBusinessLicenseStartTime(String businessLicenseStartTime) {
        this.businessLicenseStartTime = businessLicenseStartTime;
    }

    public String getBusinessLicenseEndTime() {
        return businessLicenseEndTime;
    }

    public void setBusinessLicenseEndTime(String businessLicenseEndTime) {
        this.businessLicenseEndTime = businessLicenseEndTime;
    }

    public String getManagentLicenseStartTime() {
        return managentLicenseStartTime;
    }

    public void setManagentLicenseStartTime(String managentLicenseStartTime) {
        this.managentLicenseStartTime = managentLicenseStartTime;
    }

    public String getManagentLicenseEndTime() {
        return managentLicenseEndTime;
    }

    public void setManagentLicenseEndTime(String managentLicenseEndTime) {
        this.managentLicenseEndTime = managentLicenseEndTime;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getSettlePrinciple() {
        return settlePrinciple;
    }

    public void setSettlePrinciple(String settlePrinciple) {
        this.settlePrinciple = settlePrinciple;
    }

    public String getCooperateFee() {
        return cooperateFee;
    }

    public void setCooperateFee(String cooperateFee) {
        this.cooperateFee = cooperateFee;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCardRealName() {
        return bankCardRealName;
    }

    public void setBankCardRealName(String bankCardRealName) {
        this.bankCardRealName = bankCardRealName;
    }

    public String getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(String bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getSettleType() {
        return settleType;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public String getSettleValue() {
        return settleValue;
    }

    public void setSettleValue(String settleValue) {
        this.settleValue = settleValue;
    }

    public List<String> getCard_pics() {
        return card_pics;
    }

    public void setCard_pics(List<String> card_pics) {
        this.card_pics = card_pics;
    }

    public List<String> getLicense_pics() {
        return license_pics;
    }

    public void setLicense_pics(List<String> license_pics) {
        this.license_pics = license_pics;
    }

    public List<String> getContract_pics() {
        return contract_pics;
    }

    public void setContract_pics(List<String> contract_pics) {
        this.contract_pics = contract_pics;
    }
}
