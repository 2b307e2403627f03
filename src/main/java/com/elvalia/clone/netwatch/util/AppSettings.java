/*
 * File helpers for per-item download folders on external storage. They build folder paths from an
 * integer id, check that a file has content, build a view intent with a MIME type guessed from the
 * extension, delete a finished file together with its partial copy, and fetch and store icon
 * bitmaps.
 */
package com.elvalia.clone.netwatch.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.elvalia.clone.lib.FileDownloadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AppSettings
{
  public static String getDownloadPath(int id)
  {
    // The id is appended straight to DOWNLOAD_DIR with no separator, so id 7 gives
    // <external>/clone/app7.
    return Environment.getExternalStorageDirectory() + "/" + Constants.DOWNLOAD_DIR + id;
  }

  public static File getDownloadDir(int id)
  {
    return new File(getDownloadPath(id));
  }

  public static boolean isFileValid(Context context, String path)
  {
    File file = new File(path);
    // Missing files, directories and zero-length files all count as invalid.
    return file.isFile() && file.length() > 0;
  }

  public static Intent getOpenIntent(Context context, File file)
  {
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
    return getOpenIntent(file, mimeType != null ? mimeType : "*/*", true);
  }

  public static Intent getOpenIntent(File file, String mimeType, boolean newTask)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(file), mimeType);
    // NEW_TASK lets code outside an Activity, such as a service, start this intent.
    if (newTask)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static void deleteDownload(String finalName, Context context, int id)
  {
    // Removes the finished file and its partial copy with the "_" suffix; delete returns false and
    // nothing fails when either file is absent.
    new File(getDownloadPath(id), finalName).delete();
    new File(getDownloadPath(id), finalName + Constants.PARTIAL_SUFFIX).delete();
  }

  public static Bitmap downloadBitmap(String url)
  {
    try
    {
      // This read blocks on the network, so calls must stay off the main thread, where Android
      // throws NetworkOnMainThreadException.
      InputStream inputStream = new URL(url).openStream();
      try
      {
        // decodeStream returns null for data it cannot decode, so a null result means either a
        // network failure or a bad image.
        return BitmapFactory.decodeStream(inputStream);
      }
      finally
      {
        // The stream closes whether decoding succeeds or throws.
        inputStream.close();
      }
    }
    catch (IOException exception)
    {
      return null;
    }
  }

  public static void saveBitmap(int position, Bitmap bitmap)
  {
    // For id 7 the icon path is <external>/clone/app7/icon/icon.png.
    saveBitmap(new File(getDownloadPath(position) + "/" + Constants.ICON_DIR + Constants.ICON_FILE_NAME), bitmap);
  }

  public static void saveBitmap(File file, Bitmap bitmap)
  {
    try
    {
      // Folders are created first because FileOutputStream fails when the parent folder is
      // missing.
      file.getParentFile().mkdirs();
      OutputStream outputStream = new FileOutputStream(file);
      // PNG is lossless, so compress ignores the quality of 100.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
      outputStream.close();
    }
    catch (IOException exception)
    {
      exception.printStackTrace();
    }
  }

  public static void downloadFile(String url, String path) throws IOException
  {
    // IOException from FileDownloadUtil reaches the caller unchanged.
    FileDownloadUtil.download(url, path);
  }
}
