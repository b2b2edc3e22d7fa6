package com.renvolia.framework.androidauto;

/**
 * The record of a media browser client that reached the root; only its presence is read.
 */
public final class ConnectionHelper {
}
