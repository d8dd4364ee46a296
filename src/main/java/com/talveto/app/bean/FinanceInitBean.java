package com.talveto.app.bean;

/**
 * The opening balance of the first month of the books.
 */
public class FinanceInitBean {
    /**
     * Kept as a string; parse it before doing arithmetic.
     */
    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
