package com.dalralin.dice_roller_random_number_generator;

import java.util.ArrayList;
import java.util.List;

/**
 * One name-picker list: a title and its names. RandomNamePicker stores all lists as a Gson JSON
 * array under Util.DATA_NAME_PICKER.
 */
public class ItemList {

    private String listTitle;
    private List<String> itemsList = new ArrayList<>();

    public ItemList() {
    }

    public ItemList(String listTitle) {
        this.listTitle = listTitle;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public List<String> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<String> itemsList) {
        this.itemsList = itemsList;
    }
}
