package com.lanrovex;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SYSHelper {
	/**
	 * Needs a public constructor taking a single Context; any failure is printed and null is
	 * returned, so callers must check.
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
	 * Maps a form ID to its class; the IDs have gaps, so 11 to 18, 31, 32 and 42 to 47 return
	 * null, as does any unlisted ID.
	 */
	public static Class<?> getFormClass(int nFormID) {
		Class<?> cls = null;
		switch (nFormID) {
		case 1:
			cls = FormLogin.class;
			break; 
		case 2:
			cls = FormRegister.class;
			break;
		case 3:
			cls = FormFriend.class;
			break;
		case 4:
			cls = FormDynamic.class;
			break;
		case 5:
			cls = FormMyFocus.class;
			break;
		case 6:
			cls = FormChat.class;
			break;
		case 7:
			cls = FormPoint.class;
			break;
		case 8:
			cls = FormOption.class;
			break;
		case 9:
			cls = FormProfile.class;
			break;
		case 10:
			cls = FormPhoto.class;
			break; 
		case 19:
			cls = FormRecent.class;
			break; 
		case 20:
			cls = FormSearch.class;
			break; 
		case 21:
			cls = FormFocusMe.class;
			break; 
		case 22:
			cls = FormPassword.class;
			break; 
		case 23:
			cls = FormLock.class;
			break; 
		case 24:
			cls = FormNotify.class;
			break; 
		case 25:
			cls = FormSysMsg.class;
			break;  
		case 26:
			cls = FormGift.class;
			break;  
		case 27:
			cls = FormGiftItem.class;
			break;   
		case 28:
			cls = FormPicture.class;
			break;
		case 29:
			cls = FormPicDisz.class;
			break;
		case 30:
			cls = FormInformation.class;
			break; 
		case 33:
			cls = FormChatDetail.class;
			break; 
		case 34:
			cls = FormBomb.class;
			break;
		case 35:
			cls = FormPhotoBuy.class;
			break;
		case 36:
			cls = FormPointBuy.class;
			break;
		case 37:
			cls = FormPointFree.class;
			break;
		case 38:
			cls = FormProGift.class;
			break;
		case 39:
			cls = FormProDynamic.class;
			break;
		case 40:
			cls = FormPointUse.class;
			break;
		case 41:
			cls = FormRelogin.class;
			break;
		case 48:
			cls = FormSelPay.class;
			break;
		case 49:
			cls = FormChatErr.class;
			break; 
		} 
		return cls;
	}
}
