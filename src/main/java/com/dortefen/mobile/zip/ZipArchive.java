/*
 * Creates and extracts zip archives through zip4j's ZipFile, compressing with Deflate at normal
 * level and adding AES-256 encryption when a non-empty password is given. The shorter overloads
 * only fill in an empty password, or drop the thread flag, and delegate. The runInThread variants
 * set that flag on the ZipFile before any work. Exceptions are printed and swallowed: unzip
 * reports them as false, and zip reports nothing.
 */
package com.dortefen.mobile.zip;

import android.text.TextUtils;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipArchive
{

  public static boolean unzip(String zipFilePath, String destDir)
  {
    // With the empty password, an encrypted archive is extracted without a password ever being set
    // on it.
    return ZipArchive.unzip(zipFilePath, destDir, "");
  }

  public static void zip(String srcFilePath, String destFilePath){
    ZipArchive.zip(srcFilePath, destFilePath,  "");
  }
  
  public static boolean unzip(String zipFilePath, String destDir, boolean runInThread)
  {
    return ZipArchive.unzip(zipFilePath, destDir, "", runInThread);
  }

  public static void zip(String srcFilePath, String destFilePath,boolean runInThread){
    ZipArchive.zip(srcFilePath, destFilePath,  "", runInThread);
  }

  /**
   * The password is applied only when the archive reports itself encrypted and the string is
   * non-empty, so a plain archive ignores any password passed in.
   */
  public static boolean unzip(String zipFile, String destDir, String filepwdString)
  {
  try {
    ZipFile zFile = new ZipFile(zipFile);
    if ( zFile.isEncrypted() && !TextUtils.isEmpty(filepwdString) ){
      zFile.setPassword(filepwdString);
    }
    zFile.extractAll(destDir);
        
   } catch (Exception e) {
    e.printStackTrace();
    return false;
   }
    return true;
  }

  public static void zip(String srcFile, String destFile,String pwd){
      try {
          ZipParameters parameters = new ZipParameters();
          parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
          parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
          // A null pwd throws here and is swallowed by the catch, so nothing is written. An empty
          // pwd produces an unencrypted archive.
          if(pwd.length() > 0){
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword(pwd);
          }
          ZipFile zFile = new ZipFile(destFile);
          File src = new File(srcFile);
          // A path that is neither a file nor a directory, such as one that does not exist, adds
          // nothing and raises no error.
          if(src.isFile()){
            zFile.addFile(src, parameters);
          }
          else if(src.isDirectory()){
            zFile.addFolder(src, parameters);
          }
      } catch (Exception e) {
        e.printStackTrace();
      }
  }
  
  public static boolean unzip(String zipFile, String destDir, String filepwdString, boolean runInThread)
  {
  try {
    ZipFile zFile = new ZipFile(zipFile);
    // With runInThread true, zip4j does the extraction on its own thread, so true reports only
    // that no exception was thrown before this call returned.
    zFile.setRunInThread(runInThread);
    if ( zFile.isEncrypted() && !TextUtils.isEmpty(filepwdString) ){
      zFile.setPassword(filepwdString);
    }
    zFile.extractAll(destDir);
        
   } catch (Exception e) {
    e.printStackTrace();
    return false;
   }
    return true;
  }

  public static void zip(String srcFile, String destFile,String pwd,boolean runInThread){
    try {
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        if(pwd.length() > 0){
          parameters.setEncryptFiles(true);
          parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
          parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
          parameters.setPassword(pwd);
        }
        ZipFile zFile = new ZipFile(destFile);
        File src = new File(srcFile);
        zFile.setRunInThread(runInThread);
        if(src.isFile()){
          zFile.addFile(src, parameters);
        }
        else if(src.isDirectory()){
          zFile.addFolder(src, parameters);
        }
    } catch (Exception e) {
      e.printStackTrace();
    }
}
}
