/*
 * Checks whether a path exists, or whether a backup image of the given name exists under the app's
 * bak_image directory; a null name gives false.
 */
package com.obletec.bplusc.util;

import java.io.File;

public class FileChecker
{	
	public static boolean exists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();			
	}

	public static boolean bakImageExists(String imageUrl)
	{
		boolean ret = false;
		if(imageUrl!=null)
		{
			File file = new File("/data/data/com.banyaoqingcheng.client/bak_image/"+imageUrl);
			ret = file.exists();
		}
		return ret;	
	}
}
