/*
 * Holds one period's finance figures as strings. These are the inbound and outbound stock amounts,
 * other income and expenses, this and last month's paid-out amounts and inventory values. No
 * arithmetic is done here; the only logic formats the period label.
 */
package com.talveto.app.bean;

public class FinanceBean {
    private String date;   //时间

    private String putStorage; //花行进倉金額
    private String outStorage; //花行出倉金額
    private String otherIncome; //花行其他收入
    private String otherExpenditure; //花行其他支出
    private String thisMonth; //本月實出金額
    private String prevMonth; //上月實出金額

    private String thisInventory; //本月庫存金額
    private String prevInventory; //上月庫存金額

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPutStorage() {
        return putStorage;
    }

    public void setPutStorage(String putStorage) {
        this.putStorage = putStorage;
    }

    public String getOutStorage() {
        return outStorage;
    }

    public void setOutStorage(String outStorage) {
        this.outStorage = outStorage;
    }

    public String getOtherIncome() {
        return otherIncome;
    }

    public void setOtherIncome(String otherIncome) {
        this.otherIncome = otherIncome;
    }

    public String getOtherExpenditure() {
        return otherExpenditure;
    }

    public void setOtherExpenditure(String otherExpenditure) {
        this.otherExpenditure = otherExpenditure;
    }

    public String getThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(String thisMonth) {
        this.thisMonth = thisMonth;
    }

    public String getPrevMonth() {
        return prevMonth;
    }

    public void setPrevMonth(String prevMonth) {
        this.prevMonth = prevMonth;
    }

    public String getThisInventory() {
        return thisInventory;
    }

    public void setThisInventory(String thisInventory) {
        this.thisInventory = thisInventory;
    }

    public String getPrevInventory() {
        return prevInventory;
    }

    public void setPrevInventory(String prevInventory) {
        this.prevInventory = prevInventory;
    }

    /**
     * Splits date on "-". Exactly two parts, as in "A-B", give "A年B月". One part or three or more
     * parts give an empty string, and a date with no dash also gives an empty string. date must be
     * non-null, because contains is called on it directly.
     */
    public String getDateStr(){
        String str ="";
        if (date.contains("-")){
           String[] arr =  date.split("-");
           if (arr.length == 2){
               str = arr[0] + "年"+arr[1]+"月";
           }
        }
        return str;
    }
}
