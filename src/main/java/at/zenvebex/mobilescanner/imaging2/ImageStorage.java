/*
 * Builds and clears the app's folder inside the shared public Pictures directory; the folder is
 * named from the app_name string resource. getOutputFile creates the folder when needed and
 * returns a timestamped JPEG path without creating the file. clearOutputDirectory deletes the
 * entries inside that folder.
 */
package at.zenvebex.mobilescanner.imaging2;

import android.content.Context;
import android.os.Environment;

import at.zenvebex.mobilescanner.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageStorage {

	public static File getOutputFile(Context c){
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), c.getString(R.string.app_name));
	
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()){
	        // Returns null if the folder cannot be created, so callers must check for null.
	        if (! mediaStorageDir.mkdirs()){
	            return null;
	        }
	    }
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    // The name has one-second resolution, so two calls within the same second return the same
	    // path.
	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	    "IMG_"+ timeStamp + ".jpg");
	    return mediaFile;
	}

	public static void clearOutputDirectory(Context c){
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES), c.getString(R.string.app_name));

	    // Does nothing when the folder does not exist or is not a directory.
	    if (mediaStorageDir.isDirectory()) 
			{ 
				// list() returns null on an I/O error; then nothing is deleted.
				String[] children  = mediaStorageDir.list(); 
				if (children == null)
					return;

				File file = null; 
				for (String child : children)
				{
					try
					{
						file = new File(mediaStorageDir, child);
						// The boolean result of delete is ignored, and any exception is swallowed,
						// so the loop goes on to the remaining entries.
						file.delete();
					}
					catch (Exception e)
					{
					}
				}
			}
	}
}
