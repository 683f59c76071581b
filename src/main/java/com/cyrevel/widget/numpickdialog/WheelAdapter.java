package com.cyrevel.widget.numpickdialog;

/**
 * Wheel adapter interface
 * <p>Defines methods required by the WheelView to obtain the texts to show
 */
public interface WheelAdapter {

    /**
     * Returns wheel text
     * @param index the item index
     * @return the wheel text
     */
    public String getItem(int index);

    /**
     * Returns items count
     * @return the items count
     */
    public int getItemsCount();

    /**
     * Returns text max length
     * @return the maximum length of text
     */
    public int getMaximumLength();
}
