package com.talveto.app.bean;

// 收支列表刷新事件
public class RefreshFinancialInOutList {
}
