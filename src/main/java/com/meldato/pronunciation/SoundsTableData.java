/*
 * Builds one display record for a pronunciation sound from the current row of a database cursor.
 * Every value is read once in the constructor and then exposed through getters. Raw strings from
 * the row become resource ids for the sound's own audio and video and for the audio of three
 * sample words. Each sample word, plus a sorting word, becomes styled text with its marked
 * character range highlighted. Only the two getters for the sound's own audio and video have a
 * side effect: each call logs an analytics event tagged with the symbol.
 */
package com.meldato.pronunciation;

import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableString;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SoundsTableData {
	
	private String mNotationSymbols, mYoutubeVideo;
	private int mNotationSymbolsAudio, mNotationSymbolsVideo;
	private String mNotationSymbolsVideoName;
	private String mSampleWord1, mSampleWord2, mSampleWord3, mSampleSortWord;
	private String mSampleWord1Mark, mSampleWord2Mark, mSampleWord3Mark, mSampleSortWordMark;
	private SpannableString mWord1Black, mWord2Black, mWord3Black, mWord1, mWord2, mWord3, mSortWord;
	private int mWord1Audio, mWord2Audio, mWord3Audio;
	
	/**
	 * Reads the cursor's current row, so the caller must position the cursor on a row first. Each
	 * mark column holds "start,length", and the range passed on is start to start plus length; for
	 * "2,3" that is offsets 2 to 5. A null column value, a mark without a comma, or a non-numeric
	 * part makes this constructor throw.
	 */
	public SoundsTableData(Cursor pCursor) {
		mNotationSymbols = pCursor.getString(pCursor.getColumnIndex("NOTATION_SYMBOL"));
		// Strips every slash, so "/a/" is stored as "a".
		mNotationSymbols = mNotationSymbols.replace("/", "");
		String filename = pCursor.getString(pCursor.getColumnIndex("AUDIO_FILE"));
		filename = filename.replace(".mp3", "");
		// Apostrophes become underscores before the lookup, so "don't.mp3" is looked up as
		// "don_t".
		if (filename.contains("'")) 
			filename = filename.replace("'","_");
		mYoutubeVideo = pCursor.getString(pCursor.getColumnIndex("youtube"));
		mNotationSymbolsAudio = Utils.getRawIdByName(filename);
		// The lookup name and the stored name below are built the same way: "video_" followed by
		// the file name without ".mp4".
		mNotationSymbolsVideo = Utils.getRawIdByName("video_" +  pCursor.getString(pCursor.getColumnIndex("VIDEO_FILE")).replace(".mp4", ""));
		mNotationSymbolsVideoName = "video_" +  pCursor.getString(pCursor.getColumnIndex("VIDEO_FILE")).replace(".mp4", "");
		mSampleWord1 = pCursor.getString(pCursor.getColumnIndex("WORD_1"));
		mSampleWord2 = pCursor.getString(pCursor.getColumnIndex("WORD_2"));
		mSampleWord3 = pCursor.getString(pCursor.getColumnIndex("WORD_3"));
		mSampleSortWord = pCursor.getString(pCursor.getColumnIndex("word"));
		mSampleWord1Mark = pCursor.getString(pCursor.getColumnIndex("WORD_1_MARK"));
		mSampleWord2Mark = pCursor.getString(pCursor.getColumnIndex("WORD_2_MARK"));
		mSampleWord3Mark = pCursor.getString(pCursor.getColumnIndex("WORD_3_MARK"));
		mSampleSortWordMark = pCursor.getString(pCursor.getColumnIndex("word_mark"));
		// The Black variants pass the dark grey Color.rgb(50,50,50) through the Normal helper; the
		// plain variants below pass no colour.
		mWord1Black = AppSettings.getColorMarkedStringNormal(mSampleWord1, 
				Integer.parseInt(mSampleWord1Mark.split(",")[0]), 
				Integer.parseInt(mSampleWord1Mark.split(",")[0])+Integer.parseInt(mSampleWord1Mark.split(",")[1]),
				Color.rgb(50,50,50));
		mWord2Black = AppSettings.getColorMarkedStringNormal(mSampleWord2, 
				Integer.parseInt(mSampleWord2Mark.split(",")[0]), 
				Integer.parseInt(mSampleWord2Mark.split(",")[0])+Integer.parseInt(mSampleWord2Mark.split(",")[1]),
				Color.rgb(50,50,50));
		mWord3Black = AppSettings.getColorMarkedStringNormal(mSampleWord3, 
				Integer.parseInt(mSampleWord3Mark.split(",")[0]), 
				Integer.parseInt(mSampleWord3Mark.split(",")[0])+Integer.parseInt(mSampleWord3Mark.split(",")[1]),
				Color.rgb(50,50,50));
		mWord1 = AppSettings.getColorMarkedString(mSampleWord1, 
				Integer.parseInt(mSampleWord1Mark.split(",")[0]), 
				Integer.parseInt(mSampleWord1Mark.split(",")[0])+Integer.parseInt(mSampleWord1Mark.split(",")[1]));
		mWord2 = AppSettings.getColorMarkedString(mSampleWord2, 
				Integer.parseInt(mSampleWord2Mark.split(",")[0]), 
				Integer.parseInt(mSampleWord2Mark.split(",")[0])+Integer.parseInt(mSampleWord2Mark.split(",")[1]));
		mWord3 = AppSettings.getColorMarkedString(mSampleWord3, 
				Integer.parseInt(mSampleWord3Mark.split(",")[0]), 
				Integer.parseInt(mSampleWord3Mark.split(",")[0])+Integer.parseInt(mSampleWord3Mark.split(",")[1]));
		mSortWord = AppSettings.getColorMarkedString(mSampleSortWord, 
				Integer.parseInt(mSampleSortWordMark.split(",")[0]), 
				Integer.parseInt(mSampleSortWordMark.split(",")[0])+Integer.parseInt(mSampleSortWordMark.split(",")[1]));
		filename = pCursor.getString(pCursor.getColumnIndex("WORD_1_AUDIO"));
		// Word audio names get AppSettings.SOUND_FILE_PREFIX first, then the same .mp3 stripping
		// and apostrophe replacement as the sound's own audio.
		filename = AppSettings.SOUND_FILE_PREFIX + filename.replace(".mp3", "");
		if (filename.contains("'")) 
			filename = filename.replace("'","_");
		mWord1Audio = Utils.getRawIdByName(filename);
		filename = pCursor.getString(pCursor.getColumnIndex("WORD_2_AUDIO"));
		filename = AppSettings.SOUND_FILE_PREFIX + filename.replace(".mp3", "");
		if (filename.contains("'")) 
			filename = filename.replace("'","_");
        mWord2Audio = Utils.getRawIdByName(filename);
		filename = pCursor.getString(pCursor.getColumnIndex("WORD_3_AUDIO"));
		filename = AppSettings.SOUND_FILE_PREFIX + filename.replace(".mp3", "");
		if (filename.contains("'")) 
			filename = filename.replace("'","_");
        mWord3Audio = Utils.getRawIdByName(filename);
	}
	
	public String getNotationSymbols() {
		return mNotationSymbols;
	}
	
	public String getNotationSymbolsYoutubeLink() {
		return mYoutubeVideo;
	}
	
	/**
	 * Logs a "Notation audio" event with the symbol on every call, so repeated calls log repeated
	 * events.
	 */
	public int getNotationSymbolsAudio() {
		Map<String, String> articleParams = new HashMap<String, String>();
	    articleParams.put("Symbol", getNotationSymbols());
		FlurryAgent.logEvent("Notation audio", articleParams);
		return mNotationSymbolsAudio;
	}
	
	/**
	 * Logs a "Notation video" event with the symbol on every call, in the same way as the audio
	 * getter.
	 */
	public int getNotationSymbolsVideo() {
		Map<String, String> articleParams = new HashMap<String, String>();
	    articleParams.put("Symbol", getNotationSymbols());
		FlurryAgent.logEvent("Notation video", articleParams);
		return mNotationSymbolsVideo;
	}

	public String getNotationSymbolsVideoName() {
		return mNotationSymbolsVideoName;
	}
	
	/**
	 * Returns the highlighted text built from the "word" and "word_mark" columns.
	 */
	public SpannableString getSortestWord() {
		return mSortWord;
	}
	
	public SpannableString getWord1Black() {
		return mWord1Black;
	}
	
	public SpannableString getWord2Black() {
		return mWord2Black;
	}
	
	public SpannableString getWord3Black() {
		return mWord3Black;
	}
	
	public SpannableString getWord1() {
		return mWord1;
	}	
	
	public SpannableString getWord2() {
		return mWord2;
	}
	
	public SpannableString getWord3() {
		return mWord3;
	}
	
	public int getWord1Audio() {
		return mWord1Audio;
	}
	
	public int getWord2Audio() {
		return mWord2Audio;
	}
	
	public int getWord3Audio() {
		return mWord3Audio;
	}
	
	public String getSampleWord1() {
		return mSampleWord1;
	}
	
	public String getSampleWord2() {
		return mSampleWord2;
	}
	
	public String getSampleWord3() {
		return mSampleWord3;
	}

}
