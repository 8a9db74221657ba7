/*
 * Holds one store's full detail: merchant link, names, contact numbers, region and street address,
 * map position, opening hours, per-person spend, settlement and bank terms, packaging and service
 * fees, a parking note and two picture lists. Every field is a string or a list of strings.
 * Accessors only assign or return the field, with no copying, parsing or validation.
 */
package com.dalridex.app.domain;

import java.util.List;

//门店信息
public class StoreInfoItem {

    /**
     * Texts as received from the store detail. latitude/longitude are bd09ll; open times are
     * "HH:mm:ss". The two picture lists are kept by reference (the model swaps ids for urls in
     * place).
     */
    private String sid;
    /**
     * Same key name as ShopInfoItem.bid; nothing here checks that the two agree.
     */
    private String bid;
    private String storeName;
    private String merchantName;
    private String mainCategoryName;
    /**
     * contactNumber and receptionNumber are separate texts and neither is format-checked.
     */
    private String contactName;
    private String contactNumber;
    private String receptionNumber;
    /**
     * Province, city, district and street address are kept apart; a full address line is built by
     * the caller, e.g. provinceName + cityName + districtName + address.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;
    /**
     * Coordinates stay as decimal texts; parse with Double.parseDouble before use and keep them in
     * the coordinate system named above when passing them to a map.
     */
    private String longitude;
    private String latitude;
    /**
     * Opening hours may cross midnight, e.g. 18:00:00 to 02:00:00; nothing here orders the pair,
     * so an "open now" test must accept an end earlier than the start.
     */
    private String openStartTime;
    private String openEndTime;
    /**
     * Per-person spend as text, with no unit fixed by this class.
     */
    private String capitaConsume;
    private String relateId;
    /**
     * The settlement and bank fields reuse the names in ShopInfoItem, so a store can hold terms
     * that differ from its merchant's; nothing keeps the two in step.
     */
    private String settlePrinciple;
    private String settleType;
    private String settleValue;
    private String cooperateFee;
    private String bankName;
    private String bankCode;
    private String bankCardRealName;
    private String bankCardId;
    /**
     * boxAmount, serviceFee and boxBaseline are fee texts with no unit fixed here; parse each
     * before summing or comparing.
     */
    private String boxAmount;
    private String serviceFee;
    private String boxBaseline;
    private String parkingInfo;
    /**
     * These two field names start with a capital letter, while the accessors use Facade_pics and
     * In_store_pics after get/set; each setter assigns without "this." because its parameter name
     * differs from the field in case.
     */
    private List<String> Facade_pics;
    private List<String> In_store_pics;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMainCategoryName() {
        return mainCategoryName;
    }

    public void setMainCategoryName(String mainCategoryName) {
        this.mainCategoryName = mainCategoryName;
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

    public String getReceptionNumber() {
        return receptionNumber;
    }

    public void setReceptionNumber(String receptionNumber) {
        this.receptionNumber = receptionNumber;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    public String getCapitaConsume() {
        return capitaConsume;
    }

    public void setCapitaConsume(String capitaConsume) {
        this.capitaConsume = capitaConsume;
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

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    public String getSettleValue() {
        return settleValue;
    }

    public void setSettleValue(String settleValue) {
        this.settleValue = settleValue;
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

    public String getBoxAmount() {
        return boxAmount;
    }

    public void setBoxAmount(String boxAmount) {
        this.boxAmount = boxAmount;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getBoxBaseline() {
        return boxBaseline;
    }

    public void setBoxBaseline(String boxBaseline) {
        this.boxBaseline = boxBaseline;
    }

    public String getParkingInfo() {
        return parkingInfo;
    }

    public void setParkingInfo(String parkingInfo) {
        this.parkingInfo = parkingInfo;
    }

    public List<String> getFacade_pics() {
        return Facade_pics;
    }

    public void setFacade_pics(List<String> facade_pics) {
        Facade_pics = facade_pics;
    }

    public List<String> getIn_store_pics() {
        return In_store_pics;
    }

    public void setIn_store_pics(List<String> in_store_pics) {
        In_store_pics = in_store_pics;
    }
}
