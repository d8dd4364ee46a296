package com.talveto.app.bean;

// 收支详情刷新事件
public class RefreshFinancialInOutDetail {
}
