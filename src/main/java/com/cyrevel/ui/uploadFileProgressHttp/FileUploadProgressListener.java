/*
 * Callback that receives the upload's tag and the server's reply text, which is empty on failure.
 */
package com.cyrevel.ui.uploadFileProgressHttp;

public interface FileUploadProgressListener {

    public void onFileUploadProgressListener(int upResultCode, String responseStr);
}
