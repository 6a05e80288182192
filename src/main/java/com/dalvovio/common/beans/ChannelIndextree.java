/*
 * Serializable wrapper for a list of ChannelIndextreeDate entries kept under data, with a plain
 * getter and setter.
 */
package com.dalvovio.common.beans;

import java.io.Serializable;
import java.util.List;

public class ChannelIndextree implements Serializable {
    private List<ChannelIndextreeDate> data;

    public List<ChannelIndextreeDate> getData() {
        return data;
    }

    public void setData(List<ChannelIndextreeDate> data) {
        this.data = data;
    }
}
