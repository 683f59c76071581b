/*
 * Uploads one file as a multipart POST on a background thread, shows the upload percentage in a
 * TextView, and hands the server's reply to a listener on the main thread. doInBackground builds
 * the body from the parts dev_type, file and platCode and records its total length in totalSize.
 * It then wraps the body in a ProgressOutHttpEntity, whose callback turns each byte count into a
 * percent against totalSize. uploadFile sends the request and returns the body text, or "" on a
 * non-200 status or any exception. onPostExecute passes that string to the
 * FileUploadProgressListener.
 */
package com.cyrevel.ui.uploadFileProgressHttp;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.privano.util.Log;
import com.cyrevel.config.ConfigUrlManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class FileUploadAsyncTask extends AsyncTask<File,Integer,String>{

    private TextView textView;
    /**
     * Set in doInBackground before the progress wrapper exists, then read by the wrapper's
     * callback on the worker thread.
     */
    private long totalSize;
    /**
     * Identifies which upload this is: it decides whether progress is shown and is echoed back to
     * the listener.
     */
    private int fileTag;
    FileUploadProgressListener listener;


    public FileUploadAsyncTask(int fileTag,TextView textView,FileUploadProgressListener listener) {
        this.textView = textView;
        this.listener=listener;
        this.fileTag=fileTag;
    }

    /**
     * Builds a fresh client on every call, uses HTTP/1.1 and a 5000 ms connect timeout, and shuts
     * its connection manager down before returning, so a client is never reused.
     */
    public static String uploadFile(String actionUrl, ProgressOutHttpEntity httpEntity) {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        HttpPost httpPost = new HttpPost(actionUrl);
        httpPost.setEntity(httpEntity);
        try {
            HttpResponse response = httpClient.execute(httpPost);
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // yields "".
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String sResponse = new String(read(response));
                if (sResponse != null) {
                    Log.e(sResponse);
                    return sResponse;
                }
            } else {
                return "";
            }
        } catch(ClientProtocolException e) {
            e.printStackTrace();
            return "";
        } catch(ConnectTimeoutException e) {
            e.printStackTrace();
            return "";
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // A finally block runs even after a return in try or catch, so shutdown happens on the
            // success path and on every failure path.
            if (httpClient != null && httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return "";
    }

    /**
     * Reads the whole response body into memory in 512-byte chunks. It adds gzip decompression
     * when Content-Encoding asks for it. IllegalStateException and IOException are rethrown
     * wrapped in Exception.
     */
    private static byte[] read(HttpResponse res) throws Exception {
        HttpEntity entity = res.getEntity();
        try {
            InputStream input =  entity.getContent();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Header header= res.getFirstHeader("Content-Encoding");
            // Lowercasing plus indexOf makes "GZIP" and "x-gzip" both match.
            if(header!=null && header.getValue().toLowerCase().indexOf("gzip") >-1){
                input= new GZIPInputStream((InputStream)input);
            }
            byte[] sBuffer = new byte[512];
            int readBytes = 0;
            // read returns -1 only at end of stream; a read of 0 bytes just loops again.
            while ((readBytes = input.read(sBuffer)) != -1) {
                baos.write(sBuffer, 0, readBytes);
            }
            return baos.toByteArray();
        } catch (IllegalStateException ex){
            throw new Exception(ex);
        }catch (IOException ioEx){
            throw new Exception(ioEx);
        }
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(File... files) {
        MultipartEntity entity = new MultipartEntity();
        StringBody devTypeBody =null;
        StringBody platCodeBody=null;
        try {
             devTypeBody = new StringBody("android");
             platCodeBody = new StringBody("198");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the first file passed to execute is uploaded; any others are ignored.
        File sourceFile = files[0];
        entity.addPart("dev_type", devTypeBody);
        FileBody fb = new FileBody(sourceFile);
        entity.addPart("file", fb);
        entity.addPart("platCode", platCodeBody);
        // Must run after all parts are added, since the percent divides by this length.
        totalSize = entity.getContentLength();
        ProgressOutHttpEntity progressHttpEntity = new ProgressOutHttpEntity(entity, new ProgressListener() {
            @Override
            public void transferred(long transferedBytes) {
                // Multiplying before dividing keeps integer precision, e.g. 1048576 of 2097152
                // bytes gives 104857600 / 2097152 = 50.
                publishProgress((int) (100 * transferedBytes / totalSize));
            }
        });
        return uploadFile(ConfigUrlManager.FILE_UPLOAD, progressHttpEntity);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only tags 1000 and 1003 update the TextView; other tags get no progress display but
        // still get the final result.
        if(fileTag==1000){
            textView.setVisibility(View.VISIBLE);
            textView.setText(values[0]+"%");
        }
        else if(fileTag==1003){
            textView.setVisibility(View.VISIBLE);
            textView.setText(values[0]+"%");

        }
    }

    @Override
    protected void onPostExecute(String s) {
        // s is the response body on success and "" on any failure.
        listener.onFileUploadProgressListener(fileTag, s);

    }
}
