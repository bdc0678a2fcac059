/*
 * A LinearLayout that shows face images as swipeable pages with a row of dots marking the current
 * page. The constructor inflates the layout and finds the pager and dot row. It then starts an
 * AsyncTask whose background step builds the page list. Its onPostExecute step, on the UI thread,
 * builds the adapter, the dots and the indicator callback. Pages hold up to 20 images found by
 * drawable name through reflection, and each page ends with a delete item. Item clicks pass
 * through an inner listener to the one set from outside, if any.
 */
package com.welrivan.mall.widget.faceapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welrivan.mall.R;
import com.welrivan.mall.widget.faceapp.bean.Business;
import com.welrivan.mall.widget.faceapp.bean.Channel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FaceView extends LinearLayout{
    LinearLayout dotLayout;
    BusinessView mBusinessView;
    /**
     * Number of face drawables looked up; getImgIds also uses it to check that its cache is full.
     */
    private final int length = 26;
    /**
     * Images per page, used both to slice the image array and to size every page but the last.
     */
    private final int index = 20;
    private List<Channel> channels;
    private PageViewAdapter adapter;
    private List<DotView> dots = new ArrayList<DotView>();
    /**
     * Index of the dot currently lit, so the next page change can darken it.
     */
    private int oldPosition = 0;
    private int[] imageIds;
    private String[] imageNames;
    
    public FaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.face_business_workspace, this);
        initView();
        // Runs after initView because setUpView, reached from onPostExecute, needs mBusinessView
        // and dotLayout already found.
        new UpDataAsy().execute();
    }
    class UpDataAsy extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // Fills the channels field off the UI thread, and through getImgIds also the cached
            // imageIds and imageNames arrays.
            channels = getChannelData();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setUpView();
        }
        
    }
    PageView.OnFaceItemListener actfaceItemListener;
    public void setActfaceItemListener(PageView.OnFaceItemListener actfaceItemListener){
    	this.actfaceItemListener = actfaceItemListener;
    }
    public FaceView(Context context) {
        this(context, null);
    }
    private void setUpView() {
        // Channels is normally already filled by the background task, so this returns that same
        // list; it only rebuilds when the list is null or empty.
        channels  = getChannelData();
        mBusinessView.removeAllViews();
        adapter = new PageViewAdapter(getContext(), channels, faceItemListener);
        // One dot per page, so a new screen index always has a matching dot.
        initDot(channels.size());
        mBusinessView.setAdapter(adapter);
        mBusinessView.setFlowIndicator(new FlowIndicator(){
            @Override
            public void onScreenChanged(View newScreen, int newScreenIndex) {
                // Darken the old dot before lighting the new one, so only one dot stays lit.
                dots.get(oldPosition).setDotBackground(R.mipmap.dot_dark);
                dots.get(newScreenIndex).setDotBackground(R.mipmap.dot_light);
                oldPosition = newScreenIndex;
            }
            @Override
            public void onWorkspaceScrollChanged(int curx, int cury,
                    int extentx, int extenty) {
                
            }
            @Override
            public void setWorkspace(Workspace ws) {
                
            }});
    }
    
    private void initDot(int size) {
        if(dots == null){
            dots = new ArrayList<DotView>();
        }else{
            dots.clear();
        }
        for(int i=0;i<size;i++){
            DotView dotview = new DotView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are raw pixels, not dp.
            lp.leftMargin = 2;
            lp.rightMargin = 2;
            if(i == 0){
                dotview.setDotBackground(R.mipmap.dot_light);
            }else{
                dotview.setDotBackground(R.mipmap.dot_dark);
            }
            dots.add(dotview);
            dotLayout.addView(dotview, lp);
        }
    }
    PageView.OnFaceItemListener faceItemListener = new PageView.OnFaceItemListener(){
	@Override
	public void clickItem(Business business) {
		// Clicks are dropped until setActfaceItemListener has supplied a listener.
		if(actfaceItemListener != null){
			actfaceItemListener.clickItem(business);
		}
	}};
	private List<Channel> getChannelData() {
	    List<Channel> channels;
	    if(this.channels != null && this.channels.size() > 0){
	        channels = this.channels;
	    }else{
    	    int [] imageIds = getImgIds();
    	    // With 26 images this gives 26/20+1 = 2 pages. A count that is an exact multiple of 20
    	    // would make the last page hold only the delete item.
    	    int pageSize = (imageIds.length/index)+1;
    	    // A single delete item instance is shared and appended to every page.
    	    Business delbs = new Business();
    	    delbs.setImgId(R.drawable.btn_del_selector);
    	    delbs.setType(Business.Del_Type);
    	    channels  = new ArrayList<Channel>();
    	    for(int t=0;t<pageSize;t++){
    	        if(t == pageSize-1)//最后一页
    	        {
    	            // Images left for the last page: 26 - 1*20 = 6, so that page shows 6 faces
    	            // plus delete.
    	            int size = imageIds.length - (t)*index;
    	            Channel ch = new Channel();
    	            List<Business> businesses = new ArrayList<Business>();
    	            for(int i=0;i<size;i++){
    	                Business bs = new Business();
    	                bs.setImgId(imageIds[t*index + i]);
    	                bs.setName(imageNames[t*index + i]);
    	                businesses.add(bs);
    	            }
    	            // The delete item always sits last, after the page's images.
    	            businesses.add(delbs);
    	            ch.setBusinesses(businesses);
    	            channels.add(ch);
    	        }else{
    	            Channel ch = new Channel();
    	            List<Business> businesses = new ArrayList<Business>();
                    for(int i=0;i<index;i++){
                        Business bs = new Business();
                        bs.setImgId(imageIds[t*index + i]);
                        bs.setName(imageNames[t*index + i]);
                        businesses.add(bs);
                    }
                    businesses.add(delbs);
                    ch.setBusinesses(businesses);
                    channels.add(ch);
    	        }
    	    }
	    }
	    return channels;
	}
	private void initView() {
	    mBusinessView = (BusinessView) findViewById(R.id.businessView);
	    dotLayout = (LinearLayout) findViewById(R.id.dots_layout);
	}
	// Looks up the face drawables (f000, f001, ...) by name through reflection
	private int[] getImgIds(){
	    // Reuse the cached ids once the array holds all 26 entries.
	    if((imageIds != null && imageIds.length == length)){
	        return imageIds;
	    }
	    else{
	        imageIds = new int[length];
	        imageNames = new String[length];
	        for(int i=0;i<length;i++)
	        {
	            try {
	                Field field;
	                // Pads the index to three digits, so 7 becomes f007 and 25 becomes f025.
	                if(i<10){
	                    field = R.drawable.class.getDeclaredField("f00"+i);
	                    // Reads the static int field, so the argument is null, then turns it back
	                    // into an int through its string form.
	                    imageIds[i] = Integer.parseInt(field.get(null).toString());
	                    imageNames[i] = "f00"+i;
	                }else if(i<100){
	                    field = R.drawable.class.getDeclaredField("f0"+i);
	                    imageIds[i] = Integer.parseInt(field.get(null).toString());
	                    imageNames[i] = "f0"+i;
	                }else{
	                    field = R.drawable.class.getDeclaredField("f"+i);
	                    imageIds[i] = Integer.parseInt(field.get(null).toString());
	                    imageNames[i] = "f"+i;
	                }
	            } catch (NumberFormatException e) {
	                // After any failure that slot keeps id 0 and a null name, and the loop moves
	                // on to the next index.
	                e.printStackTrace();
	            } catch (SecurityException e) {
	                e.printStackTrace();
	            } catch (IllegalArgumentException e) {
	                e.printStackTrace();
	            } catch (NoSuchFieldException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            }
	        }
	        
	        return imageIds;
	    }
	}
}
