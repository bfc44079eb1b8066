/*
 * Wraps a List in an object whose only field is that list, with setters that return the wrapper
 * for chaining.
 */
package com.selvato.zhaijugou.business.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListWrap<T> {
    public List<T> list;

    /**
     * Stores the given list itself rather than a copy, so later changes to it show through the
     * wrapper.
     */
    public ListWrap<T> setList(List<T> list) {
        this.list = list;
        return this;
    }

    /**
     * Copies the collection into a new ArrayList in iteration order, so later changes to the
     * argument do not reach the wrapper; a null argument throws NullPointerException.
     */
    public ListWrap<T> setCollection(Collection<T> list) {
        this.list = new ArrayList<>(list);
        return this;
    }

    // anonymous subclasses keep the element type available at runtime
    public static ListWrap<String> newStringList() {
        return new ListWrap<String>() {};
    }

    public static ListWrap<Integer> newIntegerList() {
        return new ListWrap<Integer>() {};
    }

    public static ListWrap<Long> newLongList() {
        return new ListWrap<Long>() {};
    }

    public static ListWrap<Object> newObjectList() {
        return new ListWrap<Object>() {};
    }

}
