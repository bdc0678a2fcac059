/*
 * Callbacks for a page indicator: attaching a Workspace, its scroll offsets and extents, and
 * screen changes.
 */
package com.welrivan.mall.widget.faceapp;

import android.view.View;

public interface FlowIndicator {
    public void setWorkspace(Workspace ws);
    public void onWorkspaceScrollChanged(int curx, int cury, int extentx, int extenty);
    public void onScreenChanged(View newScreen, int newScreenIndex);
    
}
