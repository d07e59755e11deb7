/*
 * Receives the payment type the user picked, as a PayTypeBean.
 */
package com.telmerel.sdk.listener;

import com.telmerel.sdk.bean.PayTypeBean;

/**
 * 确定支付类型监听
 */
public interface PayTypeListener {
    void onType(PayTypeBean payTypeBean);
}
