/*
 * Payment request fields, with defaults that parse replaces from a chosen point package. ipn_url
 * is built from Location.CFG_ROOT when the object is created, so that config must be set first.
 */
package com.lanrovex;

public class ItemPayment implements Item {
    public String recipient = "payee@merchant.example";
    public String total = "2.00";
    public String item_name = "point";
    public String item_id = "62876";
    public String item_count = "2";
    public String merchant = "coco";
    public String custom_id = "25468";
    // for show
    public String total_text;
    public String ipn_url = Location.CFG_ROOT.urlbase + "/api/palpayapi.php";
    public String memo = "buy point payment";
    public boolean change = false;
    public void parse(ItemPoint item) {
    	total = item.amount;
    	// E.g. amount "2.00" and currency "USD" give "2.00 USD".
    	total_text = item.amount + " " + item.currency;
    	item_name = item.id;
    	item_id = item.id;
    	item_count = item.point;
    	custom_id = Integer.toString(Location.CUR_USRID);
    }
}
