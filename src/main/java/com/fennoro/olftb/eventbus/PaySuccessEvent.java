/*
 * Mutable payment-result message that holds a success flag and string order number, order id,
 * type, amount, card id and supplier name. Each value is filled through its own setter after
 * construction and read back through its getter. Nothing is checked, so any string never set stays
 * null.
 */
package com.fennoro.olftb.eventbus;

public class PaySuccessEvent {

    private String supName;
    private String cardId;

    public String getSupName(){
        return  supName;
    }

    public  void setSupName(String supName){
        this.supName = supName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * Stays false until setSuccess is called.
     */
    private boolean isSuccess;

    private String ordNum;

    private String orderId;

    private String type;

    private String ordMoney;

    public String getOrdNum() {
        return ordNum;
    }

    public void setOrdNum(String ordNum) {
        this.ordNum = ordNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrdMoney() {
        return ordMoney;
    }

    public void setOrdMoney(String ordMoney) {
        this.ordMoney = ordMoney;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
