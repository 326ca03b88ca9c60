/*
 * Builds a user list entry from XML attributes, then parseLocal swaps raw codes for display
 * strings from resources. strOnlineFlag keeps the raw online code, or "0" when it is missing,
 * while strOnline gets localized text.
 */
package com.lanrovex;

import android.content.res.Resources;

import org.xml.sax.Attributes;

public class ItemUser implements Item {
    public String strHeadPic;
    public String strName;
    public String strYear;
    public String strSex;
    public String strMsg;
    public String strOnline;
    public String strOnlineFlag;
    public String strPic;
    public String strUsrID;
    public double  fX = 0;
    public double  fY = 0;

    public ItemUser(Attributes attr, Resources res) {
        strHeadPic = attr.getValue("puserpic");
        strName = attr.getValue("name");
        strYear = attr.getValue("birdyear");
        strMsg = attr.getValue("lastmsg");
        strSex = attr.getValue("sex");
        strOnline = attr.getValue("online");
        strPic = attr.getValue("pic");
        strUsrID = attr.getValue("userid");
        
        String str;
        str = attr.getValue("x");
    	// Coordinates stay 0 when x or y is absent or empty.
    	if( str != null && str.length() > 0 )
    		fX = Double.parseDouble(attr.getValue("x"));
    	str = attr.getValue("y");
    	if( str != null && str.length() > 0 )
    		fY = Double.parseDouble(attr.getValue("y"));

        strOnlineFlag = strOnline;

        parseLocal(res);
    }
    /**
     * Expects raw codes, as the constructor leaves them; a second call would see localized text
     * and show offline. Example: birdyear "1990" and sex "1" give strSex "1990 " plus the boy
     * string, and a missing sex leaves strSex null.
     */
    public void parseLocal(Resources res) {
        if( strOnline != null ) {
            if( strOnline.equals("1") ) 
                strOnline = res.getString(R.string.online);
            else
                strOnline = res.getString(R.string.offline);
        }
        else {
            strOnlineFlag = "0";
        }
        if( strSex != null ) {
            if( strSex.equals("1") ) 
                strSex = res.getString(R.string.boy);
            else
                strSex = res.getString(R.string.gril);

            strSex =  strYear + " " + strSex;
        }
        // A missing or empty last message shows the nonemsg text instead.
        if( strMsg == null || strMsg.length() == 0 ) {
            strMsg =  res.getString(R.string.nonemsg);
        }
    }
}
