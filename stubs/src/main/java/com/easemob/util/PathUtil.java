/** Stand-in for PathUtil of the Easemob chat SDK (not served): the folders where chat files are
 *  kept, under the app's files folder (EMChat must have been given the context). */
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** The folder for chat images (made if missing). */
    public File getImagePath() {
        File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}
