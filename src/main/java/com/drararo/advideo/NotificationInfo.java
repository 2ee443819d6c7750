/*
 * Pairs a notification's title with its id, so a download's updates replace one another.
 */
package com.drararo.advideo;

/**
 * What a download's notification shows, and the id it is posted under.
 */
final class NotificationInfo {
	int notificationId;
	String title;
}
