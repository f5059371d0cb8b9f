package com.ralbetor.taojin.entity;

public class PendingOrderInBean {
}
