package com.bririvan.yalebao.model;

/**
 * A gift of the gift list (GetAllGiftsBean).
 */
public class GetAllGiftsBaseBean {
}
