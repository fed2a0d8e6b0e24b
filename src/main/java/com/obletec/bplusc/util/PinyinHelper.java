/*
 * Maps a string's first character to an uppercase initial. Ideographs are looked up in a pinyin
 * data file of fixed six-character records, one per character from 0x4E00. The lazily created
 * singleton makes sure the data file is installed before any lookup.
 */
package com.obletec.bplusc.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PinyinHelper
{
    private static PinyinHelper instance = null;
    private PinyinHelper()
    {
        checkPinyinData();
    }
    
    public static PinyinHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PinyinHelper();
        }
        return instance;
    }
    
    private boolean isChineseChar(char ch)
    {
        return (0x4e00 <= ch && ch <= 0x9fa5)
                || (ch == 0x3007);
    }
    
    private String getPinyin(char ch)
    {
        String pinyin = null;
    
        if (ch == 0x3007)
        {
            // 0x3007 is used as a 'zero' in Chinese
            return "ling";
        }
        else
        {
            // Records are six chars long and indexed from 0x4E00, e.g. 0x4E01 starts at offset 6;
            // skip counts decoded chars, not bytes.
            long offset = (ch - 0x4e00) * 6;
            char[] buf = new char[6];

			try
			{
				FileReader pinyinFile = new FileReader(
						"/data/data/com.banyaoqingcheng.client/pinyin/pinyin.dat");
				pinyinFile.skip(offset);
				pinyinFile.read(buf, 0, 6);
				pinyinFile.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			pinyin = new String(buf);
			pinyin = pinyin.trim();
		}

		return pinyin;
    }

    public String getInitial(String s)
	{
		// Returns ~ for empty input, for characters that are neither ASCII letters nor in the
		// handled range, and for ideographs whose record is blank or none; e.g. abc gives A.
		String res = "~";
		if (StringUtils.isEmpty(s))
		{
			res = "~";
		}
		else
		{
			char ch = s.charAt(0);
			if (isChineseChar(ch))
			{
				String pinyin = getPinyin(ch);
				pinyin = pinyin.trim();
				if (pinyin.length() == 0 || "none".equals(pinyin))
				{
					res = "~";
				}
				else
				{
					res = pinyin.substring(0, 1).toUpperCase();
				}
			}
			else if ((ch>='a' && ch<='z') || (ch>='A' && ch<='Z'))
			{
				res = String.valueOf(ch);
				res = res.toUpperCase();
			}
			else
			{
				res = "~";
			}
		}
		return res;
	}
    
    public static void checkPinyinData()
    {
		File pinyinFile = new File("/data/data/com.banyaoqingcheng.client/pinyin/pinyin.dat");
		if (!pinyinFile.exists())
		{
			(new PinyinInstaller()).install();
		}
    }
}
