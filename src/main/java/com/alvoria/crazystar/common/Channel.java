/*
 * Resolves the distribution channel name from a manifest meta-data entry, caches it in a
 * singleton, and maps names to positions in a fixed list of known channels.
 */
package com.alvoria.crazystar.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alvoria.crazystar.activity.CGApplication;

import java.util.ArrayList;
import java.util.Arrays;

public class Channel {
	
	private static Channel mInstance;
	private String mChannel = null;
	
//	如果需要新加渠道请修改该数组
	private String[] mChannels = new String[]{"goapk", "m360", "Google Play", "nduo", "gfan",
            								  "appchina", "small", "163", "ant", "baidu", 
            								  "kaixin", "weibo", "kxad", "paste", "kxgame", 
            								  "kxwap", "m91", "hiapk", "qq", "wandou", 
            								  "change", "kx1", "kx2", "kx3", "Music Adv", "mm"};
	
	/**
	 * Filled from mChannels in the constructor; the array order defines the indices getIndex
	 * returns.
	 */
	private ArrayList<String> mChannelList = new ArrayList<String>();
	
    public static synchronized Channel getInstance(){
        if (mInstance == null) {
            mInstance = new Channel();
        }
        
        return mInstance;
    }
    
    private Channel(){
    	mChannelList.addAll(Arrays.asList(mChannels));
    }
    
    /**
     * The lookup repeats while the cached result is null or empty. Any failure, including absent
     * meta-data, is printed and leaves null to return.
     */
    public String channel(){
    	if(TextUtils.isEmpty(mChannel)){
    		Context context = CGApplication.INSTANCE;
    		PackageManager pm = context.getPackageManager();
    		ApplicationInfo appinfo;
    		try {
    			appinfo = pm.getApplicationInfo(context.getPackageName(), 
    					PackageManager.GET_META_DATA);
    			mChannel = appinfo.metaData.getString("UMENG_CHANNEL");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	}
    	return mChannel;
    }
    
    /**
     * Returns the position in mChannels, so "m360" gives 1 and "mm" gives 25; unknown or null
     * names give -1.
     */
    public int getIndex(String channel){
    	if((mChannelList != null && mChannelList.size() > 0)
    			&& mChannelList.contains(channel)){
    		return mChannelList.indexOf(channel);
    	}else{
    		return -1;
    	}
    }
    
    public Boolean isCommonChannel(){
    	String channel = channel();
    		// Only "m360" and "mm" count as non-common channels; no channel at all is common.
    		return !"m360".equals(channel) && !"mm".equals(channel);
    }
}
