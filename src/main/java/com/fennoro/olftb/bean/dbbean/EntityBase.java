package com.fennoro.olftb.bean.dbbean;

/**
 * 数据库实体的基类，提供自增主键 id（DbUtils 按字段名 id 识别主键）。
 */
public abstract class EntityBase {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
