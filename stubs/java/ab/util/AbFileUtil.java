/*
 * Stand-in for the AndBase-style ab.util library's file helper: the image folder on the storage.
 */
package ab.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class AbFileUtil {

	/** The folder's path, or null when there is no storage. */
	public static String getImageDownloadDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return dir == null ? null : dir.getPath();
	}
}
