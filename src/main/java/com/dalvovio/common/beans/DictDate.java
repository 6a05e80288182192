/*
 * Wraps one list of name and code items, reusing ChannelIndextreeDate.Children; getChildren
 * returns null if the list was never set.
 */
package com.dalvovio.common.beans;

import java.util.List;

//字典
public class DictDate {
    private List<ChannelIndextreeDate.Children> children;

    public List<ChannelIndextreeDate.Children> getChildren() {
        return children;
    }
}
