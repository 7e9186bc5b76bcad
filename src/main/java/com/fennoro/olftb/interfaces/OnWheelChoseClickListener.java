/*
 * Callback receiving the selected province, city and district as strings.
 */
package com.fennoro.olftb.interfaces;

public interface OnWheelChoseClickListener {

    void onAddressClick(String selProvince,String selCity,String selDistrict);

}
