package com.evvivan.singkaraoke.model;

/**
 * One keyword tab of the main screen.
 */
public class TabModel {
    private final String name;
    private int order;
    private final boolean canRemove;

    public TabModel(String name, int order, boolean canRemove) {
        this.name = name;
        this.order = order;
        this.canRemove = canRemove;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isCanRemove() {
        return canRemove;
    }
}
