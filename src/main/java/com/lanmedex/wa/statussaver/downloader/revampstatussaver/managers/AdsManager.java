/*
 * Empty class with no fields or methods.
 */
package com.lanmedex.wa.statussaver.downloader.revampstatussaver.managers;

public class AdsManager {
}
