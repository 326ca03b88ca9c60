/*
 * Method-less marker type; ItemGift's list holds its entries as Item.
 */
package com.lanrovex;

public interface Item {
}
