package com.talveto.app.bean;

// 推荐产品列表刷新事件
public class RefreshRecommendProductList {
}
