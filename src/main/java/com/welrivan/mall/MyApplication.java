/*
 * Application subclass that, in each process it starts in, sets up push, image loading, networking
 * and sharing, and only in the app's own process sets up the chat SDK. Afterwards it holds shared
 * state: the application context, lazily read screen metrics and one private preferences file. The
 * constructor and onCreate both store the instance in a static field so static callers can reach
 * it, and getContext is non-null only after onCreate has run.
 */
package com.welrivan.mall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.activeandroid.app.Application;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.welrivan.mall.domain.DemoHelper;
import com.welrivan.mall.httpUtils.RequestManager;
import com.welrivan.mall.stickercamera.camera.AppConstants;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Set by both the constructor and onCreate; getInstance returns it as is, so it can be null
	 * before the framework creates the application.
	 */
	private static MyApplication mInstance = null;;
	/**
	 * Null until onCreate runs; getContext hands out this application context to callers that have
	 * no Context of their own.
	 */
	private static Context mContext ;
	private DisplayMetrics displayMetrics = null;
	private SharedPreferences mPreferences;  
	
	public MyApplication(){
		mInstance = this;
	}
	
	/**
	 * Returns the stored instance; when none exists it constructs one and calls onCreate on it
	 * directly, outside the framework's normal startup.
	 */
	public static MyApplication getApp(){
		if(mInstance != null && mInstance instanceof MyApplication){
			return mInstance;
		}else{
			mInstance = new MyApplication();
			mInstance.onCreate();
			return mInstance;
		}
	}
	
	@Override
    public void onCreate() {    
		super.onCreate();    
		mContext = getApplicationContext();
		
		JPushInterface.init(this);
	    JPushInterface.setDebugMode(true);// 开启日志
	    initImageLoader();
	    mInstance = this;
	    
	    RequestManager.init(this);// 初始化网络框架
	    
		ShareSDK.initSDK(this);
		
		// Opens the private preferences file "welrivan"; until this runs, putInfo returns false,
		// getPreferences returns null and clear does nothing.
		mPreferences = this.getSharedPreferences("welrivan", Context.MODE_PRIVATE);
		//初始化环信
		DemoHelper.getInstance().init(mContext);
		// The chat SDK init below runs only in the app's own process; in any other process
		// onCreate returns early.
		int pid = android.os.Process.myPid();    
	    // Null when no running process matches this pid, which also stops the chat setup below.
	    String processAppName = getAppName(pid);
	    // 只在进程名匹配时才继续初始化环信
		
	    if (processAppName == null ||!processAppName.equalsIgnoreCase(getPackageName())) {    
	        return;    
	    }    
	    //初始化环信      		
	    EMChat.getInstance().init(mContext);
	    EMChat.getInstance().setDebugMode(false);//关闭调试模式
	    EMChat.getInstance().setAutoLogin(true);//设置是否自动登陆
	    
	    //设置自定义文字内容的监听
	    EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
	    EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(true);
	    // Replaces the chat notification text: a single message names the sender by its "name"
	    // attribute, falling back to the sender id, and a batch reports counts, so fromUsersNum 2
	    // and messageNum 5 put 2 and 5 into the text.
	    chatOptions.setNotifyText(new OnMessageNotifyListener() {

			@Override
			public String onNewMessageNotify(EMMessage message) {
				return "趣分享好友" +message.getStringAttribute("name", message.getFrom())+ "发来了一条消息";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				return fromUsersNum + "个趣分享好友，发来了" + messageNum + "条消息";
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return null;
			}

			@Override
			public int onSetSmallIcon(EMMessage message) {
				// 标题栏小图标
				return 0;
			}

		});
	    
    }  
	
    public static Context getContext(){
    	return mContext;
    }
    
    public static MyApplication getInstance() {  
        return mInstance;  
    } 
    
    /**
	 * 根据pid获取进程名
	 * @param pID 进程id
	 * @return 返回进程的名称
	 */
	private String getAppName(int pID) {    
	    String processName = null;    
	    ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);    
	    List l = am.getRunningAppProcesses();    
	    Iterator i = l.iterator();    
	    PackageManager pm = this.getPackageManager();    
	    // Walks the running processes until the pid matches and returns that process name; if the
	    // package lookup for the match throws, the exception is swallowed, nothing is recorded and
	    // the loop goes on.
	    while (i.hasNext()) {    
	        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());    
	        try {    
	            if (info.pid == pID){    
	                pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));    
	                processName = info.processName;    
	            return processName;    
	            }    
	        } catch (Exception e) {    
	        }    
	    }    
		return processName;    
	} 
	
	/**
	 * Image cache directory set by initImageLoader and returned by getCachePath; null before
	 * onCreate.
	 */
	private static File cacheDir;
	/**
     * 初始化ImageLoader
     */
    private void initImageLoader() {
		cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "gblw/Cache");
		
		// Display defaults: images are cached on disk, not in memory, and scaled to the exact
		// target size.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true)
				.build();
        
		// Three worker threads at NORM_PRIORITY - 2 (5 - 2 = 3), newest requests first, MD5 file
		// names, a 2 MB LRU memory cache (2 * 1024 * 1024 = 2,097,152 bytes) and a 100 MB disk
		// size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
         .threadPriority(Thread.NORM_PRIORITY - 2)
         .defaultDisplayImageOptions(defaultOptions)
         .denyCacheImageMultipleSizesInMemory()
         .diskCacheFileNameGenerator(new Md5FileNameGenerator())
         .discCache(new UnlimitedDiskCache(cacheDir))
         .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this,AppConstants.APP_IMAGE)))
         .diskCacheSize(100 * 1024 * 1024) 
         .tasksProcessingOrder(QueueProcessingType.LIFO)
         .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
         .memoryCacheSize(2 * 1024 * 1024)           
         .threadPoolSize(3)
         .build();
        
		ImageLoader.getInstance().init(config); 
	}
	/**
	 * 图片在sd卡中缓存路径
	 */
	public static File getCachePath(){
		return cacheDir;
	}
    
    /**
     * Reads the display metrics once and keeps them; the height and width getters share this
     * cached object, and setDisplayMetrics can replace it.
     */
    public float getScreenDensity() {
		if (null == displayMetrics) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			setDisplayMetrics(dm);
		}
		return displayMetrics.density;
	}
	
	public int getScreenHeight() {
		if (null == displayMetrics) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			setDisplayMetrics(dm);
		}
		return displayMetrics.heightPixels;
	}
	
	public int getScreenWidth() {
		if (null == displayMetrics) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			setDisplayMetrics(dm);
		}
		return displayMetrics.widthPixels;
	}
	
	public void setDisplayMetrics(DisplayMetrics metrics){
		this.displayMetrics = metrics;
	}
	
	/**
	 * Adding 0.5 before truncating rounds positive values to nearest: at density 2.0, 10.3 dp
	 * gives 20.6 + 0.5 = 21.1, so 21 px.
	 */
	public int dp2px(float dpValue) {
	    final float scale = this.getScreenDensity();
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Same rounding in reverse: at density 3.0, 100 px gives 33.33 + 0.5 = 33.83, so 33 dp.
	 */
	public int px2dp(float pxValue) {
	    final float scale = this.getScreenDensity();
	    return (int) (pxValue / scale + 0.5f);
	}
	
	public String getFilesDirPath(){
		return this.getFilesDir().getAbsolutePath();
	}
	
	public String getCacheDirPath(){
		return this.getCacheDir().getAbsolutePath();
	}
	
	/**
	 * Writes Integer, String, Boolean, Float or Long; any other type, null included, writes
	 * nothing yet still commits and returns true. Returns false only before the preferences are
	 * opened.
	 */
	public boolean putInfo(String key,Object info){
		boolean isSave = false;
		if(null != mPreferences){
			SharedPreferences.Editor editor = mPreferences.edit();
			if (info instanceof Integer) {
				Integer info_i = (Integer) info;
				editor.putInt(key, info_i);
			}else if(info instanceof String){
				String info_s = (String)info;
				editor.putString(key, info_s);
			}else if(info instanceof Boolean){
				Boolean info_b = (Boolean)info;
				editor.putBoolean(key, info_b);
			}else if(info instanceof Float){
				Float info_f = (Float)info;
				editor.putFloat(key, info_f);
			}else if(info instanceof Long){
				Long info_l = (Long)info;
				editor.putLong(key, info_l);
			}
			editor.commit();
			isSave = true;
		}
		return isSave;
	}
	
	public SharedPreferences getPreferences(){
		return null != mPreferences ? this.mPreferences : null;
	}
	
	
	/**
	 * Removes every key from the "welrivan" file and commits at once; does nothing before
	 * onCreate.
	 */
	public void clear(){
		if(null != mPreferences) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	
}
