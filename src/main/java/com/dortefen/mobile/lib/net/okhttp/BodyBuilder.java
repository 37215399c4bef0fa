/*
 * Builds OkHttp request bodies from a ParamsArrayList of key/value pairs, either as a URL-encoded
 * form or as a multipart form. In the multipart body, File values become file parts with a MIME
 * type guessed from the file name, and String values become plain fields. Values of any other type
 * are skipped by both builders.
 */
package com.dortefen.mobile.lib.net.okhttp;

import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.RequestParams;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BodyBuilder {

    /**
     * Only String values are added. A null or empty list, or one with no String values, produces
     * an empty form body.
     */
    public static RequestBody getFormEncodingBody(ParamsArrayList bodyParams){
        FormBody.Builder builder = new FormBody.Builder();
        if(bodyParams != null && bodyParams.size() > 0){
            for(RequestParams item : bodyParams){
                if(item.mValue instanceof String){
                    builder.add(item.mKey, (String) item.mValue);
                }
            }
        }
        return builder.build();
    }

    public static RequestBody getMultipartFormBody(ParamsArrayList bodyParams){
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // With a null or empty list, or no File or String values, the builder has no parts, and
        // OkHttp's MultipartBody.Builder.build() throws IllegalStateException in that case.
        if(bodyParams != null && bodyParams.size() > 0){
            for(RequestParams item : bodyParams){
                if(item.mValue instanceof File){
                    File f = (File)item.mValue;
                    if(f != null){
                        String fileName = f.getName();
                        RequestBody fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), f);
                        // The filename in the header is File.getName(), so a value of
                        // /sdcard/a/b.png is sent as filename "b.png" under the item's key.
                        builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + item.mKey + "\"; filename=\"" + fileName + "\""),
                                fileBody);
                    }
                }else if(item.mValue instanceof String){
                    // The null media type gives the field part no Content-Type header, only its
                    // Content-Disposition name.
                    builder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + item.mKey + "\""),
                            RequestBody.create(null, (String)item.mValue));
                }
            }
        }
        return builder.build();
    }

    /**
     * Looks up the platform's file-name map by extension and falls back to
     * application/octet-stream when it has no match.
     */
    private static String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

}
