/*
 * Collects text fields and files under keys and turns them into an OkHttp multipart/form-data
 * body. Each map keeps one entry per key, so adding the same key again replaces the earlier value.
 * Fields and files are kept apart, so the same key can appear in both.
 */
package com.ixvoro.android.commonlib.datasource.remote.request;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BaseRequest {
    private HashMap<String,UploadFile> mFiles = new HashMap<>();
    private HashMap<String, String> mKeyValues = new HashMap<>();


    public void addField(String key, String value){
        mKeyValues.put(key, value);
    }

    public void addFile(String key, File file, String mime){
        mFiles.put(key, new UploadFile(file, mime));
    }

    public String getField(String key){
        return mKeyValues.get(key);
    }

    public static class UploadFile {
        private final File file;
        private final String mime;

        public UploadFile(File file, String mime) {
            this.file = file;
            this.mime = mime;
        }

        public File getFile() {
            return file;
        }

        public String getMime() {
            return mime;
        }
    }

    public RequestBody httpBody(){
        MultipartBody.Builder builder = new MultipartBody.Builder();

        // HashMap iteration has no fixed order, so the parts can come out in any order.
        for (String key:mKeyValues.keySet()){
            builder.addFormDataPart(key, mKeyValues.get(key));
        }

        if (mFiles.size() > 0){
            for (String key:mFiles.keySet()){
                UploadFile uploadFile = mFiles.get(key);
                // Each file part uses its key as both the form name and the filename. Its content
                // type is parsed from the stored mime string.
                builder.addFormDataPart(key, key, RequestBody.create(MediaType.parse(uploadFile.getMime()), uploadFile.getFile()));
            }
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

}
