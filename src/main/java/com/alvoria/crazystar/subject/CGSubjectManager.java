/*
 * A single shared holder for the subject list that the reader loads, plus the player's position in
 * it. The position is saved as the user config's answer index. The constructor fills mSubjects,
 * restores the index and parses the version before building the character pool, because
 * initSubjects iterates mSubjects. Later, next and reset change the field and write it back to
 * config. isComplete reads the saved value instead of the field.
 */
package com.alvoria.crazystar.subject;

import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class CGSubjectManager {
	private static CGSubjectManager mInstance;
	
	/**
	 * Pool of single-character strings built from the answer and keys of each subject whose "cn"
	 * entry is present and nonzero; randomCharacters draws from it in game mode.
	 */
	private ArrayList mCharacters;
	private int mCurrentIndex;
	private int mSubjectVersion;
	
	private Boolean mIsComplete;
	private ArrayList mSubjects;
	
	private CGSubjectManager() {
		mSubjects = CGSubjectReader.getInstance(CGApplication.INSTANCE).subjects();
		
		mCurrentIndex = CGGlobalVars.getInstance().userConfig().ansIndex();
		// The reader's version text, such as "120", must be all digits, or parseInt throws
		// NumberFormatException and construction fails.
		mSubjectVersion = Integer.parseInt(CGSubjectReader.getInstance(CGApplication.INSTANCE).version());
		
		downloadZip();
		initSubjects();
	}
	
	private void downloadZip() {
		
	}
	
	public static synchronized CGSubjectManager getInstance() {
		if (mInstance == null) {
			mInstance = new CGSubjectManager();
		}
		
		return mInstance;
	}
	
	private void initSubjects() {
		mCharacters = new ArrayList();

		Iterator<HashMap> it = mSubjects.iterator();
		while (it.hasNext()) {
			HashMap map = it.next();
			// "cn" must parse as an int; a subject with "0" is left out, while "3" is included.
			if (map.containsKey("cn") && Integer.parseInt((String)map.get("cn")) != 0) {
				// With answer "AB" and keys "CDE" the combined text is "ABCDE", and the loop below
				// adds five entries, one per character.
				String totalChars = String.format("%s%s", 
						(String)map.get("answer"), 
						(String)map.get("keys"));
				if (totalChars.length() > 0) {
					String[] str = StringUtil.String2StringArr(totalChars);
					for (int i = 0; i < totalChars.length(); ++i) {
						mCharacters.add(str[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Re-runs the reader's copy and extraction, then rebuilds the character pool from mSubjects.
	 */
	private void reloadSubjects() {
		CGSubjectReader.getInstance(CGApplication.INSTANCE).reloadZip();
		initSubjects();
	}
	
	public int coinAward() {
		return 100;
	}
	
	public int currentIndex() {
		return mCurrentIndex;
	}

	public HashMap fetchSubject() {
		// Returns null once the index reaches the end; with 50 subjects, index 50 yields null.
		if (mCurrentIndex >= mSubjects.size()) {
			return null;
		}
		
		return (HashMap)mSubjects.get(mCurrentIndex);
	}
	
	public Boolean isComplete() {
		// Uses the saved index, not mCurrentIndex; the two agree as long as every change goes
		// through next or reset.
		mIsComplete = (CGGlobalVars.getInstance().userConfig().ansIndex() >= mSubjects.size());
		return mIsComplete;
	}
	
	public void next() {
		++mCurrentIndex;
		
		// Saving the index lets a restart resume at the same subject.
		CGGlobalVars.getInstance().userConfig().setAnsIndex(mCurrentIndex);
	}
	
	public String randomCharacters(int count, Boolean isGameChar) {
		StringBuilder sb = new StringBuilder();
		
		int count_chars = 0;
	    Random rand = new Random();
		// Game mode draws uniformly with repetition from the pool, so duplicates are possible; an
		// empty pool makes nextInt throw IllegalArgumentException.
		if (isGameChar) {
			count_chars = mCharacters.size();
			
			for (int i = 0; i < count; ++i) {
				int index = rand.nextInt(count_chars);
				sb.append(mCharacters.get(index));
			}
		} else {
			count_chars = 26;
			
			for (int i = 0; i < count; ++i) {
				int index = rand.nextInt(count_chars);
				// An index from 0 to 25 added to 'A' gives an uppercase letter; 2 gives 'C'.
				sb.append(String.format("%c", index + 'A'));
			}
		}
		
		return sb.toString();
	}
	
	public void reset() {
		mCurrentIndex = 0;
		
		CGGlobalVars.getInstance().userConfig().setAnsIndex(mCurrentIndex);
	}
	
	public void setSubjectVersion(int version) {
		mSubjectVersion = version;
	}
	
	public HashMap subject(int index) {
		// Out-of-range indexes return null rather than throwing.
		if (index < 0 || index >= mSubjects.size()) {
			return null;
		}
		
		return (HashMap)mSubjects.get(index);
	}
	
	public int subjectVersion() {
		return mSubjectVersion;
	}
	
	/**
	 * Returns the held list itself, so callers share it with this manager.
	 */
	public ArrayList subjects() {
		return mSubjects;
	}
}
