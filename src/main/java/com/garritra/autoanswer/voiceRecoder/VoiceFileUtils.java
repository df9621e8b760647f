/*
 * Static helpers for the recordings directory: building timestamped and .mp3 paths, listing .mp3
 * files, writing bytes, short vibrations, and reading an audio file's duration. getRecordDir
 * creates the directory when it is missing, and the path builders and the listing call it first.
 * Failures are caught: write errors are printed, vibration and duration errors are ignored, and
 * the duration falls back to 0.
 */
package com.garritra.autoanswer.voiceRecoder;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Vibrator;

import com.garritra.autoanswer.database.RecordContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VoiceFileUtils {
    public static final String DATE_PATTERN = "yyyy-MM-dd-HH_mm_ss";

    /**
     * @param extension 拓展名
     */
    public static String createTimedFilePath(String contactId,String extension){
        long now=System.currentTimeMillis();
        File parentPath=getRecordDir();
        String parent=parentPath.getAbsolutePath();
        parentPath.mkdirs();
        DateFormat dateFormat=new SimpleDateFormat(DATE_PATTERN);
        String date=dateFormat.format(new Date(now));
        StringBuilder builder=new StringBuilder();
        // The name is the formatted time, then contactId, then extension, with no separators
        // between them, so extension must carry its own dot.
        builder.append(parent).append("/").append(date).append(contactId).append(extension);
        return builder.toString();
    }

    /**
     * 根据文件名得到对应的mp3路径
     */
    public static String getMp3PathFor(String audioPath){
        File parentPath=getRecordDir();
        String parent=parentPath.getAbsolutePath();
        // Only the file name of audioPath is used, and its last extension is replaced, so a path
        // ending in x.wav becomes x.mp3 inside the record directory.
        String fileName=audioPath.substring(audioPath.lastIndexOf("/"));
        String baseName=fileName.substring(0, fileName.lastIndexOf("."));
        StringBuilder builder=new StringBuilder();
        builder.append(parent).append("/").append(baseName).append(".mp3");
        return builder.toString();
    }

    /**
     * 录音文件存放的目录
     */
    public static File getRecordDir() {
        File dir=new File(RecordContract.RECORD_DIR);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }


    public static ArrayList listRecordings(Context context){
        ArrayList<File> list=new ArrayList<File>();
        File dir=getRecordDir();
        File files[]=dir.listFiles();
        for(int i=0;i<files.length;i++){
            String path=files[i].getAbsolutePath();
            // Only names ending in the lowercase .mp3 suffix are kept. Other files, such as
            // record.pcm or other extensions, are skipped.
            if(path.endsWith(".mp3")){
                list.add(files[i]);
            }
        }
        return list;
    }

    public static void writeBytesToFile(byte[] bytes, String filePath) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void vibrateShort(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern starts after no delay and vibrates for 500 ms; a repeat index of -1
            // plays it once.
            vibrator.vibrate(new long[]{0,500}, -1);
        } catch(Exception e) {

        }
    }

    public static void vibratePattern(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // After no delay: 300 ms on, 100 ms off, 300 ms on, played once.
            vibrator.vibrate(new long[]{0,300,100,300}, -1);
        } catch(Exception e) {

        }
    }


    /**
     *
     * @param filePath,谨保证为音频文件路径
     * @return 返回毫秒数
     */
    public static long getAudioDuration(String filePath) {
        long length = 0;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds. A missing value makes parseLong throw,
            // which lands in the catch and leaves the result at 0.
            length = Long.parseLong(duration);
        } catch (Exception e) {
        } finally {
            // The retriever is released on every path, and any error from the release itself is
            // ignored.
            try { mediaMetadataRetriever.release(); } catch (Exception e) { }
        }
        return length;
    }
}
