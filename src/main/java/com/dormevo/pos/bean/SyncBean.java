/*
 * Getter-only record of an id, a table name, a bean class and a priority; only the four-argument
 * constructor sets them.
 */
package com.dormevo.pos.bean;

public class SyncBean {

    private int id;
    private String tableName;
    /**
     * Marked transient, so serializers that honor the modifier skip it and leave it null after a
     * round trip.
     */
    private transient Class<?> beanClass;
    private short priority;

    public SyncBean() {
    }

    public SyncBean(int id, String tableName, Class<?> beanClass, short priority) {
        this.id = id;
        this.tableName = tableName;
        this.beanClass = beanClass;
        this.priority = priority;
    }

    public int getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public short getPriority() {
        return priority;
    }
}
