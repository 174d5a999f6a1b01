/*
 * Decompresses GZIP input streams into a file, a String or a growable byte buffer, and maps an int
 * storage code to a directory or File. Each stream method wraps the given stream in a
 * GZIPInputStream and copies it out in fixed-size chunks until read reports end of stream. The two
 * storage-code methods share one mapping: 1 is the app files dir, 2 the app cache dir, 3
 * Constants.TMP_PATH, and any other code Constants.PIC_PATH.
 */
package cn.lanvevia.stu.http;

import android.content.Context;

import cn.lanvevia.stu.common.Constants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class GzipManager {

    /**
     * 以GZIP流的方式写文件
     * @param inputStream
     * @param file_path
     */
    public static void writeFileForZgip(InputStream inputStream, String file_path) throws  Exception{
        GZIPInputStream gzin = new GZIPInputStream(inputStream);
        FileOutputStream fout = new FileOutputStream(file_path);
        byte[] buf = new byte[1024];
        int number;
        // Copies in 1 KB chunks; a 2500-byte payload, for example, is written as 1024, 1024 and
        // 452 bytes.
        while((number = gzin.read(buf, 0, buf.length)) != -1){
            fout.write(buf, 0, number);
        }
        // Closing the GZIPInputStream also closes the caller's stream, so that stream cannot be
        // reused after this call.
        gzin.close();
        fout.close();
    }

    public static String convertGzipStreamToString(InputStream inputStream) {
        StringBuilder sbResult=new StringBuilder();
        GZIPInputStream gzin=null;
        ByteArrayOutputStream outputStream=null;
        String result="";
        try{
            gzin=new GZIPInputStream(inputStream);
            outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[30*1024];
            int len = 0;
            while ((len = gzin.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            // Bytes are decoded with the platform default charset.
            result=new String(outputStream.toByteArray());
        }catch (IOException e){
            // An empty result means either an empty payload or a read failure, and the caller
            // cannot tell them apart.
            result="";
        }finally {
            try{
                if (outputStream!=null)
                    outputStream.close();
                if (gzin != null)
                    gzin.close();
                // The caller's stream is closed here both on success and on failure.
                if (inputStream != null)
                    inputStream.close();
            }catch (IOException e) {
            }
        }
        return result;
    }

    public static ByteArrayBuffer convertGzipStreamToString2(InputStream inputStream) throws Exception {
        GZIPInputStream gin = new GZIPInputStream(inputStream);
        BufferedInputStream bis =new BufferedInputStream(gin);
        byte[] contentByte = new byte[30*1024];
        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(30*1024);

        int bytSize;
        // Loops until read returns -1; the buffer starts at 30 KB and grows as larger payloads are
        // appended.
        while ((bytSize = bis.read(contentByte, 0, contentByte.length)) >= 0) {
            byteBuffer.append(contentByte, 0, bytSize);
        }
        return byteBuffer;
    }
    /**
     * 获取指定文件空间下的文件
     * @param context
     * @param file_svaed_space
     * @param fileName
     * @return
     */
    public static File createNewFile(Context context, int file_svaed_space, String fileName){
        File file = null;
        // Only builds a File object; nothing is created on disk. A code other than 1, 2 or 3, such
        // as 0, falls through to Constants.PIC_PATH.
        if (file_svaed_space == 2){
            //将文件保存到私有 cache空间
            file = new File(context.getCacheDir(), fileName);
        }else if (file_svaed_space == 1){
            //将文件保存到私有 file空间
            String filePath = context.getFilesDir().getPath();
            file = new File(filePath, fileName);
        }else if (file_svaed_space == 3){
            //将文件保存到临时空间
            file = new File(Constants.TMP_PATH, fileName);
        }else {
            //将文件保存到 sdcard
            file = new File(Constants.PIC_PATH, fileName);
        }
        return file;
    }
    public static String getFilePath(Context context ,int file_svaed_space  ){
        // Uses the same mapping as createNewFile, so a change to one must be made to the other.
        return   file_svaed_space == 2?context.getCacheDir().getPath()
                :file_svaed_space == 1?context.getFilesDir().getPath()
                :file_svaed_space == 3?Constants.TMP_PATH
                :Constants.PIC_PATH;

    }
}
