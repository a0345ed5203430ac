/*
 * Converts text to lowercase, toneless Hanyu pinyin with pinyin4j, as whole syllables or as just
 * their first letters. Both converters walk the text one char at a time. They keep chars with a
 * code up to 128 unchanged and look up the rest, taking the first reading when a character has
 * several. main only prints a sample conversion.
 */
package com.bravovo.data.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
	public static void main(String[] args) {
		String aa =ToPinyin("aaa哈哈哈");//转拼音
		System.out.println(aa);
	}
	
	/**
	 * For "aaa哈哈哈", each 哈 adds only the first letter of its reading, giving "aaahhh". A char
	 * whose lookup throws is left out of the output, and a null argument fails at toCharArray.
	 */
	public static String ToFirstChar(String chinese){//转首字母
		String pinyinName = "";
	    char[] nameChar = chinese.toCharArray();
	    HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	    defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
	    defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	    for (int i = 0; i < nameChar.length; i++) {
	      if (nameChar[i] > 128) {
	        try {
	          String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
	          // characters without pinyin (e.g. full-width punctuation) are kept as they are
	          if (pinyins == null || pinyins.length == 0) {
	            pinyinName += nameChar[i];
	          } else {
	            pinyinName += pinyins[0].charAt(0);
	          }
	        } catch (BadHanyuPinyinOutputFormatCombination e) {
	          e.printStackTrace();
	        }
	      } else {
	        pinyinName += nameChar[i];
	      }
	    }
	     return pinyinName;
	}
	

	/**
	 * Runs the same loop as ToFirstChar but appends the whole syllable, so "aaa哈哈哈" becomes
	 * "aaahahaha"; syllables are joined with no separator.
	 */
	public static String ToPinyin(String chinese){//转拼音
		String pinyinName = "";
	    char[] nameChar = chinese.toCharArray();
	    HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	    defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
	    defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	    for (int i = 0; i < nameChar.length; i++) {
	      if (nameChar[i] > 128) {
	        try {
	          String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
	          // characters without pinyin (e.g. full-width punctuation) are kept as they are
	          if (pinyins == null || pinyins.length == 0) {
	            pinyinName += nameChar[i];
	          } else {
	            pinyinName += pinyins[0];
	          }
	        } catch (BadHanyuPinyinOutputFormatCombination e) {
	          e.printStackTrace();
	        }
	      } else {
	        pinyinName += nameChar[i];
	      }
	    }
	     return pinyinName;
	}

}
