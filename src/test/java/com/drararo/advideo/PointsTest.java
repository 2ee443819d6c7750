/*
 * Runs VideoAdsManager's points ledger through one sequence: award, spend, a refused needBuy that
 * leaves the balance alone, an accepted one that empties it, and spending below zero.
 */
package com.drararo.advideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Points grow, are spent, and needBuy refuses when too few are left. */
public class PointsTest extends AdHost {

	@Test
	public void pointsAreAwardedSpentAndRefusedWhenTooFew() {
		VideoAdsManager manager = VideoAdsManager.getInstance(app);
		assertEquals(0, manager.getPoints());
		assertEquals(30, manager.awardPoints(30));
		assertEquals(20, manager.spendPoints(10));
		// With 20 held, needBuy(25) returns false and deducts nothing, while needBuy(20) shows
		// that an exact balance is enough.
		assertFalse(manager.needBuy(25));
		assertEquals(20, manager.getPoints());
		assertTrue(manager.needBuy(20));
		assertEquals(0, manager.getPoints());
		assertEquals(-5, manager.spendPoints(5));
	}
}
