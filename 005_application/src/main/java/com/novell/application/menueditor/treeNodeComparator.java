/*
 * Orders any two objects by case-sensitive lexical comparison of their toString() results.
 */
package com.novell.application.menueditor;

import java.util.Comparator;

class treeNodeComparator implements Comparator {
	public int compare(Object obj1, Object obj2){
		String str1 = obj1.toString();
		String str2 = obj2.toString();
		return (str1.compareTo(str2));
	}
}
