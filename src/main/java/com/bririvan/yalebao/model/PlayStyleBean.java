package com.bririvan.yalebao.model;

/**
 * The play types of GetTotalInfoBean.
 */
public class PlayStyleBean {
}
