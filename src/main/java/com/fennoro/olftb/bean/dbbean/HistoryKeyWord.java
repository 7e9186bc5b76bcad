/*
 * Records a word together with a Date and a name, on top of EntityBase's id. Only word has a
 * getter; time and name are set but never read here.
 */
package com.fennoro.olftb.bean.dbbean;

import java.util.Date;

public class HistoryKeyWord extends EntityBase {

    private Date time;
    private String word;
    private String name;

    public void setTime(Date time) {
        this.time = time;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setName(String name) {
        this.name = name;
    }
}
