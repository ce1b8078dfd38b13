/*
 * Stores and loads text in the app's private internal files through Context.openFileOutput and
 * openFileInput. Both methods print and swallow I/O errors instead of passing them on, so callers
 * get no failure signal beyond an empty read.
 */
package com.gardetor.suihui.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StorageUtil {

    /**
     * mode goes straight to openFileOutput, so Context.MODE_PRIVATE replaces earlier contents
     * while Context.MODE_APPEND adds to them.
     */
    public static void fileWrite(Context context,String mFileName,int mode,String mData){
        BufferedWriter mWriter = null;
        try{
            //打开文件输出流
            FileOutputStream mOutputStream = context.openFileOutput(mFileName,mode);
            //将要存储的字符串写入到文件中
            mWriter = new BufferedWriter(new OutputStreamWriter(mOutputStream));
            mWriter.write(mData);
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // Closing the writer flushes its buffer; without it, buffered data could stay
            // unwritten.
            if (mWriter != null){
                try {
                    mWriter.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static String fileRead(Context context,String mFileName){
        StringBuilder mContent = new StringBuilder();
        BufferedReader mReader = null;
        try {
            //打开文件输入流
            FileInputStream mInputStream = context.openFileInput(mFileName);
            //将文件内容一行一行读出来
            mReader = new BufferedReader(new InputStreamReader(mInputStream));
            String mLine = "";
            // readLine drops line terminators, so a file holding "a\nb" comes back as "ab"; a
            // missing file ends in the catch and the method returns an empty result.
            while ((mLine = mReader.readLine()) != null){
                mContent.append(mLine);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (mReader != null){
                try{
                    mReader.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        //将读出来的字符串返回
        return mContent.toString();
    }
}
