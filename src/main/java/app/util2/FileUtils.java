/*
 * Static file helpers for decoding images to PNG, copying, writing, deleting, zipping and
 * unzipping. Most of them return a boolean, a path or null instead of throwing. Byte writes meet
 * in saveBytes: a name containing "/" is opened as a plain path, and a bare name goes to the app's
 * private files directory. Sticker copies land under rootDir, which the static initializer sets
 * when the class loads. The app context must therefore be available before any member of this
 * class is first used.
 */
package app.util2;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import com.calrolin.common.utils.IoUtils;

import core.AppContext;
import logging.Logger;

public class FileUtils {
    /**
     * Base directory for exported content. The static block at the end of the class sets it, and
     * copyToStickers builds its targets from it.
     */
    public static String rootDir;


    public static Boolean convertToPng(File input, File output) {
        // The suffix check runs on the absolute path and is case-sensitive, so "a.PNG" throws
        // before any file is touched.
        if (!output.getAbsolutePath().endsWith(".png")) {
            throw new RuntimeException("output必须以.png结尾格式");
        }
        Bitmap bitMap = null;
        FileOutputStream out = null;
        try {
            //将图片转为bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitMap = BitmapFactory.decodeFile(input.getAbsolutePath());
            // decodeFile returns null for missing or undecodable input. Turning that into an
            // IOException sends it to the logging catch, so the method returns FALSE.
            if (bitMap == null) {
                throw new IOException("cannot decode " + input.getAbsolutePath());
            }
            //转为PNG进行压缩通常不压缩
            out = new FileOutputStream(output);
            //其中100代表压缩程度0~100
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return Boolean.TRUE;
        } catch (IOException e) {
            Logger.error("FileUtils", "formatWebpLocalSFileToPng()->", e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The bitmap is recycled in every path, including success, because it never leaves
            // this method.
            if (bitMap != null && !bitMap.isRecycled()) {
                bitMap.recycle();
            }
        }
        return Boolean.FALSE;
    }



    public static boolean copyAssetToFile(String assetFile, String file) {
        AssetManager asset = AppContext.get().getAssets();
        InputStream input = null;
        try {
            // The whole asset is buffered in memory in 100-byte reads. saveBytes then places it,
            // so a target without "/" ends up in private internal storage.
            input = asset.open(assetFile);
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
            final int len = 100;
            byte[] buffer = new byte[len];
            int bytes;
            while ((bytes = input.read(buffer, 0, len)) > 0) {
                dataOut.write(buffer, 0, bytes);
            }
            return saveBytes(file, dataOut.toByteArray());
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
            return false;
        } finally {
            IoUtils.closeQuietly(input);
        }
    }






    public static boolean copyFileTo(File file, String targetFileName) {
        // Any failure, including a missing source, is swallowed and gives false. writeStream
        // decides where the target is written.
        try (FileInputStream input = new FileInputStream(file)) {
            return writeStream(targetFileName, input);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 将文件拷贝到目标路径, 目标文件已存在时直接返回目标路径
     *
     * @param file   sdcard路径, 或内部文件目录下的相对路径
     * @param target 目标路径
     * @return 目标路径, 失败时返回null
     */
    public static String copyFileToExternal(String file, String target) {
        String externalRoot = Environment.getExternalStorageDirectory().toString();
        File sourceFile = null;
        // A path containing "sdcard" or the external root anywhere is used as given. Anything else
        // is resolved against the internal files directory, so "a/b.webp" becomes
        // <filesDir>/a/b.webp.
        if (StringUtils.containsAny(file, new String[]{"sdcard", externalRoot})) {
            sourceFile = new File(file);
        } else {
            sourceFile = new File(AppContext.get().getFilesDir(), file);
        }
        Logger.debug("FileUtils", "copyFileToExt from " + sourceFile.getAbsolutePath() + " to " + target);
        File targetConfig = new File(target);
        // An existing target counts as success without comparing contents, so repeated calls copy
        // only once.
        if (targetConfig.exists()) {
            return target;
        }
        if (!sourceFile.exists() || targetConfig.exists()) {
            return null;
        }
        try (FileInputStream safFile = new FileInputStream(sourceFile);
             InputStream stream = new BufferedInputStream(safFile);
             FileOutputStream fout = new FileOutputStream(targetConfig)) {
            byte buffer[] = new byte[1024];
            int cnt = 0;
            while ((cnt = stream.read(buffer)) != -1) {
                fout.write(buffer, 0, cnt);
            }
            fout.flush();
            return target;
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
        }
        return null;
    }

    public static String copyToStickers(String file) {
        // The source's relative path is reused under the stickers folder. For example, "a/b.webp"
        // is copied to rootDir/stickers/a/b.webp.
        return copyFileToExternal(file, rootDir + File.separator + "stickers" + File.separator + file);
    }

    public static void createDirectory(String dir) {
        try {
            File file = null;
            String root = Environment.getExternalStorageDirectory().toString();
            // Paths starting with "/" are taken as absolute. Others are relative to the external
            // storage root, so "x/y" becomes <external>/x/y.
            if (StringUtils.startsWith(dir, "/")) {
                file = new File(dir);
            } else {
                file = new File(root + File.separator + dir);
            }
            if (file.exists() && file.isDirectory()) {
                return;
            }
            // The result of mkdirs is ignored, so callers can't tell whether the directory now
            // exists.
            file.mkdirs();
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
        }
    }

    /**
     * Creates the directory if needed and returns the path with a trailing "/". unzip relies on
     * that slash to build entry paths by plain concatenation.
     */
    private static String ensureDirPath(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (StringUtils.endsWith(dirPath, "/")) {
            return dirPath;
        }
        return dirPath + "/";
    }

    /**
     * Creates every ancestor directory named in a zip entry. For "a/b/c.png" under "/x/", it
     * creates "/x/a/" and "/x/a/b/". A name without "/" returns at once. A directory entry "a/b/"
     * splits into two parts, so only "/x/a/" is made here and unzip creates the rest.
     */
    private static void createParentDirs(String entryName, String dirPath) {
        String[] folders = entryName.split("/");
        if (folders.length <= 1) {
            return;
        }
        String parent = dirPath;
        for (int i = 0; i < folders.length - 1; i++) {
            parent = parent + folders[i] + "/";
            File file = new File(parent);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static void deleteInternalFile(String fileName) {
        try {
            Logger.debug("FileUtils", "del file=" + fileName);
            // Context.deleteFile works only on a name inside the private files directory, and its
            // result is dropped.
            AppContext.get().deleteFile(fileName);
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
        }
    }

    /**
     * 删除目录及其中的全部内容
     *
     * @param dirPath 目录路径
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String dirPath) {
        // Recursive delete that stops at the first child it can't remove. It returns false and
        // leaves the remaining contents in place.
        if (!StringUtils.endsWith(dirPath, File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Files go through deleteFile and subdirectories recurse, so the tree is emptied bottom-up
        // before its own delete.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Only regular files are deleted here. A directory path gives false, and deletePath routes
        // those to deleteDirectory instead.
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }


    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }


    /**
     * 获取文件扩展名
     *
     * @param file An absolute file
     * @return 扩展名, 没有时返回空字符串
     */
    @NonNull
    public static String getFileExtension(@NonNull File file) {
        String name = file.getName();
        String extension = "";
        int i = name.lastIndexOf(".");
        // The index must be greater than 0, so a dot-file such as ".nomedia" has no extension.
        // "a.tar.gz" gives "gz", and "name." gives "".
        if (i > 0) {
            extension = name.substring(i + 1);
        }
        return extension;
    }


    /**
     * 获取内部文件
     *
     * @param filePath 内部文件目录下的相对路径
     * @return 文件不存在时返回null
     */
    public static File getInternalFile(String filePath) {
        File file = null;
        try {
            // The path is joined to the files directory with "/" and not resolved any further. A
            // file that doesn't exist gives null.
            filePath = AppContext.get().getFilesDir() + "/" + filePath;
            Logger.debug("FileUtils", "filePath = " + filePath);
            file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
        }
        return null;
    }


    /**
     * Walks the tree recursively. Each regular file becomes one entry named baseDir plus its file
     * name, and subdirectories add their name and a separator to the prefix. Directories get no
     * entry of their own, so empty directories are left out of the archive. For example, d/e/f.txt
     * zipped from "d/" becomes the entry "d/e/f.txt".
     */
    private static void addToZip(ZipOutputStream zos, File file, String baseDir) throws Exception {
        byte bytes[] = new byte[2048];
        if (file.isDirectory()) {
            Log.i("FileUtils", "the file is dir name -->>" + file.getName() + " the baseDir-->>>" + baseDir);
            File[] files = file.listFiles();
            for (File fileSec : files) {
                if (fileSec == null) continue;
                if (fileSec.isDirectory()) {
                    String subDir = baseDir + fileSec.getName() + File.separator;
                    Log.i("FileUtils", "basDir111-->>" + subDir);
                    addToZip(zos, fileSec, subDir);
                } else {
                    Log.i("FileUtils", "basDir222-->>" + baseDir);
                    addToZip(zos, fileSec, baseDir);
                }
            }
        } else {
            Log.i("FileUtils", "the file name is -->>" + file.getName() + " the base dir -->>" + baseDir);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            try {
                // putNextEntry closes the previous entry, so each file's entry stays open only
                // until the next one starts.
                zos.putNextEntry(new ZipEntry(baseDir + file.getName()));
                int len = 0;

                while ((len = bis.read(bytes)) != -1) {
                    zos.write(bytes, 0, len);
                }
            } finally {
                bis.close();
            }
        }
    }

    /**
     * 将压缩包内的文件解压到目标路径
     *
     * @param dstPath 解压路径, 必须是目录, 不能是文件
     * @param zipPath 压缩包路径, 必须是文件, 不能是目录
     * @return 是否解压成功
     */
    public static boolean unzip(String dstPath, String zipPath) {
        // Extracts entry by entry into dstPath. Any failure, including an unsafe entry name, stops
        // the run and returns false, and files already extracted stay on disk.
        dstPath = ensureDirPath(dstPath);
        boolean ret = false;
        ZipInputStream zipin = null;
        BufferedOutputStream fout = null;
        try {
            zipin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry ze;
            byte buffer[] = new byte[2048];
            int cnt = 0;
            while ((ze = zipin.getNextEntry()) != null) {
                //防止ZipSlip漏洞
                File entryDestination = new File(dstPath, ze.getName());
                // The canonical form resolves "..", so a name such as "../x" falls outside the
                // destination prefix and aborts extraction.
                if (!StringUtils.startsWith(entryDestination.getCanonicalPath(),
                        new File(dstPath).getCanonicalPath() + File.separator)) {
                    throw new ZipException("Illegal name: " + ze.getName());
                }
                Logger.debug("FileUtils", "ze.getName() = " + ze.getName());
                createParentDirs(ze.getName(), dstPath);
                if (ze.isDirectory()) {
                    new File(dstPath + ze.getName()).mkdirs();
                } else {
                    Logger.debug("FileUtils", "unzip file = " + dstPath + ze.getName());
                    // Each file entry gets its own stream, closed once that entry is written. The
                    // finally block only closes a stream that is still open after a failure.
                    fout = new BufferedOutputStream(new FileOutputStream(dstPath + ze.getName()));
                    while ((cnt = zipin.read(buffer)) != -1) {
                        fout.write(buffer, 0, cnt);
                    }
                    fout.flush();
                    fout.close();
                }
            }
            // Reached only after every entry has been read without error.
            ret = true;
        } catch (Throwable t) {
            Logger.logThrowable("FileUtils", t);
        } finally {
            try {
                if (zipin != null) {
                    zipin.closeEntry();
                    zipin.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Throwable t1) {
                Logger.logThrowable("FileUtils", t1);
            }
        }
        return ret;
    }


    public static boolean writeBytesTo(String filePath, byte data[]) {
        // Creates or truncates the file at the path as given. No parent directories are created.
        try (FileOutputStream output = new FileOutputStream(filePath)) {
            output.write(data);
            return true;
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
        }
        return false;
    }

    public static boolean writeFile(String fileName, byte data[]) {
        // Paths under the sdcard are written directly. Everything else goes through saveBytes,
        // which may store into private internal storage.
        if (UriUtils.isSdcardPath(fileName)) {
            return writeBytesTo(fileName, data);
        } else {
            return saveBytes(fileName, data);
        }
    }

    /**
     * Reads the whole stream into memory before writing. The input is not closed here, so the
     * caller keeps ownership of it.
     */
    public static boolean writeStream(String fileName, InputStream input) {
        try {
            ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
            final int len = 100;
            byte[] buffer = new byte[len];
            int bytes;
            while ((bytes = input.read(buffer, 0, len)) > 0) {
                dataOut.write(buffer, 0, bytes);
            }
            return saveBytes(fileName, dataOut.toByteArray());
        } catch (Exception e) {
            Logger.logThrowable("FileUtils", e);
            return false;
        }
    }

    public static boolean saveBytes(String fileName, byte[] data) {
        FileOutputStream fos = null;
        try {
            // Any "/" in the name means a file path. A bare name such as "cfg.json" is written
            // with MODE_PRIVATE into the files directory, replacing earlier contents.
            if (StringUtils.containsAny(fileName, new String[]{"/"})) {
                fos = new FileOutputStream(new File(fileName));
            } else {
                fos = AppContext.get().openFileOutput(fileName, Context.MODE_PRIVATE);
            }
            fos.write(data);
            fos.close();
            return true;
        } catch (Throwable t) {
            Logger.logThrowable("FileUtils", t);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return false;
    }

    /**
     * 将多个文件压缩到一个文件中
     *
     * @param fs  待压缩的文件或目录
     * @param zip 压缩包路径
     */
    public static boolean zipFiles(File[] fs, String zip) {
        // A null array throws at once, but null or missing entries inside it are skipped. An array
        // with nothing usable still produces an empty archive and returns true.
        Objects.requireNonNull(fs, "fs == null");
        ZipOutputStream zos = null;
        boolean result = true;
        try {
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zip)));
            for (File file :
                    fs) {
                if (file != null && file.exists()) {
                    // A directory is stored under its own name as prefix, while a single file sits
                    // at the archive root.
                    if (file.isDirectory()) {
                        addToZip(zos, file, file.getName() + File.separator);
                    } else {
                        addToZip(zos, file, "");
                    }
                }
            }
            try {
                zos.flush();
            } catch (Exception e) {
                // a failed flush is only logged and keeps the result
                Logger.warn("FileUtils", "zip file failed err: " + e.getMessage());
            }
        } catch (Exception e) {
            result = false;
            Logger.warn("FileUtils", "zip file failed err: " + e.getMessage());
        } finally {
            if (zos != null) {
                try {
                    zos.closeEntry();
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static boolean copyFile(String srcFile, String dstFile) {
        return copyFileTo(new File(srcFile), dstFile);
    }

    public static boolean internalFileExists(String fileName) {
        try {
            // Resolves the name inside the private files directory. Any failure is reported as
            // false.
            File internalFile = AppContext.get().getFileStreamPath(fileName);
            return internalFile.exists();
        } catch (Exception e) {

        }
        return false;
    }

    static {
        try {
            // Uses the first external files directory. If that lookup or access throws, the same
            // subfolder under internal storage is used instead.
            File[] files = ContextCompat.getExternalFilesDirs(AppContext.get(), null);
            rootDir = files[0].getAbsolutePath() + File.separator + "dratetia";
        } catch (Throwable th) {
            rootDir = new File(AppContext.get().getFilesDir(), "dratetia").getAbsolutePath();
        }
    }
}
