package com.talveto.app.bean;

// 财务列表刷新事件
public class RefreshFinancialList {
}
