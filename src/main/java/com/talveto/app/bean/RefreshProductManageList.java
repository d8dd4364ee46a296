package com.talveto.app.bean;

// 产品管理列表刷新事件
public class RefreshProductManageList {
}
