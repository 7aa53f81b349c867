/*
 * A single shared loader for the subject list, which it gets by copying a bundled asset into a
 * work directory as a zip. From that zip it extracts the one entry whose name is derived from the
 * app version string, decrypts the entry text with AESUtil and parses it as JSON. The constructor
 * fixes the target name first, then reloadZip runs the copy before the extraction. The order
 * matters because readZip opens the path that readAszFile sets. Failures are printed and
 * swallowed, so subjects() may return null or an earlier list.
 */
package com.alvoria.crazystar.subject;

import android.content.Context;
import android.os.Environment;

import com.alvoria.crazystar.R;
import com.alvoria.sdk.utils.AESUtil;
import com.alvoria.sdk.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.json.simple.JSONValue;

public class CGSubjectReader {
	private static CGSubjectReader mInstance;
	
	private Context mCtx;
	
	private String mTmpFilePath;
	private String mTmpJsonFilePath;
	/**
	 * Name of the JSON entry to extract, computed once at construction from the app version.
	 */
	private String mTargetSubjectFile;
	
	private ArrayList mSubjectList;
	
	/**
	 * Version digits built alongside the file name; version() returns them as text.
	 */
	private String mVersionStr;
	
	private CGSubjectReader(Context ctx) {
		mCtx = ctx;
		
		mTargetSubjectFile = getTargetSubjectFileName();
		
		reloadZip();
	}
	
	private String getBase() {
		// When FileUtil returns an empty string, the system data directory is used as the base.
		String baseDir = FileUtil.getDocumentDirectory("/crazystar");
		
		if (baseDir.equals("")) {
			baseDir = Environment.getDataDirectory().getPath();			
		}
		
		return baseDir;
	}
	
	private String getDir() {
		String subDir = "data";
		// A base B becomes "B/data/" with a trailing slash, so callers append file names directly.
		String location = String.format("%s/%s/", getBase(), subDir);
		// A base of /data yields "/data/data/", so the package folder is appended to give
		// "/data/data/com.alvoria.crazystar/".
		if (location.equals("/data/data/" )) {
			location =  String.format("%scom.kaixin001.crazystar/", location);
		}	
		
		return location;
	}
	
	/**
	 * Only the first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized CGSubjectReader getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new CGSubjectReader(ctx);
		}
		
		return mInstance;
	}
	
	private String getTargetSubjectFileName() {		
		String versionStr = mCtx.getString(R.string.app_version);
		
		// "1.2.3" gives parts 1, 2, 3, so mVersionStr is "120" and the file is
		// "subjects_120.json". Fewer than three parts keeps "100". "0.5.1" gives mVersionStr
		// "050", but parseInt turns the file name into "subjects_50.json".
		String[] versionParts = versionStr.split("\\.");
		mVersionStr = "100";
		String filename = "subjects_100.json";
		if (versionParts.length >= 3) {
			mVersionStr = String.format("%s%s0", versionParts[0], versionParts[1]);
			filename = String.format("subjects_%d.json", Integer.parseInt(mVersionStr));
		}
		
		return filename;
	}
	
	private void readAszFile() {
		try {
			InputStream is = mCtx.getAssets().open("asz.000");
			OutputStream os = null;
			
			String dir = getDir();
			// Creates the work directory when it does not exist yet.
			if (!FileUtil.makeDirExist(dir)) {
				FileUtil.createFolder(dir);
			}
			
			mTmpFilePath = String.format("%s%s", dir, "/asz.zip");
			File file = new File(mTmpFilePath);
			// Makes sure the zip's parent folder exists before the output stream opens it.
			if (!file.getParentFile().exists())
				file.getParentFile().mkdirs();
			
			os = new FileOutputStream(mTmpFilePath);
			byte[] buffer = new byte[4096];
			int readLen = 0;
			
			// Copies the asset in 4096-byte chunks until the stream reports its end.
			while ((readLen = is.read(buffer)) > 0) {
				os.write(buffer, 0, readLen);
			}
			
			os.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void readZip() {
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(mTmpFilePath);
            // Entries are processed only when the archive is encrypted; an unencrypted archive
            // leaves mSubjectList as it was.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");
                
                FileHeader fHeader;
                
                @SuppressWarnings("unchecked")
                List<FileHeader>  fileHeaderList = zipFile.getFileHeaders();
                
                // Of all headers, only a non-directory entry whose name exactly equals
                // mTargetSubjectFile is extracted.
                for (int i = 0; i < fileHeaderList.size(); i++) {
                    fHeader = fileHeaderList.get(i);
                    if (fHeader != null && !fHeader.isDirectory()
                            && fHeader.getFileName().equals(mTargetSubjectFile)) {
                        // The extracted JSON is written into the same work directory as the zip.
                        mTmpJsonFilePath = String.format("%s%s", getDir(), fHeader.getFileName());
                        File outFile = new File(mTmpJsonFilePath);

                        File parentFile = outFile.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                            
                        ZipInputStream zipInputStream = zipFile.getInputStream(fHeader);
                        try {
                            FileOutputStream fOut = new FileOutputStream(outFile);
                            
                            int readLen = 0;
                            byte[] readBuff = new byte[4096];
        
                            // The zip4j entry stream decrypts the entry with the password set
                            // above while it is copied.
                            while ((readLen = zipInputStream.read(readBuff)) != -1) {
                                fOut.write(readBuff, 0, readLen);
                            }
                            
                            // read the extracted file back and decrypt its content
                            InputStreamReader isr = new InputStreamReader(new FileInputStream(outFile),"utf-8");
                            StringBuilder text = new StringBuilder();
                            BufferedReader reader = new BufferedReader(isr);
                            String line = null;
                            // Lines are rejoined with CRLF, so the text passed to Decrypt keeps
                            // its line breaks in that form.
                            while ((line = reader.readLine()) != null) {
                            	text.append(line);
                            	text.append("\r\n");
                            }
                            isr.close();
                            String src = AESUtil.Decrypt(text.toString(), "AES_KEY_PLACEHOLDER");
                            // The decrypted text is expected to be a JSON array of objects, which
                            // json-simple gives as an ArrayList of maps; the manager reads keys
                            // such as "answer", "keys" and "cn" from them. A decrypt or cast
                            // failure is caught below and the previous list stays.
                            mSubjectList = (ArrayList)JSONValue.parse(src);
                            fOut.close();
                            zipInputStream.close();
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                    }
                }
            }
            
        } catch (ZipException e) {
			// A ZipException is printed and not rethrown, so callers cannot tell that loading
			// failed.
			e.printStackTrace();
		}
	}
	
	/**
	 * The copy must run first, because readZip opens mTmpFilePath, which readAszFile sets.
	 */
	public void reloadZip() {
		readAszFile();
		readZip();
	}
	
	/**
	 * Null when no matching entry was extracted and parsed.
	 */
	public ArrayList subjects() {
		return mSubjectList;
	}
	
	public String version() {
		return mVersionStr;
	}
}
