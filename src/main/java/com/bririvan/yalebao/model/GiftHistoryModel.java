package com.bririvan.yalebao.model;

/**
 * An entry of the gift history (GiftHistoryListModel).
 */
public class GiftHistoryModel {
}
