/*
 * Stands in for the mall's HTTP server, which can't be had: a file part of a multipart upload,
 * and a file the server keeps in memory and serves back under /upload/<name>.
 */
package com.welrivan.mall.server;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class Upload {
    /** The multipart field ("image", "images", "detailImages"). */
    public final String field;
    /** The file name the client sent. */
    public final String filename;
    public final byte[] bytes;
    /** Pixel size when the bytes are an image ImageIO can read, else 0. */
    public int width;
    public int height;

    public Upload(String field, String filename, byte[] bytes) {
        this.field = field;
        this.filename = filename == null ? "" : filename;
        this.bytes = bytes;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) {
                width = img.getWidth();
                height = img.getHeight();
            }
        } catch (Exception e) {
            width = 0;
            height = 0;
        }
    }

    /** The extension of the client's file name with its dot (".jpg"), or ".jpg" when it has none. */
    public String extension() {
        int dot = filename.lastIndexOf('.');
        if (dot < 0 || filename.length() - dot > 6) return ".jpg";
        return filename.substring(dot).toLowerCase();
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".bmp")) return "image/bmp";
        return "application/octet-stream";
    }
}
