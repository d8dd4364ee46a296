package com.talveto.app.bean;

// 采购单详情刷新事件
public class RefreshPurshipDetail {
}
