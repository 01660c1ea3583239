/*
 * Holds a language's name, flag value, ID and optional comma-separated notation IDs, which are
 * also kept split into an array.
 */
package com.meldato.pronunciation.yoursounds;

public class Language {
	private String mLanguage;
	private int	   mCountryFlag;
	private int    mLanguageID;
	private String mNotationIDs;
	private String[] mNotationIDArray;
	
	/**
	 * Leaves both notation fields null.
	 */
	public Language(String pLanguage, int pCountryFlag, int pLanguageID) {
		this.mLanguage    = pLanguage;
		this.mCountryFlag = pCountryFlag;
		this.mLanguageID  = pLanguageID;
	}
	
	/**
	 * pLanguageNotationIDs must not be null because split is called on it; "1,2" gives {"1","2"},
	 * and trailing empty pieces are dropped, so "1,2," also gives two entries.
	 */
	public Language(String pLanguage, int pCountryFlag, int pLanguageID, String pLanguageNotationIDs) {
		this.mLanguage    = pLanguage;
		this.mCountryFlag = pCountryFlag;
		this.mLanguageID  = pLanguageID;
		this.mNotationIDs = pLanguageNotationIDs;
		this.mNotationIDArray = pLanguageNotationIDs.split(",");
	}

	public String getLanguage() {
		return mLanguage;
	}

	public int getCountryFlag() {
		return mCountryFlag;
	}
	
	public int getLanguageID() {
		return mLanguageID;
	}

	public String getNotationIDs() {
		return mNotationIDs;
	}

	/**
	 * Returns the stored array itself, so a caller's changes are seen by later callers; it is null
	 * after the three-argument constructor.
	 */
	public String[] getNotationIDArray() {
		return mNotationIDArray;
	}

	@Override
	public String toString() {
		return "Language: " + this.getLanguage() + " // Language ID: " + this.getLanguageID() + " // Flag ID: " + this.getCountryFlag() + " // Notations: " + this.getNotationIDs();
	}
}
