/*
 * Wraps a java.io.File so the app's file code passes one handle type around. The static factories
 * all build the same wrapper without touching the disk. The instance methods forward to the File:
 * a null listing becomes an empty array, an open failure becomes an UncheckedIOException, and the
 * path can be given relative to the app's files folder. FileCopier reads and writes through toFile
 * and openStream.
 */
package files;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import core.AppContext;

/**
 * A file or folder by path.
 */
public class FileHandle {
    private final File file;

    /**
     * Private, so handles come only from the factories below; none of them checks that the file
     * exists.
     */
    private FileHandle(File file) {
        this.file = file;
    }

    public static FileHandle fromFile(File file) {
        return new FileHandle(file);
    }

    public static FileHandle of(File file) {
        return new FileHandle(file);
    }

    public static FileHandle wrap(File file) {
        return new FileHandle(file);
    }

    public static FileHandle open(File file) {
        return new FileHandle(file);
    }

    public static FileHandle fromPath(String path) {
        return new FileHandle(new File(path));
    }

    public static FileHandle of(String path) {
        return fromPath(path);
    }

    public static FileHandle toFile(String path) {
        return fromPath(path);
    }

    public File toFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    /**
     * The path inside the app's files folder; a path outside it gives the file name, the name
     * under which the app keeps sticker files there.
     */
    public String relativePath() {
        // The separator is appended so a sibling such as files2 does not count as inside files;
        // e.g. root /data/app/files/ with /data/app/files/packs/a.webp gives packs/a.webp, while
        // /sdcard/a.webp gives a.webp.
        String root = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        return path.startsWith(root) ? path.substring(root.length()) : file.getName();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public boolean isFile() {
        return file.isFile();
    }

    public boolean delete() {
        return file.delete();
    }

    public boolean mkdirs() {
        return file.mkdirs();
    }

    public long length() {
        return file.length();
    }

    public long getLength() {
        return file.length();
    }

    public long lastModified() {
        return file.lastModified();
    }

    /**
     * The folder's entries; empty for a file or an unreadable folder.
     */
    public FileHandle[] listFiles() {
        File[] list = file.listFiles();
        // File.listFiles returns null for a non-folder or a read error, and both map to an empty
        // array.
        if (list == null) {
            return new FileHandle[0];
        }
        FileHandle[] result = new FileHandle[list.length];
        for (int i = 0; i < list.length; i++) {
            result[i] = new FileHandle(list[i]);
        }
        return result;
    }

    /**
     * Throws UncheckedIOException when the file cannot be opened.
     */
    public InputStream openStream() {
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Uri toUri() {
        return Uri.fromFile(file);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
