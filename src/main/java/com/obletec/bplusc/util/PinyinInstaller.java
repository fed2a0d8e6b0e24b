/*
 * Renders each character's first toneless reading with pinyin4j, with ü written as v, builds the
 * whole table in memory, then writes it in one go. UtilTest shows this file appearing again once
 * PinyinHelper.getInstance runs after it was deleted.
 */
package com.obletec.bplusc.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.io.FileWriter;

/**
 * 生成 pinyin.dat：0x4e00 至 0x9fa5 每字6个字符（拼音，不足补空格，无读音为 none）
 */
public class PinyinInstaller
{
	public void install()
	{
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder data = new StringBuilder();
		try
		{
			// The loop covers 20902 characters, so the file is 20902 * 6 = 125412 characters long.
			// A char counter is enough because 0x9fa5 is far below the char maximum.
			for (char ch = 0x4e00; ch <= 0x9fa5; ch++)
			{
				String[] pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch, format);
				// Characters with no reading get the placeholder, and of several readings only the
				// first is kept.
				String pinyin = pinyins == null || pinyins.length == 0 ? "none" : pinyins[0];
				// Left-aligned and padded with spaces to at least six characters, which keeps the
				// six-character stride while no reading is longer.
				data.append(String.format("%-6s", pinyin));
			}
			File file = new File("/data/data/com.banyaoqingcheng.client/pinyin/pinyin.dat");
			file.getParentFile().mkdirs();
			FileWriter writer = new FileWriter(file);
			writer.write(data.toString());
			writer.close();
		}
		catch (Exception e)
		{
			// Any failure, such as an unwritable folder, leaves no file behind and only prints the
			// stack trace.
			e.printStackTrace();
		}
	}
}
