/*
 * Holds one option group of a product: its heading, id, type text, required-flag text and the list
 * of choice models; OptionsAdapter reads the type to pick a radio or checkbox list for the
 * choices.
 */
package com.calberen.user.product;

import java.util.ArrayList;

public class OptionModel {



    private String headingName, optionID;

    /**
     * Stored and returned by reference, so the adapters that receive this list change the checked
     * flags of these same models.
     */
    ArrayList<ProductOptionModel> optionItemModelArrayList;

    private String isRequire,type;



    public String getHeadingName() {
        return headingName;
    }

    public void setHeadingName(String headingName) {
        this.headingName = headingName;
    }

    public String getOptionID() {
        return optionID;
    }

    public void setOptionID(String optionID) {
        this.optionID = optionID;
    }

    public ArrayList<ProductOptionModel> getOptionItemModelArrayList() {
        return optionItemModelArrayList;
    }

    public void setOptionItemModelArrayList(ArrayList<ProductOptionModel> optionItemModelArrayList) {
        this.optionItemModelArrayList = optionItemModelArrayList;
    }

    public String getIsRequire() {
        return isRequire;
    }

    public void setRequire(String require) {
        isRequire = require;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    
}
