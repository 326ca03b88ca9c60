/*
 * Checks that every int resource in the aapt-generated R.java, whose path comes from the aapt.r
 * system property, equals the field of the same name in the code's R, read by reflection. The file
 * is cut at each nested class header, and the text up to the first space names the type.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource that aapt packages keeps the number that R.java, the code's R, gives it. */
public class RTest {
	@Test
	public void aaptNumbersMatchRJava() throws Exception {
		String aapt = new String(Files.readAllBytes(Paths.get(System.getProperty("aapt.r"))));
		int count = 0;
		for (String type : aapt.split("public static final class ")) {
			String name = type.substring(0, type.indexOf(' '));
			// Matches only fields written with no spaces around "="; Long.decode accepts both the
			// 0x form and decimal.
			Matcher res = Pattern.compile("int (\\w+)=(\\w+);").matcher(type);
			while (res.find()) {
				Class<?> cls = Class.forName("com.lanrovex.R$" + name);
				assertEquals(name + "." + res.group(1), (int) Long.decode(res.group(2)).longValue(),
						cls.getField(res.group(1)).getInt(null));
				count++;
			}
		}
		System.out.println(count + " resources checked");
	}
}
