/*
 * Wraps a File so lists of them sort by last-modified time, oldest first. toString returns the
 * file name, or an empty string when no file is held.
 */
package com.talbemex.DMSUtils;

import java.io.File;

public class DMSSortedFileModifyDate implements Comparable {

	private File mFile = null;
	
	public DMSSortedFileModifyDate(File value) {
		mFile = value;
	}
	
	public File GetFile() {
		return mFile;
	}
	
	public int compareTo(Object another)
	{
		 // An argument of another type throws ClassCastException; a null argument returns -1,
		 // placing this object before it.
		 DMSSortedFileModifyDate obj = (DMSSortedFileModifyDate)another;
		 if (obj == null) {
			 return -1;
		 }
		 if (mFile.lastModified() < obj.GetFile().lastModified()) {
			 return -1;
		 } else if (mFile.lastModified() > obj.GetFile().lastModified()) {
			 return 1;
		 } else {
		     return 0;
		 }
	}
	
	public String toString() {
		String result = "";
		if (mFile != null) {
			result = mFile.getName();
		}
		return result;
	}
}
