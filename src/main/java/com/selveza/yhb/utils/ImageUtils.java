/*
 * Converts images between Bitmaps, files, byte arrays and Base64 strings. Decoders first read only
 * the bounds (inJustDecodeBounds) to choose an inSampleSize, then decode for real; several retry
 * with a larger sample size after an OutOfMemoryError. ratio, byteToBitmap and
 * byteToBitmapNoCompress then turn the result 90 degrees through getRotateBitmap. The Base64
 * encoders named bitmapToStringWithRequireSizeAndMemory re-encode JPEG output at falling quality,
 * stepped by getCompressStep, until it fits a kilobyte budget. All methods are static and keep no
 * state between calls.
 */
package com.selveza.yhb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

public class ImageUtils {
    /**
     * 压缩bitmap，并旋转90度
     */
    public static Bitmap ratio(Bitmap bitmap, float maxWidth, float maxHeight) {
        int inSampleSize = 1;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Size is the quality-100 JPEG in KB; above 1024 KB the image is re-encoded at quality 50,
        // and that smaller byte stream is what both decodes below read.
        int size = baos.toByteArray().length / 1024;
        if (size > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        opts.inJustDecodeBounds = true;
        // RGB_565 stays set for the second decode too, so each pixel takes two bytes instead of
        // four.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // This pass only fills outWidth and outHeight but consumes isBm, which is why a fresh
        // stream over the same bytes is built for the real decode.
        BitmapFactory.decodeStream(isBm, null, opts);

        opts.inJustDecodeBounds = false;// 读取图片内容

        float w = opts.outWidth;
        float h = opts.outHeight;
        // The longer side is divided by its own limit and truncated: a 4000x3000 JPEG with
        // maxWidth 1000 gives 4. A square image, or one within its limit, keeps 1.
        if (w > h && w > maxWidth) {
            inSampleSize = (int) (w / maxWidth);
        } else if (w < h && h > maxHeight) {
            inSampleSize = (int) (opts.outHeight / maxHeight);
        }

        // Clamps a negative result, which a negative limit would produce, back to 1.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        opts.inSampleSize = inSampleSize;

        // The downsampled bitmap is turned 90 degrees, so its width and height come back swapped
        // relative to the encoded image.
        return getRotateBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, opts), 90f);
    }

    /**
     * 拿质量压缩bitmap
     *
     * @return String
     **/
    public static String bitmapToStringWithRequireSizeAndMemory(Bitmap image, long kb/*单位kb*/) {
        if (image == null)
            return "";
        // byte[]字节数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // baos always holds the JPEG at the current quality. Each pass lowers quality by
        // getCompressStep of the current size, never below 10. Example with kb = 200: 1200 KB at
        // quality 100 drops by 60 to 40; 600 KB drops by 20 to 20; 300 KB drops by 10 to 10; if
        // still over 200 KB the next pass re-encodes once at quality 3 and stops, even if that is
        // still too large.
        while (baos.toByteArray().length > 1024L * kb) {
            if (quality == 10) {
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 3, baos);
                break;
            }
            int step = getCompressStep(baos.toByteArray().length / 1024);
            baos.reset();// 重置baos即清空baos
            // 质量不低于10，避免传入非法的质量值
            quality = Math.max(quality - step, 10);
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }
        // 生成Base64编码
        try {
            // Base64.DEFAULT inserts a line break every 76 characters of output.
            if (baos.size() > 0) {
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bitmap is recycled only on this empty-result path; after a successful encode it is
        // left to the caller.
        if (image != null) {
            image.recycle();
        }
        return "";
    }


    /**
     * 拿质量压缩bitmap
     *
     * @param path 文件路径
     * @return String
     **/
    public static String bitmapToStringWithRequireSizeAndMemory(String path,int width, long kb/*单位kb*/) {
        // Loads the file through getBitmapFromLocal, downsampled to about the given width, then
        // runs the same quality loop as the Bitmap overload; an empty path, missing file or failed
        // decode gives an empty string.
        Bitmap image = getBitmapFromLocal(path,width);
        if (image == null)
            return "";
        // byte[]字节数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > 1024L * kb) {
            if (quality == 10) {
                baos.reset();// 重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, 3, baos);
                break;
            }
            int step = getCompressStep(baos.toByteArray().length / 1024);
            baos.reset();// 重置baos即清空baos
            // 质量不低于10，避免传入非法的质量值
            quality = Math.max(quality - step, 10);
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }
        // 生成Base64编码
        try {
            if (baos.size() > 0) {
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bitmap loaded above is recycled only when no string is produced.
        if (image != null) {
            image.recycle();
        }
        return "";
    }

    /**
     * 将字节数组转换成bitmap，并旋转90度
     **/
    public static Bitmap byteToBitmap(byte[] byteArray) {
        InputStream is = new ByteArrayInputStream(byteArray);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;// 图片的宽和高各为原来的1/2
        Bitmap map = null;
        // Retries until a decode finishes without OutOfMemoryError, raising inSampleSize by one
        // each time (2, 3, 4 and so on); the stream is rebuilt because the failed decode already
        // consumed part of it. This loop has no attempt limit, unlike the ten attempts in
        // getBitmapFromLocal.
        while (true) {
            try {
                // 通过软引用的get()方法得到一个Bitmap
                map = new SoftReference<>(BitmapFactory.decodeStream(is, null,
                        options)).get();
                break;
            } catch (OutOfMemoryError e) {
                // 点OOM内存溢出异常时
                options.inSampleSize++;// 增大采样率
                is = new ByteArrayInputStream(byteArray);
            }
        }
        // Undecodable bytes give null, which is returned without rotation.
        if (map != null) {
            map = getRotateBitmap(map, 90f);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }


    /**
     * 将字节数组转换成bitmap 不压缩，旋转90度
     **/
    public static Bitmap byteToBitmapNoCompress(byte[] byteArray) {
        // Decodes at full resolution with no OutOfMemoryError retry; rotation creates a second
        // full-size bitmap, so both exist at once.
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        bmp = getRotateBitmap(bmp, 90f);
        return bmp;
    }

    /**
     * 将字节数组转换成bitmap 不旋转
     **/
    public static Bitmap byteToBitmapNoRotate(byte[] byteArray) {
        InputStream is = new ByteArrayInputStream(byteArray);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;// 图片的宽和高各为原来的1/2
        Bitmap map = null;
        // Same sample-size retry loop as byteToBitmap; the half-size (or smaller) decode is
        // returned without rotation.
        while (true) {
            try {
                // 通过软引用的get()方法得到一个Bitmap
                map = new SoftReference<>(BitmapFactory.decodeStream(is, null,
                        options)).get();
                break;
            } catch (OutOfMemoryError e) {
                // 点OOM内存溢出异常时
                options.inSampleSize++;// 增大采样率
                is = new ByteArrayInputStream(byteArray);
            }
        }
        if (map != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Bitmap转字符串
     **/
    public static String bitmapToBase64(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String str = null;
        ByteArrayOutputStream bStream = null;
        // Encodes at quality 100 with no size limit; a null bitmap gives null, not an empty
        // string.
        try {
            if (bitmap != null) {
                bStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
                bStream.flush();
                bStream.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes after close.
                byte[] bitmapBytes = bStream.toByteArray();
                str = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bStream != null) {
                try {
                    bStream.flush();
                    bStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return str;
    }


    /**
     * Decodes a file downsampled so its width is near width, using the truncated ratio: a
     * 4032-pixel-wide photo with width 1000 gives 4, about 1008 pixels wide. An empty path or
     * missing file gives null. After an OutOfMemoryError inSampleSize is doubled and the decode
     * retried; after ten failed attempts null is returned.
     */
    public static Bitmap getBitmapFromLocal(String filePath, int width) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File posFile = new File(filePath);
        if (posFile.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opt);
            opt.inJustDecodeBounds = false;
            int mWidth = opt.outWidth;
            if (mWidth > width) {
                opt.inSampleSize = (int) ((float) mWidth / width);
            }
            int i = 0;
            Bitmap bitmap = null;
            while (true) {
                try {
                    bitmap = BitmapFactory.decodeFile(filePath, opt);
                    break;
                } catch (OutOfMemoryError e) {
                    i++;
                    if (i >= 10) {
                        break;
                    }
                    // 如果内存溢出，缩放2倍
                    opt.inSampleSize *= 2;
                }
            }
            return bitmap;
        }
        return null;
    }


    /**
     * 读取本地图片
     *
     * @param reqWidth 应用放图片的最大宽度
     * @param reqHeight 应用放图片的最大高度
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth,
                                        int reqHeight) {

        // Only the second decodeFile allocates pixels; with no existence check, a missing or
        // undecodable file makes decodeFile return null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 计算缩放比例
     *
     * @param reqWidth 应用放图片的最大宽度
     * @param reqHeight 应用放图片的最大高度
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        // 可以获取图像的大小
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;
        int widthRatio = 1;
        int heightRatio = 1;
        // Each ratio is rounded to the nearest integer and the smaller wins, so the result stays
        // roughly at least as large as requested on one axis. Example: 4000x3000 with 1000x1000
        // requested gives heightRatio 3 and widthRatio 4, so 3. An image within both limits keeps
        // 1; a rounded ratio of 0 is possible when only one side is oversized, and BitmapFactory
        // treats any value of 1 or less as 1.
        if (height > reqHeight || width > reqWidth) {
            heightRatio = Math.round((float) height / reqHeight);
            widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * Decodes Base64 text and writes the bytes to targetPath, replacing any existing file; returns
     * true once written and closed, false on a file or write error. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, which is not caught here.
     */
    public static boolean base64ToFile(String base64Code, String targetPath) {

        byte[] buffer;
        buffer = Base64.decode(base64Code, Base64.DEFAULT);

        for (int i = 0; i < buffer.length; ++i) {
            if (buffer[i] < 0) {
                buffer[i] += 256;
            }
        }

        OutputStream out;
        try {
            out = new FileOutputStream(targetPath);
            // close sits in finally so a failed write still releases the file before the
            // IOException reaches the catch.
            try {
                out.write(buffer);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Reads the whole file into memory and Base64-encodes it with line breaks (Base64.DEFAULT);
     * the buffer is sized from available() and filled by a single read. An empty path or any
     * IOException, such as a missing file, gives null.
     */
    public static String imageToBase64(String imgPath) {
        String code = null;
        FileInputStream input = null;
        if (TextUtils.isEmpty(imgPath)) {
            return code;
        }
        try {
            input = new FileInputStream(imgPath);
            byte[] buffer = new byte[input.available()];    //创建字节数据并设置长度
            input.read(buffer); //将文件中的数据写入到字节数组中
            code = Base64.encodeToString(buffer, Base64.DEFAULT);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }


    /**
     * Returns a new bitmap with the rotation applied; createBitmap works out the rotated bounds,
     * so 90 degrees turns a 400x600 bitmap into 600x400. Filtering is off, and the source bitmap
     * is neither changed nor recycled here.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float rotateDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree);
        return Bitmap
                .createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }


    /**
     * Builds a center-cropped thumbnail: decode with a coarse sample size, scale so one side
     * matches the target and the other overshoots it, then cut the overshoot equally from both
     * ends.
     */
    public static Bitmap getBitmapThumbFromLocal(String filePath, int requiredWidth, int requiredHeight) {

        File posFile = new File(filePath);
        if (!posFile.exists()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        // Calculate inSampleSize
        opts.inJustDecodeBounds = false;
        final int width = opts.outWidth;
        final int height = opts.outHeight;
        // The smaller truncated ratio keeps the decode at least as large as the target on both
        // sides, and is applied only above 1. Example: a 1600x2400 file for a 400x400 thumbnail
        // gives min(4, 6) = 4, decoding to 400x600.
        int inSampleSize = Math.min((int) (width / (float) requiredWidth), (int) (height / (float) requiredHeight));
        if (inSampleSize > 1) {
            opts.inSampleSize = inSampleSize;
        }
        Bitmap bitmap = null;
        boolean isWidth = false;
        int i = 0;
        // Same retry as getBitmapFromLocal: double the sample size after each OutOfMemoryError,
        // giving up with null after ten attempts.
        while (true) {
            try {
                bitmap = BitmapFactory.decodeFile(filePath, opts);
                break;
            } catch (OutOfMemoryError e) {
                i++;
                if (i >= 10)
                    break;
                opts.inSampleSize *= 2;
            }
        }
        if (bitmap == null)
            return null;
        int bpmWidth = bitmap.getWidth();
        int bpmHeight = bitmap.getHeight();

        float xRatio = requiredWidth / (float) bpmWidth;
        float yRatio = requiredHeight / (float) bpmHeight;
        // true when the bitmap is proportionally taller than the target, so it is scaled to the
        // required width and its height overshoots; otherwise it is scaled to the required height.
        // For 400x600 into 400x400, 1.5 > 1, so it becomes 400x600.
        isWidth = ((float) bpmHeight / bpmWidth) > ((float) requiredHeight / requiredWidth);

        // If scaling throws, the unscaled bitmap is kept and cropped instead.
        try {
            bitmap = isWidth ? Bitmap.createScaledBitmap(bitmap, requiredWidth, (int) (xRatio * bpmHeight), false)
                    : Bitmap.createScaledBitmap(bitmap, (int) (yRatio * bpmWidth), requiredHeight, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null)
            return null;

        bpmWidth = bitmap.getWidth();
        bpmHeight = bitmap.getHeight();

        // Centers the crop on the overshooting axis: 400x600 gives x = 0 and y = 100, so the
        // 400x400 window covers rows 100 to 499.
        int x = bpmWidth > requiredWidth ? (bpmWidth - requiredWidth) / 2 : 0;
        int y = bpmHeight > requiredHeight ? (bpmHeight - requiredHeight) / 2 : 0;

        // An OutOfMemoryError here leaves the scaled, uncropped bitmap as the result.
        try {
            bitmap = Bitmap.createBitmap(bitmap, x, y, isWidth ? bpmWidth : requiredWidth,
                    isWidth ? requiredHeight : bpmHeight);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Maps the current JPEG size in KB to the quality points dropped next, so large images
     * converge in fewer re-encodes; for example 850 KB gives 40 and 300 KB gives 10.
     */
    private static int getCompressStep(int size) {
        int step = 10;
        if (size > 1000) {
            step = 60;
        } else if (size > 750) {
            step = 40;
        } else if (size > 500) {
            step = 20;
        }
        return step;
    }
}
