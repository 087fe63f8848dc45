/*
 * Loads the bundled typefaces from assets once each and caches them in public static fields that
 * every later caller shares. It also turns or mirrors a bitmap to match the EXIF orientation of
 * its source file, handing the work to two matrix helpers. It offers standalone helpers for a time
 * pattern, for two-letter initials and for a contact photo found by phone number. The typeface
 * fields are the only state kept between calls.
 */
package com.dravaria.app.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.format.DateFormat;

import java.io.IOException;
import java.io.InputStream;

public class FontStyle {

	public static Typeface webTypeFace;
	public static Typeface webTypeFace_Bold;
	public static Typeface webTypeFace_Medium;
	public static Typeface webTypeFace_Light;
	public static Typeface webTypeFace_Regular;

	private static String fontDirectory = "fonts/";
	private static String fontAwesomeFile = fontDirectory + "fontawesome-webfont.ttf";
	private static String robotoBoldFile = fontDirectory + "Roboto-Bold.ttf";
	private static String robotoMediumFile = fontDirectory + "Roboto-Medium.ttf";
	private static String robotoLightFile = fontDirectory + "Roboto-Light.ttf";
	private static String robotoRegularFile = fontDirectory + "Roboto-Regular.ttf";

	
	/**
	 * Only the first call's Context reads the asset; later calls return the cached Typeface and
	 * ignore the argument, and the four getters below work the same way. Setting a field back to
	 * null makes the next call load it again.
	 */
	public static Typeface getTypeface(Context context) {
		if (webTypeFace == null)
			webTypeFace = Typeface.createFromAsset(context.getAssets(), fontAwesomeFile);
		return webTypeFace;
	}
	
	public static Typeface getTypefaceBold(Context context) {
		if (webTypeFace_Bold == null)
			webTypeFace_Bold = Typeface.createFromAsset( context.getAssets(), robotoBoldFile);
		return webTypeFace_Bold;
	}
	
	public static Typeface getTypefaceLight(Context context) {
		if(webTypeFace_Light == null)
			webTypeFace_Light = Typeface.createFromAsset(context.getAssets(), robotoLightFile);
		return webTypeFace_Light;
	}
	public static Typeface getTypefaceRegular(Context context) {
		if(webTypeFace_Regular == null)
			webTypeFace_Regular = Typeface.createFromAsset(context.getAssets(), robotoRegularFile);                         
		return webTypeFace_Regular;
	}
	
	public static Typeface getTypefaceMedium(Context context) {
		if(webTypeFace_Medium == null)
			webTypeFace_Medium = Typeface.createFromAsset(context.getAssets(), robotoMediumFile);      
		return webTypeFace_Medium;
	}
	
	
	/**
	 * A missing tag counts as normal. Only the three rotations and the two plain mirrors build a
	 * new bitmap; any other value, the transposed forms included, returns the passed bitmap
	 * itself. Nothing is recycled here, so the caller owns both objects when a new one comes back.
	 * A file that cannot be read surfaces as IOException.
	 */
	public static Bitmap modifyOrientation(Bitmap bitmap, String image_absolute_path) throws IOException {
		ExifInterface ei = new ExifInterface(image_absolute_path);
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return rotateBitmap(bitmap, 90);

		case ExifInterface.ORIENTATION_ROTATE_180:
			return rotateBitmap(bitmap, 180);

		case ExifInterface.ORIENTATION_ROTATE_270:
			return rotateBitmap(bitmap, 270);

		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			return flipBitmap(bitmap, true, false);

		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			return flipBitmap(bitmap, false, true);

		default:
			return bitmap;
		}
	}

	static Bitmap rotateBitmap(Bitmap bitmap, float degress) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degress);
		// The result takes the rotated bounds, so a 400x300 image turned 90 or 270 degrees comes
		// back 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	
	static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal,
			boolean vertical) {
		Matrix matrix = new Matrix();
		// A scale of -1 on one axis mirrors along it, and the size stays the same.
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
	
	/**
	 * The pattern follows the device clock setting: at 14:05:09 the time part reads 140509 in
	 * 24-hour mode and 020509 PM otherwise. A failed check falls back to the 12-hour pattern.
	 */
	public static String getTimeFormatForChatScreen(Context context) {
		
		try {
			if (DateFormat.is24HourFormat( context ))
				return "yyyyMMdd_HHmmss";
			else
				return "yyyyMMdd_hhmmss a";
		} catch (Exception e) {
			e.printStackTrace();
			return "yyyyMMdd_hhmmss a";
		}
		
	}
	
	/**
	 * Builds two initials: the first character of the text, plus the character after the last
	 * space. For example, "Red Big Fox" gives "RF". The text must not be empty, because charAt(0)
	 * would throw. Leading and trailing spaces are dropped unless the text is nothing else.
	 */
	public static String splitName(String text) {
		
		// Text of only spaces stays untrimmed; having no word, it takes the else branch and yields
		// a space plus NUL.
		if (text.trim().length() > 0) text = text.trim();
		String splitName = "";
		// Splitting on runs of word characters keeps only the separators, so "Fox" gives 0 and
		// "Ann Lee" gives 2. "! !" holds no word and gives 1, so spaces between non-word
		// characters still give one initial.
		int length = text.split("\\w+").length;
		
		// Two initials only when the text holds a space, so "O'Brien" or "J.R." gives one.
		if (length > 1 && text.lastIndexOf(' ') > 0) {
			
			String tmpName = text.substring(text.lastIndexOf(" ") + 1);
			String firstChar = text.substring(0, text.lastIndexOf(' ')).charAt(0) + "";
			String lastChar = tmpName.charAt(0) + "";
			
			splitName = firstChar + lastChar;
			
		} else {
			// a single word is followed by a NUL character in place of the second initial
			splitName = text.charAt(0) + "" + '\0';
		}
		
		return splitName;
	}
	
	public static Bitmap getContactImage(Context context, String number){
	    
		Uri my_contact_Uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));        
        ContentResolver contentResolver = context.getContentResolver();       
        
        try{
            Uri photoUri = null;
            Cursor cursor = contentResolver.query( my_contact_Uri, 
                                                   new String[] { BaseColumns._ID }, 
                                                   null, null, null);
            if (cursor != null){
                // Only the first matching contact is used, and the cursor is closed on both paths.
                if (!cursor.moveToFirst()) {
                	cursor.close();
                	return null; // no matching contact
                }
                long personId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                cursor.close();
                
                photoUri = ContentUris .withAppendedId(ContactsContract.Contacts.CONTENT_URI, personId);                
            }
            else{
                photoUri = null;
            }
      
            if (photoUri == null) {
            	return null;
            }
            // Below API 11 no photo is read and null is returned; the true flag asks for the
            // high-resolution photo when one is stored.
            if(Build.VERSION.SDK_INT >= 11){
            	InputStream input = ContactsContract.Contacts.openContactPhotoInputStream (contentResolver,
            			photoUri, true );
                if (input != null){
                	Bitmap bitmap = BitmapFactory.decodeStream(input);
                	input.close();
                	return bitmap;
                }
            }
                      
        }
        catch (Exception e){
        	// Any failure, such as a missing contacts permission, is logged and ends in null.
        	e.printStackTrace();
        }
        return null;
	}
}
