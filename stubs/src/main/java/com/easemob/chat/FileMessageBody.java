/** Stand-in for the file bodies of the Easemob chat SDK (not served): a file or video sent from
 *  this device, kept by its local path (thumbnail and length for a video). */
package com.easemob.chat;

public class FileMessageBody extends MessageBody {

    private final String localUrl;
    private final String fileName;
    private final String thumbnailPath;
    private final int length;

    public FileMessageBody(String localUrl, String fileName, String thumbnailPath, int length) {
        this.localUrl = localUrl;
        this.fileName = fileName;
        this.thumbnailPath = thumbnailPath;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getLength() {
        return length;
    }
}
