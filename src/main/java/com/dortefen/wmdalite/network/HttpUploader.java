package com.dortefen.wmdalite.network;

/**
 * The uploader of net.HttpUploader under the name the data manager uses.
 */
public class HttpUploader extends com.dortefen.wmdalite.net.HttpUploader {
}
