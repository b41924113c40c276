/*
 * Holds an order type label and its value, and the wheel picker shows the label through
 * getWheelText.
 */
package com.welvonix.espayfb.ui.order.bean;

import com.zyyoona7.wheel.IWheelEntity;

import java.io.Serializable;

public class OrderTypeBean implements Serializable, IWheelEntity {
    public String type;
    public String typeValue;
    @Override
    public String getWheelText() {
        return type;
    }
}
