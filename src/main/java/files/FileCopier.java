package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import com.calrolin.common.utils.IoUtils;

/**
 * Copies, reads, writes and deletes files, and takes names apart.
 */
public class FileCopier {
    /**
     * Copies the content of from over to; false when it could not.
     */
    public static boolean copy(FileHandle from, FileHandle to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = to.toFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            in = new FileInputStream(from.toFile());
            out = new FileOutputStream(to.toFile());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Throws UncheckedIOException when the file cannot be read.
     */
    public static String readString(FileHandle file) {
        try (InputStream in = file.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readText(FileHandle file) {
        return readString(file);
    }

    /**
     * Throws UncheckedIOException when the file cannot be written.
     */
    public static void writeString(String text, FileHandle file) {
        File parent = file.toFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void writeText(String text, FileHandle file) {
        writeString(text, file);
    }

    /**
     * Deletes the file, or the folder with all it holds; true when nothing is left.
     */
    public static boolean deleteRecursively(FileHandle file) {
        return delete(file.toFile());
    }

    public static boolean deleteDirectory(FileHandle dir) {
        return delete(dir.toFile());
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    public static String buildFileName(String path) {
        return getFileName(path);
    }

    /**
     * The text after the last dot of the file name, without the dot; "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String extension(String path) {
        return getExtension(path);
    }
}
