/*
 * A section-list entry over RecList.Rec items: the constructor builds a header row with its title,
 * and overTime is an extra flag that starts as false.
 */
package com.fennoro.olftb.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.fennoro.olftb.bean.jsonbean.RecList;

public class AddressBySameCityBean extends SectionEntity<RecList.Rec> {

    boolean overTime;

    public AddressBySameCityBean(boolean isHeader, String header) {
        super(isHeader, header);

    }

    public boolean isOverTime() {
        return overTime;
    }

    public void setOverTime(boolean overTime) {
        this.overTime = overTime;
    }
}
