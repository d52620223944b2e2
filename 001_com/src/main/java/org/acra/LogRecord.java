/*
 * Keeps a single append-only text log inside the configured log folder, with helpers that append
 * to it, read it whole and delete it.
 */
package org.acra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogRecord {
   public static void writeLogFile(String data) throws IOException {
       String path = CrashReportConfig.LOG_PATH;
       File destFolder = new File(path);
       if(!destFolder.exists()) {
           destFolder.mkdirs();
       }

       // The name is joined with no separator, so the folder path must already end in one; the
       // read and delete methods build the same path.
       String filePath = path+"logrecord";
       File file = new File(filePath);
       // opened in append mode
       FileOutputStream fOut = new FileOutputStream(file,true);
       file.createNewFile();
       fOut.write(data.getBytes());
       fOut.flush();

       fOut.close();
   }

   public static String readLogFile() {
       String path = CrashReportConfig.LOG_PATH;
       String filePath = path+"logrecord";
       // Stays null if reading fails, so callers must handle a missing log.
       String data = null;
       try {
           data = readFile(filePath);
       } catch (IOException e) {
           e.printStackTrace();
       }
       return data;
   }

   public static void deleteLogFile(){
       String path = CrashReportConfig.LOG_PATH;
       String filePath = path+"logrecord";
       File file = new File(filePath);
       file.delete();
   }

   public static String readFile(String path)throws IOException {
        File f = new File(path);
        FileInputStream fin = new FileInputStream(f);
        // The buffer is sized from the file length and decoded with the platform default charset,
        // which matches how the writer encodes.
        int length = (int) f.length();
        byte b[] = new byte[length];
        fin.read(b);
        return new String(b);
    }

}
