/*
 * Maps a char to its pinyin readings using a properties resource that is loaded once into a lazily
 * created single instance. Keys are the uppercase hex code of the char. Each value holds
 * comma-separated readings between parentheses, and parseEntry extracts them.
 */
package com.galravik.qingyuedu.util;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PinyinDictionary {
	private Properties properties = null;

	private static PinyinDictionary instance;

	private PinyinDictionary() {
		// If loading fails, the error is printed and properties stays an empty table, so every
		// later lookup returns null.
		loadDictionary();
	}

	public static String[] getPinyin(char ch) {
		return PinyinDictionary.getInstance().parseEntry(ch);
	}

	public static PinyinDictionary getInstance() {
		// The dictionary file is read on the first call here, so that call carries the loading
		// cost.
		if (instance == null) {
			instance = new PinyinDictionary();
		}
		return instance;
	}

	private void loadDictionary() {
		try {
			properties = new Properties();
			properties
					.load(openResourceStream("/assets/unicode_to_hanyu_pinyin.txt"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private BufferedInputStream openResourceStream(String path) {
		return new BufferedInputStream(
				PinyinDictionary.class.getResourceAsStream(path));
	}

	private String[] parseEntry(char ch) {
		String[] pinyinArray = null;
		String entry = lookupEntry(ch);
		// A char missing from the table returns null, not an empty array.
		if (entry != null) {
			int openParenIndex = entry.indexOf(PinyinSyntax.OPEN_PAREN);
			int closeParentIndex = entry.lastIndexOf(PinyinSyntax.CLOSE_PAREN);
			// Takes the text between the first "(" and the last ")", so an entry "(a1,b2)" gives
			// ["a1", "b2"].
			String pinyins = entry.substring(openParenIndex
					+ PinyinSyntax.OPEN_PAREN.length(), closeParentIndex);
			pinyinArray = pinyins.split(PinyinSyntax.SEPARATOR);
		}
		return pinyinArray;
	}

	private String lookupEntry(char ch) {
		int code = ((int) ch);
		// Keys are uppercase hex without leading zeros, e.g. 'A' (65) becomes "41". Upper case
		// matters because property keys are case-sensitive.
		String hex = Integer.toHexString(code).toUpperCase();
		return properties.getProperty(hex);
	}

	class PinyinSyntax {
		static final String OPEN_PAREN = "(";
		static final String CLOSE_PAREN = ")";
		static final String SEPARATOR = ",";
	}

}
