/*
 * Checks AdInfo's key=value; line form. A line without a version parses as version 105 and prints
 * back with an sdk_version=105 prefix, while a 106 line with packages round-trips exactly. A 106
 * header over 105-only fields, or a non-numeric number, parses to null. AdUtils.parseAds skips
 * blank lines but rejects a whole list that holds one bad line.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;

/** The rules of AdInfo's form, which the server's replies and the stored ads use. */
public class AdInfoTest {
	private static final String V105 = "id=3;title=T;description=D;videoDownloadUrl=http://h/v;iconUrl=http://h/i;duration=10;"
			+ "points=25;webUrl=wap:[http://h/p];size=1536;videowidth=320;videoheight=240;date=1000;maxTimesOneDay=5;"
			+ "timeInterval=0;alert=1;alertMessage=Go?;approval=A;guideWords=G";

	@Test
	public void parsesBothVersionsAndReadsItsOwnOutputBack() {
		AdInfo old = new AdInfo().parse(V105);
		assertEquals(25, old.points);
		assertEquals("wap:[http://h/p]", old.webUrl);
		assertEquals("", old.packages);
		// "sdk_version=105;" is exactly the first 16 characters.
		assertEquals("sdk_version=105;", old.toString().substring(0, 16));

		old.packages = "com.a";
		// Changing only the version number makes the packages field part of the parsed ad.
		AdInfo back = new AdInfo().parse(old.toString().replace("sdk_version=105", "sdk_version=106"));
		assertEquals(old.toString().replace("sdk_version=105", "sdk_version=106"), back.toString());
		assertEquals("com.a", back.packages);
	}

	@Test
	public void aShortOrBadAdIsRefusedAndSoIsAListHoldingOne() throws Exception {
		assertNull(new AdInfo().parse("sdk_version=106;" + V105));
		assertNull(new AdInfo().parse(V105.replace("points=25", "points=many")));
		String list = "sdk_version=105;" + V105 + "\n\n" + V105.replace("id=3", "id=4") + "\n";
		// The blank line between the two ads is skipped, so the list holds 2.
		assertEquals(2, AdUtils.parseAds(new ByteArrayInputStream(list.getBytes("UTF-8"))).size());
		// One bad line makes the whole list null, not a shorter list.
		assertNull(AdUtils.parseAds(new ByteArrayInputStream((list + "id=x\n").getBytes("UTF-8"))));
	}
}
