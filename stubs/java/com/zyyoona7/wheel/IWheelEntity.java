/* Stand-in for IWheelEntity of com.zyyoona7.wheel, which no registry serves: the text a WheelView shows. */
package com.zyyoona7.wheel;

public interface IWheelEntity {
    String getWheelText();
}
