/*
 * Helpers for files and encodings used by the liveness flow: copying an asset out to disk, MD5 of
 * a stream, writing and reading bytes and text, JPEG/Base64 encoding of camera frames, and
 * recursive delete. saveLivenessResult ties several of them together. It writes the SDK's result
 * images and signed data under a signImage folder, appends each signature to a text file through
 * appendToTxtFile, and gathers the paths and Base64 strings into a DnResult. Most methods print
 * exceptions and return null, false or nothing rather than throwing.
 */
package com.solbetro.liveness.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;
import android.util.Base64;

import com.solbetro.liveness.core.bean.DnResult;
import com.cyletec.detectmobile.sdk.model.DNResultImage;
import com.cyletec.detectmobile.sdk.model.DNSignedData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class LivenessFileUtils {
    public static String copyAssetToDir(Context context, String filePathInAsset, String outputDir) {
        // Adds a '/' only when outputDir lacks one, so "out" and "out/" give the same path.
        String separator = outputDir.endsWith("/") ? "" : "/";

        // The asset path is appended as is, so an asset in a subfolder lands in the same subfolder
        // under outputDir.
        String file = outputDir + separator + filePathInAsset;

        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        String result = null;

        try {
            File outFile = new File(file);
            // An existing copy with the same MD5 as the asset is reused as is
            if (outFile.exists() &&
                    TextUtils.equals(computeMd5(assetManager.open(filePathInAsset)), computeMd5(new FileInputStream(outFile)))) {
                // computeMd5 closes each stream it is given, so the asset is opened again below
                // for the copy.
                return file;
            }

            File parentFile = outFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // createNewFile does nothing if the file already exists. FileOutputStream then
            // truncates it, so an old copy whose MD5 differs is fully replaced.
            outFile.createNewFile();

            outputStream = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            inputStream = assetManager.open(filePathInAsset);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Set only after the whole asset has been copied. Any exception before this leaves the
            // result null.
            result = file;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed close also turns a finished copy into a null result.
                    result = null;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Reads in 1024-byte blocks and closes the stream when done. Returns null on any read or
     * digest error.
     */
    public static String computeMd5(InputStream inputStream) {
        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        int len;
        try (InputStream in = inputStream) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the digest positive. The hex form drops leading zeros, so it can be
        // shorter than 32 digits.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    public static void writeBytesToFile(byte[] data, String outPath) {
        // Null data writes nothing, and no file is created.
        if (data == null) {
            return;
        }
        File out = new File(outPath);
        if (!out.exists()) {
            File dir = out.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                out.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fs = null;
        try {
            // An existing file is overwritten from the start. Errors are only printed, so the
            // caller cannot tell whether the write succeeded.
            fs = new FileOutputStream(out);
            fs.write(data, 0, data.length);
            fs.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static Boolean writeStringToFile(String path, String content) {
        try {
            // Null or empty content returns false and leaves any existing file untouched.
            if (TextUtils.isEmpty(content)) return false;
            File file = new File(path);
            if (!file.exists()) {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Encodes with the platform default charset.
                out.write(content.getBytes());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null if the file cannot be opened or read.
     */
    public static String readFileAsString(String path) {
        InputStream inps = null;
        String string = null;
        try {
            inps = new FileInputStream(path);
            string = readStreamAsString(inps);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inps != null) {
                try {
                    inps.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return string;
    }

    public static String readStreamAsString(InputStream is) {

        String str = null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = null;
            // readLine strips each line's terminator and a "\n" is added back. So "a\r\nb" becomes
            // "a\nb\n", and an empty stream gives "".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            str = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the stream the caller passed in.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    public static String encodeFrameToBase64(byte[] data) {
        // Treats the data as one NV21 frame of exactly 640x480. That is 640*480 luma plus
        // 640*480/2 chroma, or 460800 bytes.
        YuvImage image = new YuvImage(data, ImageFormat.NV21, 640, 480, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 80 over the whole frame. Base64.DEFAULT inserts line breaks into the
        // output.
        image.compressToJpeg(new Rect(0, 0, 640, 480), 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Deletes children depth-first so each directory is empty by the time it is deleted itself.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Lays out one result under livenessOutPath/signImage. Image 0 is the original, 1 is the crop
     * and 2 onward are the extras, each with a matching livenessSignatureN.txt. Signed data goes
     * to signedDataImage.json with signedDataSignature.txt.
     */
    public static DnResult saveLivenessResult(DNResultImage originalImage,
                                              DNResultImage cropImage,
                                              DNResultImage[] images,
                                              DNSignedData signedData,
                                              String livenessOutPath) {
        DnResult dnResult = new DnResult();
        // Without an original image nothing is written and an empty DnResult is returned.
        if (originalImage != null) {
            File appDirFile = null;
            if (!TextUtils.isEmpty(livenessOutPath) && !TextUtils.isEmpty("signImage")) {
                File dir = new File(livenessOutPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Both livenessOutPath and its signImage subfolder are created if missing, which
                // appendToTxtFile relies on.
                appDirFile = new File(livenessOutPath, "signImage");
                if (!appDirFile.exists()) {
                    appDirFile.mkdirs();
                }
            }
            if (appDirFile != null) {
                String originalImageFileName = appDirFile.getAbsolutePath() + File.separator + "livenessImage0.png";
                writeBytesToFile(originalImage.jpeg, originalImageFileName);
                dnResult.imagePaths.add(originalImageFileName);

                // An empty string stands in for missing bytes so attachments stays index-aligned
                // with imagePaths.
                String imgBase64 = originalImage.jpeg == null ? "" : Base64.encodeToString(originalImage.jpeg, Base64.DEFAULT);
                dnResult.attachments.add(imgBase64);

                // Signatures are appended, not overwritten. Calling this twice with the same path
                // accumulates text in the .txt files while the image files are replaced.
                LivenessFileUtils.appendToTxtFile(appDirFile.getAbsolutePath(), "livenessSignature" + 0, originalImage.sign);

                if (cropImage != null && cropImage.jpeg != null) {
                    String cropImageFileName = appDirFile.getAbsolutePath() + File.separator + "livenessImage1.png";
                    writeBytesToFile(cropImage.jpeg, cropImageFileName);
                    // The second image goes to cropImagePath, not to imagePaths or attachments, so both lists
                    // hold image 0 followed by the extra images.
                    dnResult.cropImagePath = cropImageFileName;

                    LivenessFileUtils.appendToTxtFile(appDirFile.getAbsolutePath(), "livenessSignature" + 1, cropImage.sign);
                }

                // Only the data string is written to the JSON file. Its signature goes to a
                // separate text file.
                if (signedData != null && signedData.data != null) {
                    String signedFileName = appDirFile.getAbsolutePath() + File.separator + "signedDataImage.json";
                    writeBytesToFile(signedData.data.getBytes(StandardCharsets.UTF_8), signedFileName);
                    LivenessFileUtils.appendToTxtFile(appDirFile.getAbsolutePath(), "signedDataSignature", signedData.sign);
                }

                if (images != null && images.length != 0) {
                    for (int i = 0; i < images.length; i++) {
                        // Indices 0 and 1 are reserved for the two main images, so images[0]
                        // becomes livenessImage2.png with livenessSignature2.txt.
                        String extraImageFileName = appDirFile.getAbsolutePath() + File.separator + "livenessImage" + (i + 2) + ".png";
                        writeBytesToFile(images[i].jpeg, extraImageFileName);
                        dnResult.imagePaths.add(extraImageFileName);

                        imgBase64 = images[i].jpeg == null ? "" : Base64.encodeToString(images[i].jpeg, Base64.DEFAULT);
                        dnResult.attachments.add(imgBase64);

                        LivenessFileUtils.appendToTxtFile(appDirFile.getAbsolutePath(), "livenessSignature" + (i + 2), images[i].sign);
                    }
                }
            }
        }
        return dnResult;
    }

    /**
     * Appends UTF-8 text to filePath/fileName.txt. Null or empty content writes nothing.
     */
    public static void appendToTxtFile(String filePath, String fileName, String content) {
        if (TextUtils.isEmpty(content)) return;
        try {

            // RandomAccessFile can create the file but not its folder, so filePath must already
            // exist.
            File savefile = new File(filePath, fileName + ".txt");

            // "rwd" mode writes file content to storage synchronously on each write.
            try (RandomAccessFile raf = new RandomAccessFile(savefile, "rwd")) {
                // Seeking to the current length makes the write an append.
                raf.seek(raf.length());
                raf.write(content.getBytes("utf-8"));
            }
        } catch (IOException e) {
        }
    }
}
