/*
 * Maps a numeric form request ID to its form class, and builds instances of such classes
 * reflectively through a public constructor that takes a Context. getFormClass picks the class,
 * and getInstance then calls that class's (Context) constructor. getInstance returns the new
 * object, or null after printing the stack trace if lookup or construction throws any of the
 * reflection exceptions it catches.
 */
package com.lanrovex;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SYSHelper {
	/**
	 * cls must be non-null and must declare a public constructor taking exactly one Context,
	 * because getConstructor only finds public constructors. Callers cast the result and must
	 * handle null.
	 */
	public static Object getInstance(Class<?> cls, Context context)  {
        Object retObj = null; 
        Class<?>[] params = new Class[1];
        params[0] = Context.class;
        
		try {
			Constructor<?> constructor = cls.getConstructor(params);
			retObj = constructor.newInstance(new Object[]{context});
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}  
        return retObj;  
    }
	
	/**
	 * Returns null for any ID that has no case below, so the result needs checking before it is
	 * passed to getInstance.
	 */
	public static Class<?> getFormClass(int nFormID) {
		Class<?> cls = null;
		// The Location REQ_ values must be distinct compile-time constants for this switch to
		// compile, so each ID selects at most one class.
		switch (nFormID) {
		case Location.REQ_LOGIN:
			cls = FormLogin.class;
			break; 
		case Location.REQ_REGISTER:
			cls = FormRegister.class;
			break;
		case Location.REQ_FRIEND:
			cls = FormFriend.class;
			break;
		case Location.REQ_DYNAMIC:
			cls = FormDynamic.class;
			break;
		case Location.REQ_MYFOCUS:
			cls = FormMyFocus.class;
			break;
		case Location.REQ_CHAT:
			cls = FormChat.class;
			break;
		case Location.REQ_POINT:
			cls = FormPoint.class;
			break;
		case Location.REQ_OPTION:
			cls = FormOption.class;
			break;
		case Location.REQ_PROFILE:
			cls = FormProfile.class;
			break;
		case Location.REQ_PHOTO:
			cls = FormPhoto.class;
			break; 
		case Location.REQ_RECENT:
			cls = FormRecent.class;
			break; 
		case Location.REQ_SEARCH:
			cls = FormSearch.class;
			break; 
		case Location.REQ_FOCUSME:
			cls = FormFocusMe.class;
			break; 
		case Location.REQ_CHGPWD:
			cls = FormPassword.class;
			break; 
		case Location.REQ_LOCK:
			cls = FormLock.class;
			break; 
		case Location.REQ_NOTIFY:
			cls = FormNotify.class;
			break; 
		case Location.REQ_SYSMSG:
			cls = FormSysMsg.class;
			break;  
		case Location.REQ_GIFT:
			cls = FormGift.class;
			break;  
		case Location.REQ_GIFTITEM:
			cls = FormGiftItem.class;
			break;   
		case Location.REQ_PICTURE:
			cls = FormPicture.class;
			break;
		case Location.REQ_PICDISZ:
			cls = FormPicDisz.class;
			break;
		case Location.REQ_INFORMATION:
			cls = FormInformation.class;
			break; 
		case Location.REQ_CHATDETAIL:
			cls = FormChatDetail.class;
			break; 
		case Location.REQ_BOMB:
			cls = FormBomb.class;
			break;
		case Location.REQ_PHOTOBUY:
			cls = FormPhotoBuy.class;
			break;
		case Location.REQ_POINTBUY:
			cls = FormPointBuy.class;
			break;
		case Location.REQ_POINTFREE:
			cls = FormPointFree.class;
			break;
		case Location.REQ_PROGIFT:
			cls = FormProGift.class;
			break;
		case Location.REQ_PRODYNAMIC:
			cls = FormProDynamic.class;
			break;
		case Location.REQ_POINTUSE:
			cls = FormPointUse.class;
			break;
		case Location.REQ_RELOGIN:
			cls = FormRelogin.class;
			break;
		// Here the request name and the class name differ: REQ_PAYWAYS is served by FormSelPay.
		case Location.REQ_PAYWAYS:
			cls = FormSelPay.class;
			break;
		case Location.REQ_CHATERR:
			cls = FormChatErr.class;
			break; 
		} 
		return cls;
	}
}
